/*
 * Moves shared audio files into a folder under the app's private files directory, then deletes
 * each original and its media-library entry. onCreate picks the target subfolder from the
 * FakePasscode extra, may start loading an interstitial ad, and passes either one URI or a list of
 * URIs to MoveHideFileSingle or MoveHideFileMultiple. Each task shows a progress dialog in
 * onPreExecute and copies in doInBackground. In onPostExecute it dismisses the dialog, shows the
 * ad, toasts the hidden count and finishes the activity. CurrentDir must be set before a task
 * runs, and pDialog is shared by whichever task is running. Four protected getters supply the
 * folder name and string ids, so the copy flow itself does not depend on the media type.
 */
package com.aldevan.vault.hidephoto;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.aldevan.vault.hidephoto.utils.FileUtils;
import com.aldevan.vault.hidephoto.utils.NewFileUtils;
import com.aldevan.vault.hidephoto.utils.Preferences;
import com.facebook.ads.AdSettings;
import com.facebook.ads.InterstitialAd;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class SendAudioActivity extends AppCompatActivity {

    private ProgressDialog pDialog;
    /**
     * Subfolder under DialerVault that receives the copies; set once in onCreate from getFolder
     * before any task starts.
     */
    private String CurrentDir;

    /**
     * onCreate creates at most one of these two interstitials, chosen by a stored flag; the other
     * stays null, and showInterstitial checks for that.
     */
    private InterstitialAd interstitialAd;
    private com.google.android.gms.ads.InterstitialAd mInterstitialAd;

    /**
     * Called after the original has been deleted. When the scan hands back a content URI, the
     * callback deletes that row through the content resolver, so the media library stops listing
     * the file. The callback runs asynchronously, after doInBackground has moved on, and an
     * exception from starting the scan is only printed.
     */
    private void scanFile(String path) {

        try {
            MediaScannerConnection.scanFile(
                    SendAudioActivity.this,
                    new String[]{path},
                    null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        public void onScanCompleted(String path, Uri uri) {
                            if (uri != null) {
                                SendAudioActivity.this
                                        .getContentResolver()
                                        .delete(uri, null, null);
                            }
                        }
                    }
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null URI ends the activity at once with a not-supported toast and no dialog; otherwise the
     * single-file task takes over and finishes the activity itself.
     */
    void handleSendImage(Uri uri) {
        if (uri != null) {
            MoveHideFileSingle moveHideFileSingle = new MoveHideFileSingle(uri);
            moveHideFileSingle.execute();
        } else {
            Toast.makeText(getApplicationContext(), R.string.not_supported, Toast.LENGTH_LONG).show();
            finish();
        }
    }

    /**
     * Same contract for a list: null finishes immediately, while an empty list still runs the
     * task, flashes the dialog and reports zero hidden.
     */
    void handleSendMultipleImages(ArrayList<Uri> uris) {
        if (uris != null) {
            MoveHideFileMultiple moveHideFileMultiple = new MoveHideFileMultiple(uris);
            moveHideFileMultiple.execute();
        } else {
            Toast.makeText(getApplicationContext(), R.string.not_supported, Toast.LENGTH_LONG).show();
            finish();
        }
    }


    @SuppressLint("StaticFieldLeak")
    private class MoveHideFileSingle extends AsyncTask<String, String, String> {

        private Uri FileUri;
        // 1 once the file is copied into the vault; onPostExecute reports it.
        private int hidden;

        MoveHideFileSingle(Uri uri) {
            FileUri = uri;
        }

        @Override
        protected String doInBackground(String... params) {
            // When the path cannot be resolved, nothing is copied. onPostExecute still runs,
            // reports no file hidden and finishes.
            String originalFile = FileUtils.getRealPath(getApplicationContext(), FileUri);
            if (originalFile != null) {
                // With CurrentDir "audio" the copies go to <filesDir>/DialerVault/audio/; the
                // trailing separator lets fileName be appended directly.
                String destFolder = getApplicationContext().getFilesDir().getAbsolutePath() + File.separator + "DialerVault" + File.separator + CurrentDir + File.separator;

                // Splits at the last slash: "/sdcard/Music/a.mp3" gives fileName "a.mp3" and fileP
                // "/sdcard/Music/", so fileP + fileName rebuilds the source path. A path with no
                // slash yields the whole string as the name and an empty fileP.
                String fileName = originalFile.substring(originalFile.lastIndexOf("/") + 1);
                String fileP = originalFile.substring(0, originalFile.lastIndexOf("/") + 1);

                try {
                    File dir = new File(destFolder);
                    if (!dir.exists()) {
                        // The result is not checked; if the folder cannot be made, opening the
                        // output stream below throws FileNotFoundException.
                        dir.mkdirs();
                    }
                    int count;
                    long total = 0;
                    byte[] data = new byte[1024];

                    File currentFile = new File(originalFile);
                    // Read once before copying and used as the percentage divisor; for an empty
                    // file the loop body never runs, so no division happens.
                    long fileLength = currentFile.length();

                    // Opening the output truncates any vault file with the same name, so a later
                    // copy replaces an earlier one. Try-with-resources closes both streams before
                    // the source is deleted.
                    try (InputStream input = new FileInputStream(fileP + fileName);
                         OutputStream output = new FileOutputStream(destFolder + fileName)) {
                        while ((count = input.read(data)) != -1) {
                            // Percent of bytes copied so far: with fileLength 10000 and total 3072
                            // after three reads, 3072*100/10000 is 30. The product is computed in
                            // long, so large files do not overflow; onProgressUpdate parses the
                            // string back to int.
                            total += count;
                            // publishing the progress....
                            // After this onProgressUpdate will be called
                            publishProgress("" + (int) ((total * 100) / fileLength));
                            // writing data to file
                            output.write(data, 0, count);
                        }

                        output.flush();
                    }

                    // Reached only after the whole copy finished without an exception, so a failed
                    // copy leaves the original in place.
                    NewFileUtils.deleteFile(getApplicationContext(), Uri.fromFile(new File(fileP + fileName)));

                    // Runs after the delete; scanFile's callback removes any content URI the scan
                    // returns.
                    scanFile(fileP + fileName);
                    // Counted only when the copy, the delete call and the scan request all
                    // completed without throwing.
                    hidden++;
                } catch (FileNotFoundException e) {
                    // A stream that cannot be opened lands here; unlike the generic branch below,
                    // no vault file is deleted, and hidden is not incremented.
                    e.printStackTrace();
                } catch (Exception e) {
                    // A partial copy is removed; the source stays.
                    new File(destFolder + fileName).delete();
                    e.printStackTrace();
                }
            }
            // The result is unused; onPostExecute reads hidden instead.
            return null;
        }

        /**
         * Before starting background thread
         * Show Progress Bar Dialog
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Stored in the activity field so onProgressUpdate and onPostExecute reach the same
            // dialog; setCancelable(false) stops the back key from dismissing it mid-copy.
            pDialog = new ProgressDialog(SendAudioActivity.this);
            pDialog.setIndeterminate(false);
            // Max 100 matches the percentage sent from doInBackground.
            pDialog.setMax(100);
            pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            pDialog.setCancelable(false);
            pDialog.setTitle(getString(getHideTitle()));
            pDialog.setMessage(getString(getHideMessage()));
            pDialog.show();
        }

        /**
         * Updating progress bar
         */
        protected void onProgressUpdate(String... progress) {
            super.onProgressUpdate(progress);
            // progress[0] is always the decimal string built in doInBackground, so parseInt
            // receives a plain integer.
            pDialog.setProgress(Integer.parseInt(progress[0]));
        }


        /**
         * After completing background task
         * Dismiss the progress dialog
         **/
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // dismiss the dialog after the file was hidden
            pDialog.dismiss();

            // Shown before finish; whether anything appears depends on what onCreate loaded and
            // whether it has finished loading.
            showInterstitial();

            // The hidden count is passed as the only format argument to the string resource.
            Toast.makeText(getApplicationContext(), String.format(getString(getHiddenMessage()), hidden), Toast.LENGTH_LONG).show();
            finish();
        }

    }

    @SuppressLint("StaticFieldLeak")
    private class MoveHideFileMultiple extends AsyncTask<String, String, String> {

        private ArrayList<Uri> mURIs;
        // Files copied into the vault; onPostExecute reports this count.
        private int hidden;

        MoveHideFileMultiple(ArrayList<Uri> uris) {
            mURIs = uris;
        }

        @Override
        protected String doInBackground(String... params) {
            // Each URI is processed on its own, and I/O failures are caught inside the loop, so
            // later files still run. Progress restarts at 0 for every file, so the dialog tracks
            // the current file, not the batch.
            for (int i = 0, l = mURIs.size(); i < l; i++) {

                // URIs that cannot be resolved to a path are skipped without a message and are not
                // counted.
                String originalFile = FileUtils.getRealPath(getApplicationContext(), mURIs.get(i));
                if (originalFile != null) {

                    String destFolder = getApplicationContext().getFilesDir().getAbsolutePath() + File.separator + "DialerVault" + File.separator + CurrentDir + File.separator;

                    String fileName = originalFile.substring(originalFile.lastIndexOf("/") + 1);
                    String fileP = originalFile.substring(0, originalFile.lastIndexOf("/") + 1);

                    try {
                        File dir = new File(destFolder);
                        if (!dir.exists()) {
                            dir.mkdirs();
                        }
                        int count;
                        long total = 0;
                        byte[] data = new byte[1024];

                        File currentFile = new File(originalFile);
                        long fileLength = currentFile.length();

                        try (InputStream input = new FileInputStream(fileP + fileName);
                             OutputStream output = new FileOutputStream(destFolder + fileName)) {
                            while ((count = input.read(data)) != -1) {
                                total += count;
                                // publishing the progress....
                                // After this onProgressUpdate will be called
                                publishProgress("" + (int) ((total * 100) / fileLength));
                                // writing data to file
                                output.write(data, 0, count);
                            }
                            output.flush();
                        }

                        // As in the single task, the source is deleted only after its copy
                        // succeeded.
                        NewFileUtils.deleteFile(getApplicationContext(), Uri.fromFile(new File(fileP + fileName)));

                        scanFile(fileP + fileName);
                        // Incremented once per fully moved file, so with three URIs and one
                        // unresolvable path the toast reports 2.
                        hidden++;
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        // A partial copy is removed; the source stays.
                        new File(destFolder + fileName).delete();
                        e.printStackTrace();
                    }
                }
            }
            return null;
        }

        /**
         * Before starting background thread
         * Show Progress Bar Dialog
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Overwrites the same field the single task uses; onCreate starts only one of the two
            // tasks per launch.
            pDialog = new ProgressDialog(SendAudioActivity.this);
            pDialog.setIndeterminate(false);
            pDialog.setMax(100);
            pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            pDialog.setCancelable(false);
            pDialog.setTitle(getString(getHideTitle()));
            pDialog.setMessage(getString(getHideMessage()));
            pDialog.show();
        }

        /**
         * Updating progress bar
         */
        protected void onProgressUpdate(String... progress) {
            super.onProgressUpdate(progress);
            pDialog.setProgress(Integer.parseInt(progress[0]));
        }


        /**
         * After completing background task
         * Dismiss the progress dialog
         **/
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // dismiss the dialog after the files were hidden
            pDialog.dismiss();

            // Called once per batch, not once per file.
            showInterstitial();

            // The count is the number of files hidden, leaving out any that were skipped.
            Toast.makeText(getApplicationContext(), String.format(getString(getHiddenMessage()), hidden), Toast.LENGTH_LONG).show();
            finish();
        }

    }

    /**
     * Stays false when the extra is absent, which sends copies to the normal folder.
     */
    private boolean FakePasscode = false;

    // Hooks that SendImageActivity and SendVideoActivity override for their own folder and texts.
    protected String getFolder(boolean fake) { return fake ? "fakeaudio" : "audio"; }
    /**
     * String resource ids for the dialog title, the dialog message and the final toast; the toast
     * string is used as a format with the hidden count.
     */
    protected int getHideTitle() { return R.string.hide_audio; }
    protected int getHideMessage() { return R.string.str_hide_audio; }
    protected int getHiddenMessage() { return R.string.str_msg_hide_audio; }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_video);

        Intent intent = getIntent();

        // Ads are prepared only when Preferences.getPayload returns null. When
        // isInterstitialIsAdmob is false, the com.google.android.gms.ads interstitial is created;
        // otherwise the com.facebook.ads one is created. Each is registered with a test device id.
        if (Preferences.getPayload(getApplicationContext()) == null) {
            if (!Preferences.isInterstitialIsAdmob(getApplicationContext())) {
                MobileAds.initialize(getApplicationContext(), getString(R.string.app_id));

                mInterstitialAd = new com.google.android.gms.ads.InterstitialAd(this);
                mInterstitialAd.setAdUnitId(getResources().getString(R.string.int_ad_unit_id));
                mInterstitialAd.loadAd(new AdRequest.Builder().addTestDevice(getString(R.string.test_device_id_admob)).build());
            } else {
                AdSettings.addTestDevice(getString(R.string.test_device_id_fb));
                interstitialAd = new InterstitialAd(this, getString(R.string.ad_interstitial_fb));
                interstitialAd.loadAd();
            }
        }

        // The flag is read only when the extra is present, so a missing extra keeps the false
        // default.
        if (getIntent().hasExtra("FakePasscode")) {
            FakePasscode = getIntent().getBooleanExtra("FakePasscode", false);
        }
        // Must run before either handler, because doInBackground reads CurrentDir from its
        // background thread.
        if (FakePasscode) {
            CurrentDir = getFolder(true);
        } else {
            CurrentDir = getFolder(false);
        }

        // isMultiple selects the parcelable list extra "URIs"; otherwise the string extra "URI" is
        // URL-decoded and parsed into a single Uri.
        if (intent.getBooleanExtra("isMultiple", false)) {
            ArrayList<Uri> imageUris = intent.getParcelableArrayListExtra("URIs");
            handleSendMultipleImages(imageUris); // Handle multiple images being sent
        } else {
            Uri parsedUri = Uri.parse(Uri.decode(intent.getStringExtra("URI")));
            String sharedText = Uri.decode(parsedUri.toString());
            handleSendImage(parsedUri); // Handle single image being sent
        }
    }

    /**
     * Reads the same flag onCreate used, so it tries the interstitial that was loaded, then flips
     * the flag and resets the stored interstitial count. The next launch therefore loads the other
     * SDK's ad, so the two alternate. An ad that is not yet loaded is skipped, with no retry.
     */
    public void showInterstitial() {
        if (Preferences.getPayload(getApplicationContext()) == null && Preferences.getPayload(getApplicationContext()) == null) {

            if (!Preferences.isInterstitialIsAdmob(getApplicationContext())) {
                Preferences.setInterstitialAdmob(getApplicationContext(), true);
                Preferences.setInterstitialCount(getApplicationContext(), 0);

                if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                }
            } else {
                Preferences.setInterstitialAdmob(getApplicationContext(), false);
                Preferences.setInterstitialCount(getApplicationContext(), 0);
                if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                    interstitialAd.show();
                }
            }
        }
    }
}
