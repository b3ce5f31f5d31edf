/*
 * Turns a picture Uri into a file path. A file Uri gives its path directly, a document Uri is
 * resolved by its provider authority, and any other Uri is queried for its DATA column. Each
 * branch ends in a path or null.
 */
package com.lanvirel.android.smarthome.house.base;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

/**
 * The file path behind a picture's Uri, as the gallery or the document picker hands it over.
 */
public class MBitmapUtils {

    /** The picture's file path, or null when the Uri names no file. */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        if (DocumentsContract.isDocumentUri(context, uri)) {
            // Document ids read "type:rest", e.g. "primary:DCIM/a.jpg" splits into "primary" and
            // "DCIM/a.jpg", which becomes the external storage directory plus "/DCIM/a.jpg". Any
            // volume other than primary gives null.
            String[] split = DocumentsContract.getDocumentId(uri).split(":");
            switch (uri.getAuthority()) {
                case "com.android.externalstorage.documents":
                    return "primary".equalsIgnoreCase(split[0]) && split.length > 1
                            ? Environment.getExternalStorageDirectory() + "/" + split[1] : null;
                case "com.android.providers.downloads.documents":
                    if ("raw".equalsIgnoreCase(split[0]) && split.length > 1) {
                        // For "raw:/storage/x/a.jpg" everything after "raw:" is kept, so a path
                        // that holds further colons stays whole, where split[1] would cut it.
                        return DocumentsContract.getDocumentId(uri).substring(split[0].length() + 1);
                    }
                    try {
                        // Here the last piece is taken as a numeric download id and appended to
                        // the public downloads Uri. A non-numeric id gives null.
                        return dataColumn(context, ContentUris.withAppendedId(
                                Uri.parse("content://downloads/public_downloads"), Long.parseLong(split[split.length - 1])), null, null);
                    } catch (NumberFormatException e) {
                        return null;
                    }
                case "com.android.providers.media.documents":
                    // "image:42" queries the images table for _ID 42. The images table is queried
                    // whatever type comes before the colon.
                    return split.length > 1 ? dataColumn(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            MediaStore.Images.Media._ID + "=?", new String[]{split[1]}) : null;
                default:
                    return null;
            }
        }
        return dataColumn(context, uri, null, null);
    }

    /**
     * Reads the DATA column of the first row the query returns. A failed query or an empty result
     * gives null, and the cursor is closed either way.
     */
    private static String dataColumn(Context context, Uri uri, String selection, String[] args) {
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, projection, selection, args, null);
            if (cursor != null && cursor.moveToFirst()) {
                // A missing DATA column throws here, and the catch below turns that into null.
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }
}
