package com.lanvirel.android.nativehost.lib.file;

import android.content.Context;
import android.os.Environment;
import android.support.annotation.NonNull;

import java.io.File;

/**
 * The app's folder on the storage card. Downloaded files sit in a sub-folder named after their
 * extension (apk/, jar/, zip/), as the downloaders write them.
 */
public class MultiCard {

    private static MultiCard instance;

    private File root;

    private MultiCard() {
    }

    public static synchronized MultiCard getInstance() {
        if (instance == null) {
            instance = new MultiCard();
        }
        return instance;
    }

    /**
     * Makes the app's folder (the storage card's root plus folderName) once storage may be written.
     */
    public static void init(Context context, String folderName) {
        File dir = new File(Environment.getExternalStorageDirectory(), folderName);
        if (!dir.exists() && !dir.mkdirs()) {
            dir = new File(context.getFilesDir(), folderName);
            dir.mkdirs();
        }
        getInstance().root = dir;
    }

    /**
     * The path of a stored file, or "" when it is not there (then it has to be downloaded).
     */
    @NonNull
    public String getReadPath(String fileName) {
        File file = fileOf(fileName);
        return file != null && file.isFile() ? file.getAbsolutePath() : "";
    }

    /**
     * Where a file of that name is written, its folder made; "" before init.
     */
    @NonNull
    public String getWritePathIgnoreError(String fileName) {
        File file = fileOf(fileName);
        if (file == null) {
            return "";
        }
        file.getParentFile().mkdirs();
        return file.getAbsolutePath();
    }

    private File fileOf(String fileName) {
        if (root == null || fileName == null || fileName.isEmpty()) {
            return null;
        }
        int dot = fileName.lastIndexOf('.');
        String type = dot >= 0 ? fileName.substring(dot + 1).toLowerCase() : "";
        return new File(new File(root, type), fileName);
    }
}
