/*
 * Moves shared files of any type into the "file" folder, or "fakefile" when FakePasscode is set,
 * under DialerVault in the app's private files directory. After each copy it deletes the original
 * and its media-store row. onCreate may load an interstitial, chooses CurrentDir and passes one
 * URI or a list to MoveHideFileSingle or MoveHideFileMultiple. Each task shows a shared progress
 * dialog, copies on a background thread, then dismisses the dialog, shows the ad, toasts the
 * hidden count and finishes the activity. Folder names and dialog strings are fixed here rather
 * than supplied by overridable getters.
 */
package com.aldevan.vault.hidephoto;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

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

public class SendFilesActivity extends Activity {

    private ProgressDialog pDialog;
    /**
     * Either "file" or "fakefile"; doInBackground reads it, so it is set in onCreate before any
     * task is created.
     */
    private String CurrentDir;

    /**
     * At most one of these is created in onCreate; showInterstitial checks for null before
     * showing.
     */
    private InterstitialAd interstitialAd;
    private com.google.android.gms.ads.InterstitialAd mInterstitialAd;

    /**
     * Runs on the path after the original is deleted; when the scan returns a content URI, the
     * callback deletes that row so other apps stop seeing the file. Scanning is asynchronous, and
     * a failure to start it is only printed.
     */
    private void scanFile(String path) {

        try {
            MediaScannerConnection.scanFile(
                    SendFilesActivity.this,
                    new String[]{path},
                    null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        public void onScanCompleted(String path, Uri uri) {
                            if (uri != null) {
                                SendFilesActivity.this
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
     * A null URI gives a not-supported toast and finishes without showing the dialog; otherwise
     * the task finishes the activity when it completes.
     */
    void handleSendImage(Uri uri) {
        if (uri != null) {
            MoveHideFileSingle moveHideFileSingle = new MoveHideFileSingle(uri);
            moveHideFileSingle.execute();
        } else {
            Toast.makeText(getApplicationContext(), getString(R.string.not_supported), Toast.LENGTH_LONG).show();
            finish();
        }
    }

    /**
     * null finishes at once; an empty list still runs the task and ends with a toast reporting
     * zero.
     */
    void handleSendMultipleImages(ArrayList<Uri> uris) {
        if (uris != null) {
            MoveHideFileMultiple moveHideFileMultiple = new MoveHideFileMultiple(uris);
            moveHideFileMultiple.execute();
        } else {
            Toast.makeText(getApplicationContext(), getString(R.string.not_supported), Toast.LENGTH_LONG).show();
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
            // An unresolved path skips all file work. onPostExecute still reports no file hidden
            // and finishes.
            String originalFile = FileUtils.getRealPath(getApplicationContext(), FileUri);

            if (originalFile != null) {
                // Example: <filesDir>/DialerVault/file/ for a normal passcode; the trailing
                // separator lets the file name be appended directly.
                String destFolder = getApplicationContext().getFilesDir().getAbsolutePath() + File.separator + "DialerVault" + File.separator + CurrentDir + File.separator;

                // "/sdcard/Download/r.pdf" splits into fileName "r.pdf" and fileP
                // "/sdcard/Download/"; without any slash, fileP is empty and the name is the whole
                // path.
                String fileName = originalFile.substring(originalFile.lastIndexOf("/") + 1);
                String fileP = originalFile.substring(0, originalFile.lastIndexOf("/") + 1);

                // Logs the resolved path and both parts under separate tags for tracing the split.
                Log.i("FILE_PATHS - ", originalFile + "");
                Log.i("FILE_PATHS NAME - ", fileName + "");
                Log.i("FILE_PATHS P - ", fileP + "");

                try {
                    File dir = new File(destFolder);
                    if (!dir.exists()) {
                        // Its result is ignored; a folder that cannot be made shows up as
                        // FileNotFoundException when the output opens.
                        dir.mkdirs();
                    }
                    int count;
                    long total = 0;
                    byte[] data = new byte[1024];

                    File currentFile = new File(originalFile);
                    // The length is taken before the copy; a zero-length file never enters the
                    // loop, so the division below is never reached with zero.
                    long fileLength = currentFile.length();

                    // The output truncates an existing vault file of the same name; both streams
                    // are closed before the delete below runs.
                    try (InputStream input = new FileInputStream(fileP + fileName);
                         OutputStream output = new FileOutputStream(destFolder + fileName)) {
                        while ((count = input.read(data)) != -1) {
                            // Percent done, computed in long: 2048 of 4096 bytes gives
                            // 2048*100/4096 = 50, which is sent as the string "50".
                            total += count;
                            // publishing the progress....
                            // After this onProgressUpdate will be called
                            publishProgress("" + (int) ((total * 100) / fileLength));
                            // writing data to file
                            output.write(data, 0, count);
                        }

                        output.flush();
                    }

                    // Only reached once the copy completed, so the original is kept whenever
                    // copying throws.
                    NewFileUtils.deleteFile(getApplicationContext(), Uri.fromFile(new File(fileP + fileName)));

                    // Called after deletion; scanFile's callback drops any media-store entry the
                    // scan reports.
                    scanFile(fileP + fileName);
                    // Marks success only after the copy, delete and scan request all ran without
                    // an exception.
                    hidden++;
                } catch (FileNotFoundException e) {
                    // An unopenable input or output ends here; no vault file is removed, and the
                    // count stays at 0.
                    e.printStackTrace();
                } catch (Exception e) {
                    // A partial copy is removed; the source stays.
                    new File(destFolder + fileName).delete();
                    e.printStackTrace();
                }
            }
            // The return value is ignored; the outcome travels through hidden.
            return null;
        }

        /**
         * Before starting background thread
         * Show Progress Bar Dialog
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Stored in the activity field so the progress and completion callbacks update this
            // same dialog; it cannot be cancelled while copying.
            pDialog = new ProgressDialog(SendFilesActivity.this);
            pDialog.setIndeterminate(false);
            pDialog.setMax(100);
            pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            pDialog.setCancelable(false);
            pDialog.setTitle(getString(R.string.hide_file));
            pDialog.setMessage(getString(R.string.str_hide_file));
            pDialog.show();
        }

        /**
         * Updating progress bar
         */
        protected void onProgressUpdate(String... progress) {
            super.onProgressUpdate(progress);
            // Always gets the integer string built in doInBackground, within the dialog's 0 to 100
            // range.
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

            // Tries the interstitial before finishing; nothing appears if none was loaded.
            showInterstitial();

            // str_msg_hide_file is formatted with hidden as its only argument.
            Toast.makeText(getApplicationContext(), String.format(getString(R.string.str_msg_hide_file), hidden), Toast.LENGTH_LONG).show();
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
            // URIs are processed in order, each inside its own try, so an I/O error on one does
            // not stop the rest. Progress runs from 0 to 100 for every file, not across the batch.
            for (int i = 0, l = mURIs.size(); i < l; i++) {

                // A URI that resolves to no path is skipped and not counted.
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

                        // Deletion follows a complete copy here too, so any file that fails keeps
                        // its original.
                        NewFileUtils.deleteFile(getApplicationContext(), Uri.fromFile(new File(fileP + fileName)));

                        scanFile(fileP + fileName);
                        // The batch total: with two URIs, one copied and one failing to open, the
                        // toast reports 1.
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
            // Reuses the shared field; onCreate only ever starts one task per launch.
            pDialog = new ProgressDialog(SendFilesActivity.this);
            pDialog.setIndeterminate(false);
            pDialog.setMax(100);
            pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            pDialog.setCancelable(false);
            pDialog.setTitle(getString(R.string.hide_file));
            pDialog.setMessage(getString(R.string.str_hide_file));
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

            // Runs once after the whole batch.
            showInterstitial();

            // Reports the number of files moved, leaving out any that were skipped.
            Toast.makeText(getApplicationContext(), String.format(getString(R.string.str_msg_hide_file), hidden), Toast.LENGTH_LONG).show();
            finish();
        }

    }

    /**
     * False unless the intent carries FakePasscode set to true.
     */
    private boolean FakePasscode = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the same layout resource as the video screen.
        setContentView(R.layout.activity_send_video);

        // Ads load only when Preferences.getPayload returns null. A false isInterstitialIsAdmob
        // flag builds the com.google.android.gms.ads interstitial; a true one builds the
        // com.facebook.ads interstitial. Each is tied to a test device id.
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

        Intent intent = getIntent();

        if (getIntent().hasExtra("FakePasscode")) {
            FakePasscode = getIntent().getBooleanExtra("FakePasscode", false);
        }

        // Set before the handlers below create a task, since the background copy reads CurrentDir.
        if (FakePasscode) {
            CurrentDir = "fakefile";
        } else {
            CurrentDir = "file";
        }

        // isMultiple chooses the parcelable list extra "URIs"; otherwise the single string extra
        // "URI" is URL-decoded and parsed.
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
     * Uses the flag value onCreate saw, so it targets the loaded ad, then inverts the flag and
     * zeroes the stored interstitial count. The following launch therefore loads the other SDK's
     * interstitial. An unloaded ad is skipped, with no retry.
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
