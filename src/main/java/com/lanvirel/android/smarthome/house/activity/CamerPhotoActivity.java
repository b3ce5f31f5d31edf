/*
 * Runs one capture with the camera app. The output file's path is saved in the instance state so
 * that a recreated activity can still take the result. A photo is accepted only when the file is
 * non-empty. The accepted photo is also published as CameraUtils' headUri.
 */
package com.lanvirel.android.smarthome.house.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.lanvirel.android.smarthome.house.util.CameraUtils;

import java.io.File;

/**
 * Takes one photo with the phone's camera app into a new file of the app's pictures folder and
 * returns RESULT_OK with its absolute path in extra "path"; RESULT_CANCELED when no photo was
 * taken.
 */
public class CamerPhotoActivity extends Activity {

    private static final int REQUEST_CAPTURE = 1;
    private static final String STATE_PHOTO = "photo";

    private File photo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the activity is recreated while the camera app is open, the saved path is restored
        // and no second capture starts. onActivityResult then finds the file it expects.
        if (savedInstanceState != null && savedInstanceState.getString(STATE_PHOTO) != null) {
            photo = new File(savedInstanceState.getString(STATE_PHOTO));
            return;
        }
        File dir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // getExternalFilesDir can return null when external storage is unavailable, so the photo
        // falls back to the app's internal files.
        if (dir == null) {
            dir = new File(getFilesDir(), Environment.DIRECTORY_PICTURES);
        }
        dir.mkdirs();
        // The millisecond timestamp keeps each capture in its own file, such as
        // IMG_1700000000000.jpg.
        photo = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        try {
            // The authority must match the provider the manifest declares as package name +
            // ".fileProvider". Otherwise getUriForFile throws, and the catch below cancels.
            Uri output = FileProvider.getUriForFile(this, getPackageName() + ".fileProvider", photo);
            Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                    .putExtra(MediaStore.EXTRA_OUTPUT, output)
                    .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            // With no app able to capture, the throw falls to the catch, which returns
            // RESULT_CANCELED at once.
            if (capture.resolveActivity(getPackageManager()) == null) {
                throw new IllegalStateException("no camera app");
            }
            startActivityForResult(capture, REQUEST_CAPTURE);
        } catch (Exception e) {
            e.printStackTrace();
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (photo != null) {
            outState.putString(STATE_PHOTO, photo.getAbsolutePath());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CAPTURE) {
            return;
        }
        // Camera apps can report RESULT_OK without writing the file. The length check turns that
        // case into a cancel and deletes the empty file.
        if (resultCode == RESULT_OK && photo.length() > 0) {
            CameraUtils.getInstance().headUri = Uri.fromFile(photo);
            setResult(RESULT_OK, new Intent().putExtra("path", photo.getAbsolutePath()));
        } else {
            photo.delete();
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
