package com.lanvirel.android.smarthome.house.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.lanvirel.android.smarthome.house.activity.CamerPhotoActivity;
import com.lanvirel.android.smarthome.house.base.MBitmapUtils;

/**
 * Takes a photo (CamerPhotoActivity, result 9002 with extra "path") or picks one from the gallery
 * (result 9000), for the screen given as context.
 */
public class CameraUtils {

    public static final int REQUEST_TAKE_PHOTO = 9002;
    public static final int REQUEST_SELECT_PHOTO = 9000;

    private static CameraUtils instance;

    /** the file of the last photo taken, set by CamerPhotoActivity */
    public Uri headUri = null;

    public static synchronized CameraUtils getInstance() {
        if (instance == null) {
            instance = new CameraUtils();
        }
        return instance;
    }

    public void takingPhoto(Context context) {
        ((Activity) context).startActivityForResult(new Intent(context, CamerPhotoActivity.class), REQUEST_TAKE_PHOTO);
    }

    public void selectPhoto(Context context) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        ((Activity) context).startActivityForResult(intent, REQUEST_SELECT_PHOTO);
    }

    /** The file path of the picture picked by selectPhoto, or null. */
    public static String getSelectPhotoPath(Context context, Intent data) {
        return data == null ? null : MBitmapUtils.getPath(context, data.getData());
    }
}
