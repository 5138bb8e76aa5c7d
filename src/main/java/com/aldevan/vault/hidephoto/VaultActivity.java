/*
 * Lists the hidden files of one kind in a grid and manages them. onCreate reads the Type extra and
 * picks the vault folder, the public folder that unhide moves to, the MIME type for the picker,
 * the title and the Send activity. onResume reloads the folder, so files added by a Send activity
 * appear. Adding files goes through the system picker, or for videos through a two-step
 * media-store folder dialog, and both end in sendToVault. A long press starts an action mode:
 * Unhide runs UnhideTask in the background and Delete removes files at once, and both then reload
 * the grid, which also ends the selection.
 */
package com.aldevan.vault.hidephoto;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.SparseBooleanArray;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.aldevan.vault.hidephoto.adapter.ImageAdapter;
import com.aldevan.vault.hidephoto.adapter.ImageViewAdapter;
import com.aldevan.vault.hidephoto.adapter.VideoFolderPickerAdapter;
import com.aldevan.vault.hidephoto.listeners.OnFolderClickListener;
import com.aldevan.vault.hidephoto.utils.Folder;
import com.aldevan.vault.hidephoto.utils.Image;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * The hidden files of one type (extra Type: "Image", "Video", "Audio" or "File") in a grid, from
 * files/DialerVault/images, video, audio or file (the fake* folders with the FakePasscode extra).
 * + hides more, a tap opens one, a long press starts a selection to unhide or delete.
 */
public class VaultActivity extends AppCompatActivity {

    /**
     * Request code of the picker; onActivityResult handles only this result.
     */
    private static final int PICK_FILES = 1;
    /**
     * Item ids of the selection menu; their values only need to differ from each other.
     */
    private static final int MENU_UNHIDE = 1;
    private static final int MENU_DELETE = 2;

    private String mType;
    /**
     * Set from the FakePasscode extra. It switches the screen to the fake* vault folders and is
     * passed on to the Send activity, so files added here land in the same folder.
     */
    private boolean FakePasscode = false;
    private String mMainFolder;   // folder under external DialerVault that unhide moves to
    private String mMimeType;
    private int mTitle;
    /**
     * The activity that receives Uris to hide for this type.
     */
    private Class<?> mSendActivity;

    private File mVaultDir;
    /**
     * Current grid content, sorted. Adapter positions and selection ids index into this array, so
     * it must be replaced together with the adapter, as loadFiles does.
     */
    private File[] mFiles = new File[0];
    private ImageAdapter mAdapter;
    private GridView mGridView;
    /**
     * Non-null while a selection is active; taps then toggle the selection instead of opening a
     * file.
     */
    private ActionMode mActionMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vault);

        mType = getIntent().getStringExtra("Type");
        if (mType == null)
            mType = "File";
        FakePasscode = getIntent().getBooleanExtra("FakePasscode", false);

        String vaultFolder;
        // Any Type other than Image, Video or Audio gets the file settings.
        switch (mType) {
            case "Image":
                vaultFolder = FakePasscode ? Utils.FAKEIMAGEDIRECTORY : Utils.IMAGEDIRECTORY;
                mMainFolder = Utils.MAINIMAGEDIRECTORY;
                mMimeType = "image/*";
                mTitle = R.string.vault_title_image;
                mSendActivity = SendImageActivity.class;
                break;
            case "Video":
                vaultFolder = FakePasscode ? Utils.FAKEVIDEODIRECTORY : Utils.VIDEODIRECTORY;
                mMainFolder = Utils.MAINVIDEODIRECTORY;
                mMimeType = "video/*";
                mTitle = R.string.vault_title_video;
                mSendActivity = SendVideoActivity.class;
                break;
            case "Audio":
                vaultFolder = FakePasscode ? Utils.FAKEAUDIODIRECTORY : Utils.AUDIODIRECTORY;
                mMainFolder = Utils.MAINAUDIODIRECTORY;
                mMimeType = "audio/*";
                mTitle = R.string.vault_title_audio;
                mSendActivity = SendAudioActivity.class;
                break;
            default:
                vaultFolder = FakePasscode ? Utils.FAKEFILEDIRECTORY : Utils.FILEDIRECTORY;
                mMainFolder = Utils.MAINFILEDIRECTORY;
                mMimeType = "*/*";
                mTitle = R.string.vault_title_file;
                mSendActivity = SendFilesActivity.class;
                break;
        }
        // The vault lives in app-private storage under files/<ROOTDIRECTORY>/<folder> and is
        // created on first open.
        mVaultDir = new File(new File(getFilesDir(), Utils.ROOTDIRECTORY), vaultFolder);
        if (!mVaultDir.exists())
            mVaultDir.mkdirs();

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(mTitle);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_black_24dp);
        }

        mGridView = findViewById(R.id.grid_vault);
        mGridView.setEmptyView(findViewById(R.id.txt_vault_empty));
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mActionMode != null)
                    toggleSelection(position);
                else
                    openFile(position);
            }
        });
        mGridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // The first long press starts the mode, and every long press toggles the pressed
                // item, so that item is selected at once.
                if (mActionMode == null)
                    mActionMode = startSupportActionMode(mActionModeCallback);
                toggleSelection(position);
                return true;
            }
        });

        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without the storage permission, this tap only asks for it.
                if (!checkStoragePermission())
                    return;
                if (mType.equals("Video")) {
                    showVideoFolders();
                } else {
                    // With EXTRA_ALLOW_MULTIPLE the picker may return one Uri or several;
                    // onActivityResult handles both.
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.setType(mMimeType);
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                    intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                    startActivityForResult(Intent.createChooser(intent, getString(R.string.vault_select)), PICK_FILES);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Send*Activity may have added files while this screen was hidden.
        loadFiles();
    }

    /**
     * Reads the vault folder again, ends any selection and shows the count in the title.
     */
    private void loadFiles() {
        // Selection positions refer to the old array, so the mode is ended before the array is
        // replaced.
        if (mActionMode != null)
            mActionMode.finish();
        File[] files = mVaultDir.listFiles();
        if (files == null)
            files = new File[0];
        // Sorting keeps the order stable across reloads; File compares by path name.
        Arrays.sort(files);
        mFiles = files;
        mAdapter = new ImageAdapter(this, mFiles, mType);
        mGridView.setAdapter(mAdapter);
        // The title shows the count, for example the type title followed by " (3)" for three
        // files.
        if (getSupportActionBar() != null)
            getSupportActionBar().setTitle(getString(mTitle) + " (" + mFiles.length + ")");
    }

    /**
     * Reading shared storage (to hide) and writing it (to unhide) need the storage permission.
     * When it is missing, it is requested and false is returned; the user then taps again.
     */
    private boolean checkStoragePermission() {
        // Only the write permission is checked; read and write are requested together.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
            return true;
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE}, Utils.PERMISSION_REQUEST_WRITE_EXTERNAL_STORAGE);
        return false;
    }

    /**
     * When the last item is deselected the mode is finished, and onDestroyActionMode then clears
     * the adapter's selection.
     */
    private void toggleSelection(int position) {
        mAdapter.toggleSelection(position);
        int count = mAdapter.getSelectedCount();
        if (count == 0)
            mActionMode.finish();
        else
            mActionMode.setTitle(getString(R.string.vault_selected, count));
    }

    /**
     * Maps the adapter's selected ids (grid positions) to files in the given array and skips ids
     * stored as false. For example, {0:true, 2:false, 4:true} gives files[0] and files[4].
     */
    private List<File> getSelectedFiles(ImageAdapter adapter, File[] files) {
        List<File> selected = new ArrayList<>();
        SparseBooleanArray ids = adapter.getSelectedIds();
        for (int i = 0; i < ids.size(); i++) {
            if (ids.valueAt(i))
                selected.add(files[ids.keyAt(i)]);
        }
        return selected;
    }

    private final ActionMode.Callback mActionModeCallback = new ActionMode.Callback() {
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            menu.add(Menu.NONE, MENU_UNHIDE, Menu.NONE, R.string.vault_unhide).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            menu.add(Menu.NONE, MENU_DELETE, Menu.NONE, R.string.vault_delete).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Nothing in the menu changes after creation, so false tells the mode that no refresh
            // is needed.
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            // Read before either action, so the files match the positions currently shown.
            List<File> selected = getSelectedFiles(mAdapter, mFiles);
            if (item.getItemId() == MENU_UNHIDE) {
                // Without the permission, the request is made and the selection stays, so Unhide
                // can be tapped again once it is granted.
                if (checkStoragePermission())
                    new UnhideTask(selected).execute();
                return true;
            } else if (item.getItemId() == MENU_DELETE) {
                // Deletes at once on the main thread. A file that cannot be deleted stays and
                // reappears after the reload.
                for (File file : selected)
                    file.delete();
                loadFiles();
                return true;
            }
            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            mAdapter.removeSelection();
            // Clearing this field is what returns taps to opening files.
            mActionMode = null;
        }
    };

    /**
     * An image opens full screen in a pager over all images; other files open in an app that
     * views their type, through this app's FileProvider.
     */
    private void openFile(int position) {
        // Images show a pager over the whole array, starting at the tapped position, so swiping
        // moves through the vault.
        if (mType.equals("Image")) {
            Dialog dialog = new Dialog(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
            ViewPager pager = new ViewPager(this);
            pager.setAdapter(new ImageViewAdapter(this, mFiles));
            pager.setCurrentItem(position);
            dialog.setContentView(pager);
            dialog.show();
            return;
        }
        File file = mFiles[position];
        String name = file.getName();
        // The type comes from the text after the last dot, e.g. clip.MP4 gives mp4 and then
        // video/mp4. A name with no dot uses the whole name as its extension, and an unknown type
        // falls back to this vault's mMimeType.
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(name.lastIndexOf('.') + 1).toLowerCase());
        if (mimeType == null)
            mimeType = mMimeType;
        // The authority, package name plus ".provider", must match the FileProvider authority
        // declared for this app; the read grant lets the viewer open the private file.
        Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".provider", file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, mimeType);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getApplicationContext(), R.string.vault_no_app, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or empty result does nothing.
        if (requestCode == PICK_FILES && resultCode == RESULT_OK && data != null) {
            ArrayList<Uri> uris = new ArrayList<>();
            ClipData clipData = data.getClipData();
            // Several picks arrive as ClipData and a single pick as getData; ClipData is preferred
            // when present.
            if (clipData != null) {
                for (int i = 0; i < clipData.getItemCount(); i++)
                    uris.add(clipData.getItemAt(i).getUri());
            } else if (data.getData() != null) {
                uris.add(data.getData());
            }
            sendToVault(uris);
        }
    }

    /**
     * Hands the picked Uris to the Send activity of this type, which moves them into the vault.
     * The list extra is used even for one Uri, so the Uri reaches it as it is.
     */
    private void sendToVault(ArrayList<Uri> uris) {
        if (uris.isEmpty())
            return;
        Intent intent = new Intent(this, mSendActivity);
        intent.putExtra("isMultiple", true);
        intent.putParcelableArrayListExtra("URIs", uris);
        // Passed on so that files hidden from the fake vault go to the fake folder.
        intent.putExtra("FakePasscode", FakePasscode);
        startActivity(intent);
    }

    /**
     * First step of hiding videos: the device's video folders, from the media store.
     */
    private void showVideoFolders() {
        List<Folder> folders = getVideoFolders();
        if (folders.isEmpty()) {
            Toast.makeText(getApplicationContext(), R.string.vault_no_videos, Toast.LENGTH_SHORT).show();
            return;
        }
        RecyclerView recyclerView = new RecyclerView(this);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        // Declared final so the folder click listener can dismiss it before opening the second
        // step.
        final AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(R.string.vault_choose_folder)
                .setView(recyclerView)
                .setNegativeButton(android.R.string.cancel, null)
                .create();
        VideoFolderPickerAdapter adapter = new VideoFolderPickerAdapter(this, new OnFolderClickListener() {
            @Override
            public void onFolderClick(Folder folder) {
                dialog.dismiss();
                showFolderVideos(folder);
            }
        });
        adapter.setData(folders);
        recyclerView.setAdapter(adapter);
        dialog.show();
    }

    /**
     * Video files grouped by their parent folder, newest first.
     */
    private List<Folder> getVideoFolders() {
        // LinkedHashMap keeps folders in the order they are first met. Because rows come newest
        // first, the folder with the newest video is listed first, and each folder's videos are
        // newest first.
        LinkedHashMap<String, Folder> folders = new LinkedHashMap<>();
        Cursor cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Video.Media.DATA}, null, null, MediaStore.Video.Media.DATE_ADDED + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // DATA is the file path; rows without a path, or whose file no longer exists, are
                // skipped.
                String path = cursor.getString(0);
                if (path == null || !new File(path).exists())
                    continue;
                File parent = new File(path).getParentFile();
                // A path without a parent is grouped under the empty key and gets an empty name.
                String key = parent != null ? parent.getAbsolutePath() : "";
                Folder folder = folders.get(key);
                if (folder == null) {
                    folder = new Folder(parent != null ? parent.getName() : key);
                    folders.put(key, folder);
                }
                folder.getImages().add(new Image(path));
            }
            cursor.close();
        }
        return new ArrayList<>(folders.values());
    }

    /**
     * Second step: the folder's videos; taps select them, Hide sends the selected ones.
     */
    private void showFolderVideos(Folder folder) {
        // The paths are turned back into Files so the same ImageAdapter and getSelectedFiles can
        // serve this dialog.
        final File[] videos = new File[folder.getImages().size()];
        for (int i = 0; i < videos.length; i++)
            videos[i] = new File(folder.getImages().get(i).getPath());
        final ImageAdapter adapter = new ImageAdapter(this, videos, "Video");
        GridView gridView = new GridView(this);
        gridView.setNumColumns(3);
        gridView.setAdapter(adapter);
        // Taps here only toggle the selection; no action mode is involved.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                adapter.toggleSelection(position);
            }
        });
        new AlertDialog.Builder(this)
                .setTitle(folder.getFolderName())
                .setView(gridView)
                .setPositiveButton(R.string.vault_hide, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ArrayList<Uri> uris = new ArrayList<>();
                        for (File video : getSelectedFiles(adapter, videos))
                            uris.add(Uri.fromFile(video));
                        sendToVault(uris);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /**
     * Moves the files to external DialerVault/<image, video, audio or file>, has the media
     * scanner index them, then reloads the grid.
     */
    @SuppressLint("StaticFieldLeak")
    private class UnhideTask extends AsyncTask<Void, Void, Integer> {

        private final List<File> mSelected;
        private File mDestDir;
        private ProgressDialog pDialog;

        UnhideTask(List<File> selected) {
            mSelected = selected;
        }

        @Override
        protected void onPreExecute() {
            // The destination is computed on the main thread: external storage root, then
            // MAINDIRECTORY, then mMainFolder.
            mDestDir = new File(Environment.getExternalStorageDirectory(), Utils.MAINDIRECTORY + File.separator + mMainFolder);
            pDialog = new ProgressDialog(VaultActivity.this);
            pDialog.setMessage(getString(R.string.vault_unhiding));
            // Not cancelable, so the grid cannot be used while files are being moved.
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected Integer doInBackground(Void... params) {
            if (!mDestDir.exists())
                mDestDir.mkdirs();
            int moved = 0;
            for (File file : mSelected) {
                // Files keep their names; the copy path overwrites a same-named file already in
                // the destination.
                File dest = new File(mDestDir, file.getName());
                if (moveFile(file, dest)) {
                    moved++;
                    // Only files that actually moved are counted and scanned, so media apps can
                    // list them.
                    MediaScannerConnection.scanFile(getApplicationContext(), new String[]{dest.getAbsolutePath()}, null, null);
                }
            }
            return moved;
        }

        @Override
        protected void onPostExecute(Integer moved) {
            pDialog.dismiss();
            // The toast shows how many files moved and where; any file that failed to move stays
            // in the vault and shows again after the reload.
            Toast.makeText(getApplicationContext(), getString(R.string.vault_msg_unhidden, moved, mDestDir.getAbsolutePath()), Toast.LENGTH_LONG).show();
            loadFiles();
        }
    }

    /**
     * Renames when both paths share a file system, else copies and deletes the source; a failed
     * copy keeps the source.
     */
    private static boolean moveFile(File src, File dest) {
        // Renaming fails across file systems, for example from app-private storage to external
        // storage, and the copy below then takes over.
        if (src.renameTo(dest))
            return true;
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(src);
            out = new FileOutputStream(dest);
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1)
                out.write(buffer, 0, read);
            // Both streams are closed and nulled on the normal path, so finally skips them. The
            // source is deleted only after the copy is fully written, and the result of that
            // delete is returned.
            out.close();
            out = null;
            in.close();
            in = null;
            return src.delete();
        } catch (IOException e) {
            e.printStackTrace();
            // A failed copy keeps the source and reports false, so the file is not counted.
            return false;
        } finally {
            try {
                if (in != null)
                    in.close();
                if (out != null)
                    out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up closes the vault and consumes the item.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
