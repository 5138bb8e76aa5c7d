/*
 * Hides a file the user picks. The file picker returns a URI, which FileUtils.getRealPath turns
 * into a filesystem path. MoveHideFile then copies that path into files/DialerVault/file/ on a
 * background thread and has the media scanner delete the source's content URI. The hidden file's
 * name is stored in FileName on the UI thread, and the unhide button copies that one file out to
 * external VaultDroid, deleting the private copy. onCreate first makes sure the private and
 * external DialerVault folder trees exist.
 */
package com.aldevan.vault.hidephoto;

import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.OpenableColumns;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;

import com.aldevan.vault.hidephoto.utils.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies a picked file into app-private storage under DialerVault/file and removes the original's
 * media store entry. Unhide copies the last hidden file from the private DialerVault/file folder to
 * an external VaultDroid folder.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Shared by MoveHideFile's callbacks: created in onPreExecute, advanced in onProgressUpdate
     * and dismissed in onPostExecute, all of which run on the UI thread.
     */
    ProgressDialog pDialog;


    Button btn_hide;
    Button btn_unhide;
    /**
     * Passed to startActivityForResult by the hide button and matched again in onActivityResult.
     */
    private int PICK_IMAGE_REQUEST = 1;
    String SourcePath= null ;
    String DestinationPath= null;
    /**
     * Name of the last file hidden successfully; it stays null until a hide succeeds and is the
     * only file unhide acts on.
     */
    String FileName = null;
    ImageView img_photo;

    /**
     * Paths are joined by plain concatenation, so inputPath and outputPath must each end with a
     * separator. The file is copied in 1 KB chunks, the source is deleted, and a scan is requested
     * for the new copy; errors are only logged.
     */
    private void moveFileUnhide(String inputPath, String inputFile, String outputPath) {
        try {
            //create output directory if it doesn't exist
            File dir = new File (outputPath);
            if (!dir.exists())
            {
                dir.mkdirs();
            }


            try (InputStream in = new FileInputStream(inputPath+inputFile);
                 OutputStream out = new FileOutputStream(outputPath + inputFile)) {

                byte[] buffer = new byte[1024];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }

                // write the output file (You have now copied the file)
                out.flush();
            }
            // Any exception before this point, closing included, skips the delete below, so the
            // original survives a failed copy.

            // delete the original file
            new File(inputPath+inputFile).delete();

            // The scan request makes the restored file visible to media apps.
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(outputPath + inputFile))));
        } catch (FileNotFoundException e) {
            Log.e("tag", e.getMessage());
        } catch (Exception e) {
            Log.e("tag", e.getMessage());
        }
    }

    /**
     * Background copy of one absolute path into files/DialerVault/file/, with a progress dialog,
     * followed by removal of the source's media store entry. doInBackground returns the copy's
     * name, or null when there was no path or the copy failed.
     */
    private class MoveHideFile extends AsyncTask<String, String, String>

    {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(MainActivity.this);
            pDialog.setIndeterminate(false);
            pDialog.setMax(100);
            pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            pDialog.setCancelable(false);
            pDialog.setTitle(getString(R.string.hide));
            pDialog.setMessage(getString(R.string.str_hiding));
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            String outputPath;

            // Same private folder that the unhide button reads from.
            outputPath = getApplicationContext().getFilesDir().getAbsolutePath()
                    + File.separator + "DialerVault" + File.separator + "file"
                    +File.separator;


            // A null path means the URI could not be resolved; returning null makes onPostExecute
            // show "Failed" and leave FileName unchanged.
            if (strings[0] == null)
                return null;

            // Splits at the last '/'. For example, "/sdcard/DCIM/a.jpg" gives inputFile "a.jpg"
            // and inputPath "/sdcard/DCIM/". A string with no '/' gives inputPath "" and the whole
            // string as the name.
            String inputFile = strings[0].substring(strings[0].lastIndexOf("/")+1);
            String inputPath = strings[0].substring(0, strings[0].lastIndexOf("/")+1);
            Log.i("FILE_PATHS - ", strings[0]+"");

            Log.i("FILE_PATHS NAME - ", inputFile+"");
            Log.i("FILE_PATHS P - ", inputPath+"");

            try {
                //create output directory if it doesn't exist
                File dir = new File(outputPath);
                if (!dir.exists()) {
                    dir.mkdirs();
                }

                long total = 0;
                // Denominator for the progress percentage.
                long fileLength = new File(strings[0]).length();

                try (InputStream in = new FileInputStream(inputPath + inputFile);
                     OutputStream out = new FileOutputStream(outputPath + inputFile)) {

                    byte[] buffer = new byte[1024];
                    int read;

                    while ((read = in.read(buffer)) != -1) {
                        total += read;
                        // publishing the progress....
                        publishProgress("" + (int) ((total * 100) / fileLength));

                        out.write(buffer, 0, read);
                    }
                    // write the output file (You have now copied the file)
                    out.flush();
                }

                // Reached only after both streams closed without error. The scanner's callback
                // runs asynchronously, possibly after onPostExecute.
                scanFile(inputPath + inputFile, true);
                return inputFile;

            } catch (FileNotFoundException e) {
                Log.e("tag", e.getMessage());
            } catch (Exception e) {
                // A read or write error leaves a partial copy, which is removed; the source stays.
                new File(outputPath + inputFile).delete();
                Log.e("tag", e.getMessage());
            }


            return null;
        }

        @Override
        protected void onPostExecute(String hiddenName) {
            super.onPostExecute(hiddenName);
            pDialog.dismiss();

            // The name is kept for unhide, which restores the last file hidden here.
            if (hiddenName != null)
                FileName = hiddenName;
            Toast.makeText(MainActivity.this, hiddenName != null ? "Success" : "Failed", Toast.LENGTH_SHORT).show();




        }

        @Override
        protected void onProgressUpdate(String... progress)

        {
            // setting progress percentage
            super.onProgressUpdate(progress);
            // Turns the percentage string from doInBackground back into an int for the bar.
            pDialog.setProgress(Integer.parseInt(progress[0]));

        }
    }

    /**
     * Scans one path and, in the completion callback, deletes the content URI the scanner reports
     * when delete is true; a null URI is ignored. With delete false it only scans.
     */
    private void scanFile(String path, final boolean delete) {
        try {
            MediaScannerConnection.scanFile(MainActivity.this, new String[]{path},
                    null, new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String path, Uri uri) {
                            if (delete && uri != null) {
                                getContentResolver().delete(uri, null, null);
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads DISPLAY_NAME from the first row of an all-column query and returns "" when there is no
     * cursor or no row. From API 16 on it uses the query overload that takes a cancellation
     * signal, here null.
     */
    public String getFileNameFromURI(Uri uri) {
        Cursor cursor = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            cursor = getContentResolver().query(uri, null,
                    null, null, null, null);
        } else {
            cursor = getContentResolver().query(uri, null,
                    null, null, null);
        }

        String fileNameString = "";
        if (cursor != null && cursor.moveToFirst()) {
            int index = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
            fileNameString = cursor.getString(index);
        }
        if (cursor != null)
            cursor.close();
        return fileNameString;
    }

    /**
     * Reads SIZE from the first row as an int and returns 0 when there is no cursor, no row, or a
     * null size.
     */
    public int getFileSizeFromURI(Uri uri) {
        Cursor cursor = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            cursor = getContentResolver().query(uri, null,
                    null, null, null, null);
        } else {
            cursor = getContentResolver().query(uri, null,
                    null, null, null);
        }

        int fileSize = 0;
        if (cursor != null && cursor.moveToFirst()) {
            int index = cursor.getColumnIndex(OpenableColumns.SIZE);

            if (!cursor.isNull(index)) {
                fileSize = cursor.getInt(index);

            }
        }
        if (cursor != null)
            cursor.close();
        return fileSize;
    }


    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a completed pick for this request goes on; a cancelled picker returns here with
        // nothing done.
        if (requestCode == PICK_IMAGE_REQUEST && resultCode == RESULT_OK) {
            if (data == null || data.getData() == null) {
                //no data present
                return;
            }

            Uri selectedFileUri = data.getData();

            getFileNameFromURI(selectedFileUri);
            getFileSizeFromURI(selectedFileUri);


            // The URI is turned into a path because MoveHideFile reads the source with
            // FileInputStream.
            new MoveHideFile().execute(FileUtils.getRealPath(getApplicationContext(),selectedFileUri));


        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        btn_hide = findViewById(R.id.btn_hide);
        btn_unhide = findViewById(R.id.btn_unhide);
        img_photo = findViewById(R.id.img_photo);

        //Root Directory
        File rootfile = new File(getFilesDir(), "DialerVault");
        // mkdir creates only one level, so the root has to exist before its subfolders are made.
        if (!rootfile.exists())
            rootfile.mkdir();


        File new_images =new File(rootfile,"images");
        if(!new_images.exists())
            new_images.mkdir();


        File new_video =new File(rootfile,"video");
        if(!new_video.exists())
            new_video.mkdir();

        File new_audio =new File(rootfile,"audio");
        if(!new_audio.exists())
            new_audio.mkdir();

        File new_file =new File(rootfile,"file");
        if(!new_file.exists())
            new_file.mkdir();


        //Root Directory
        File rootfileEXT = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), "DialerVault");
        // The external tree has the same shape, except that its image folder is named "image".
        if (!rootfileEXT.exists())
            rootfileEXT.mkdir();


        File new_imagesEXT =new File(rootfileEXT,"image");
        if(!new_imagesEXT.exists())
            new_imagesEXT.mkdir();


        File new_videoEXT =new File(rootfileEXT,"video");
        if(!new_videoEXT.exists())
            new_videoEXT.mkdir();

        File new_audioEXT =new File(rootfileEXT,"audio");
        if(!new_audioEXT.exists())
            new_audioEXT.mkdir();

        File new_fileEXT =new File(rootfileEXT,"file");
        if(!new_fileEXT.exists())
            new_fileEXT.mkdir();




        btn_hide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                intent.setType("*/*");
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                startActivityForResult(Intent.createChooser(intent, getString(R.string.select_picture)), PICK_IMAGE_REQUEST);
            }
        });

        // FileName lives in this activity instance, so unhide targets the last file hidden since
        // the activity was created.
        btn_unhide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Source is DialerVault/file in private storage, where MoveHideFile writes, and the
                // destination is VaultDroid on external storage. Both strings end with a
                // separator, as moveFileUnhide requires.
                moveFileUnhide(getApplicationContext().getFilesDir().getAbsolutePath()
                        + File.separator + "DialerVault" + File.separator + "file" + File.separator,FileName,
                        Environment.getExternalStorageDirectory().getAbsolutePath()
                                + "/VaultDroid/");

            }
        });



    }
}
