/*
 * Holds one local camera file for a list screen, either a recorded video with its thumbnail and
 * formatted duration or a screenshot path. Only the video path, video bitmap, screenshot path and
 * duration go through a Parcel, so a copy rebuilt from a Parcel has mPhotoBitmap null and hasCheck
 * false.
 */
package com.lanvirel.android.smarthome.house.hkipc.entity;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

public class LocalCameraFileBean implements Parcelable {

    public String mVideoPath;
    public Bitmap mVideoBitmap;
    public String mDuration;
    public String mScreenshotPath;
    public Bitmap mPhotoBitmap;
    /**
     * Selection flag for the list; it is not parceled, so it resets when the bean crosses a
     * Parcel.
     */
    public boolean hasCheck;

    public LocalCameraFileBean(){

    }
    protected LocalCameraFileBean(Parcel in) {
        // Same order as writeToParcel
        mVideoPath=in.readString();
        // The bitmap is read with Bitmap's own class loader, matching writeParcelable on the
        // writing side.
        mVideoBitmap = in.readParcelable(Bitmap.class.getClassLoader());
        mScreenshotPath = in.readString();
        mDuration=in.readString();
    }

    public static final Creator<LocalCameraFileBean> CREATOR = new Creator<LocalCameraFileBean>() {
        @Override
        public LocalCameraFileBean createFromParcel(Parcel in) {
            return new LocalCameraFileBean(in);
        }

        @Override
        public LocalCameraFileBean[] newArray(int size) {
            return new LocalCameraFileBean[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are set.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(mVideoPath);
        parcel.writeParcelable(mVideoBitmap,i);
        parcel.writeString(mScreenshotPath);
        parcel.writeString(mDuration);
    }
}
