package com.aldevan.vault.hidephoto.utils;

import android.content.Context;
import android.net.Uri;

import java.io.File;

/**
 * Removes the source of a file that has been copied into the vault.
 */
public class NewFileUtils {

    /**
     * Deletes the file behind the Uri (its path from FileUtils.getRealPath) and, for a content://
     * Uri, the provider's row as well. Returns true when either was deleted.
     */
    public static boolean deleteFile(Context context, Uri uri) {
        if (uri == null)
            return false;
        boolean deleted = false;
        // The path is read first, because it cannot be looked up once the row is gone.
        String path = FileUtils.getRealPath(context, uri);
        if (path != null) {
            File file = new File(path);
            if (file.exists())
                deleted = file.delete();
        }
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            try {
                if (context.getContentResolver().delete(uri, null, null) > 0)
                    deleted = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return deleted;
    }
}
