package com.aldevan.vault.hidephoto.utils;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

/**
 * Turns a Uri into a file system path, so the file can be read with FileInputStream.
 */
public class FileUtils {

    /**
     * Returns the path of a file:// Uri, of a document Uri of the external storage, downloads or
     * media providers, or of a content:// Uri whose provider has a _data column; null otherwise.
     */
    public static String getRealPath(Context context, Uri uri) {
        if (uri == null)
            return null;
        if ("file".equalsIgnoreCase(uri.getScheme()))
            return uri.getPath();
        if (!"content".equalsIgnoreCase(uri.getScheme()))
            return null;

        String authority = uri.getAuthority();
        String docId = getDocumentId(uri);
        if (docId != null) {
            if ("com.android.externalstorage.documents".equals(authority)) {
                // "primary:DCIM/a.jpg" is on the main storage, "1234-5678:DCIM/a.jpg" on a card.
                String[] split = docId.split(":", 2);
                if (split.length < 2)
                    return null;
                if ("primary".equalsIgnoreCase(split[0]))
                    return Environment.getExternalStorageDirectory() + "/" + split[1];
                return "/storage/" + split[0] + "/" + split[1];
            } else if ("com.android.providers.downloads.documents".equals(authority)) {
                if (docId.startsWith("raw:"))
                    return docId.substring(4);
                if (docId.startsWith("msf:"))
                    return getDataColumn(context, MediaStore.Files.getContentUri("external"), "_id=?", new String[]{docId.substring(4)});
                try {
                    Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.parseLong(docId));
                    return getDataColumn(context, contentUri, null, null);
                } catch (NumberFormatException e) {
                    return null;
                }
            } else if ("com.android.providers.media.documents".equals(authority)) {
                // "image:42" is row 42 of the image table.
                String[] split = docId.split(":", 2);
                if (split.length < 2)
                    return null;
                Uri contentUri;
                if ("image".equals(split[0]))
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                else if ("video".equals(split[0]))
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                else if ("audio".equals(split[0]))
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                else
                    contentUri = MediaStore.Files.getContentUri("external");
                return getDataColumn(context, contentUri, "_id=?", new String[]{split[1]});
            }
        }
        return getDataColumn(context, uri, null, null);
    }

    /**
     * The document id of a Uri of the three document providers above, read from the decoded path
     * ("/document/<id>" or "/tree/<id>/document/<id>"), so a Uri that was decoded before parsing
     * (as the Send activities do) still gives the whole id. Null for other Uris.
     */
    private static String getDocumentId(Uri uri) {
        String authority = uri.getAuthority();
        if (!"com.android.externalstorage.documents".equals(authority)
                && !"com.android.providers.downloads.documents".equals(authority)
                && !"com.android.providers.media.documents".equals(authority))
            return null;
        String path = uri.getPath();
        if (path == null)
            return null;
        int index = path.indexOf("/document/");
        if (index < 0)
            return null;
        return path.substring(index + "/document/".length());
    }

    /**
     * The _data column of the first row the query gives, or null when there is none or the
     * provider refuses the query.
     */
    private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        String column = MediaStore.MediaColumns.DATA;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{column}, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(column);
                if (index >= 0)
                    return cursor.getString(index);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return null;
    }
}
