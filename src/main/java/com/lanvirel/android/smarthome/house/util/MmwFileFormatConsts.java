package com.lanvirel.android.smarthome.house.util;

import android.content.Context;
import android.os.Environment;

import com.lanvirel.orm.Model;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Where the app keeps its files on the storage card, under its folder NoFormatConsts.FILE_NAME:
 * downloads by extension (apk/, jar/, zip/, as MultiCard reads them), unpacked pages (html/: the
 * H5 framework in html/framework, each plugin in html/modelId), images and videos.
 */
public class MmwFileFormatConsts {

    /** the app's folder, with a trailing '/' */
    public static final String HOME_PATH = Environment.getExternalStorageDirectory() + "/" + NoFormatConsts.FILE_NAME + "/";
    /** unpacked pages: the framework and each plugin's folder */
    public static final String PATH_URL = HOME_PATH + "html/";
    public static final String FRAME_HTML_URL = PATH_URL + "framework";
    /** the framework's main page */
    public static final String FARTMPATH = FRAME_HTML_URL + "/test.html";
    /** the framework's zip, copied from the assets or downloaded */
    public static final String FRAME_ZIP = HOME_PATH + "zip/framework.zip";
    public static final String PATH_IMAGE_SCREEN = HOME_PATH + "image";
    public static final String PATH_VIDEO_PATH = HOME_PATH + "video";

    /**
     * The file name in url (its last path part, without the query), cut after the first of the
     * extensions it carries.
     */
    public static String splitUrl(String url, String... extensions) {
        int query = url.indexOf('?');
        String path = query >= 0 ? url.substring(0, query) : url;
        String name = path.substring(path.lastIndexOf('/') + 1);
        for (String extension : extensions) {
            int at = name.indexOf("." + extension);
            if (at > 0) {
                return name.substring(0, at + extension.length() + 1);
            }
        }
        return name;
    }

    /** Deletes the download of url kept under the extension's folder, so it is fetched afresh. */
    public static void deleteOldFile(String url, String extension) {
        deleteFile(HOME_PATH + extension + "/" + splitUrl(url, extension));
    }

    /** Deletes a file or a whole folder. */
    public static boolean deleteFile(String path) {
        return delete(new File(path));
    }

    public static void delFrameWork() {
        deleteFile(FRAME_HTML_URL);
    }

    public static void delFrameWorkZip() {
        deleteFile(FRAME_ZIP);
    }

    public static boolean isFrameWorkHtmlIsExit() {
        return new File(FARTMPATH).isFile();
    }

    public static boolean isFrameHtmlExit() {
        return isFrameWorkHtmlIsExit();
    }

    /** whether the framework's hidden page (miot-hide.html) is there */
    public static boolean isFrameHidleHtmlExit() {
        return new File(FRAME_HTML_URL + "/miot-hide.html").isFile();
    }

    /** whether the plugin of the model is unpacked: html/modelId/modelId_index.html */
    public static boolean isPluginHtmlIsExit(String modelId) {
        return new File(PATH_URL + modelId + "/" + modelId + "_index.html").isFile();
    }

    /** Makes the model's folder under dir and gives its path. */
    public static String mkdirHtml_File(String dir, Model dbModel) {
        File folder = new File(dir, dbModel.getModelId());
        folder.mkdirs();
        return folder.getAbsolutePath();
    }

    /** Copies the asset (the bundled framework zip) to FRAME_ZIP; false when that fails. */
    public static boolean copyFrameworkToMiotAllHouse(Context context, String assetName) {
        File target = new File(FRAME_ZIP);
        target.getParentFile().mkdirs();
        try {
            InputStream in = context.getAssets().open(assetName);
            try {
                OutputStream out = new FileOutputStream(target);
                try {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                } finally {
                    out.close();
                }
            } finally {
                in.close();
            }
            return true;
        } catch (IOException e) {
            target.delete();
            return false;
        }
    }

    private static boolean delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        return file.delete();
    }
}
