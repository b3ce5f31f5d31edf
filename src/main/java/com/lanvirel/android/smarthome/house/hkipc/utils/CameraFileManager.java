/*
 * Builds the local photo and video lists for the camera whose serial is in
 * EZRealPlayActivity.serialNo, reading files from a per-serial folder under each base path. For
 * videos, a thumbnail is looked up in ACache under the file's absolute path; on a miss it is
 * extracted, and a JPEG re-encoded copy is cached for 15 days. The duration is read with
 * MediaMetadataRetriever and formatted as mm:ss. serialNo must be set before either list is
 * requested, or the folder path will not match.
 */
package com.lanvirel.android.smarthome.house.hkipc.utils;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.os.Build;
import android.provider.MediaStore;

import com.lanvirel.android.smarthome.house.application.PubApplication;
import com.lanvirel.android.smarthome.house.hkipc.EZRealPlayActivity;
import com.lanvirel.android.smarthome.house.hkipc.entity.LocalCameraFileBean;
import com.lanvirel.android.smarthome.house.util.ACache;
import com.lanvirel.android.smarthome.house.util.MmwFileFormatConsts;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

public class CameraFileManager {

	/**
	 * Returns an empty list when the folder is absent; each file becomes a bean with only
	 * mScreenshotPath set, in listFiles order.
	 */
	public static List<LocalCameraFileBean> getPhotoList() {
		List<LocalCameraFileBean> photoList = new ArrayList<>();


		File photoFile = new File(MmwFileFormatConsts.PATH_IMAGE_SCREEN + "/" + EZRealPlayActivity.serialNo);
		if (photoFile.isDirectory()) {
			File[] photo = photoFile.listFiles();

			for (File f : photo) {
				LocalCameraFileBean videoBean = new LocalCameraFileBean();
				videoBean.mScreenshotPath = f.getAbsolutePath();
				photoList.add(videoBean);
			}
		}
		return photoList;
	}

	@TargetApi(Build.VERSION_CODES.GINGERBREAD_MR1)
	public static List<LocalCameraFileBean> getVideoList() {
		List<LocalCameraFileBean> videoList = new ArrayList<>();

		File videoFile = new File(MmwFileFormatConsts.PATH_VIDEO_PATH + "/" + EZRealPlayActivity.serialNo);
		if (videoFile.isDirectory()) {
			File[] video = videoFile.listFiles();
			// One retriever is reused for every file's duration and released once in finally, even
			// if a file throws.
			MediaMetadataRetriever retriever = new MediaMetadataRetriever();
			try {

			for (File f : video) {
				Bitmap frameCache = getFirstFrameFromCache(f.getAbsolutePath());
				if (frameCache == null) {
					frameCache = getFirstFrame(f.getAbsolutePath(), true);

					if (frameCache != null) {
						// Only the cached copy is compressed
						Bitmap bitmap = compressBitmap(frameCache, 80);
						putFirstFrameFromCache(f.getAbsolutePath(), bitmap);
					}
				}

				if (frameCache != null) {
					LocalCameraFileBean videoBean = new LocalCameraFileBean();
					videoBean.mVideoPath = f.getAbsolutePath();
					videoBean.mVideoBitmap = frameCache;
					retriever.setDataSource(f.getAbsolutePath());
					// Duration is in milliseconds; for example "75000" becomes 01:15.
					videoBean.mDuration = getTimeFormat(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION), "mm:ss");

					videoList.add(videoBean);
				}
			}
			} finally {
				try { retriever.release(); } catch (IOException e) { e.printStackTrace(); }
			}
		}
		return videoList;
	}

	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	public static Bitmap getFirstFrame(String videoPath, boolean isLocal) {
		Bitmap bitmap = null;

		if (!isLocal) {
			MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
			mediaMetadataRetriever.setDataSource(videoPath, new HashMap<String, String>());
			bitmap = mediaMetadataRetriever.getFrameAtTime();
			try { mediaMetadataRetriever.release(); } catch (IOException e) { e.printStackTrace(); } // release() throws IOException from API 29
		} else {
			if (Build.VERSION.SDK_INT >= 18) {
				bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Images.Thumbnails.MINI_KIND);
			} else {
				MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
				mediaMetadataRetriever.setDataSource(videoPath);
				bitmap = mediaMetadataRetriever.getFrameAtTime();
				try { mediaMetadataRetriever.release(); } catch (IOException e) { e.printStackTrace(); }
			}
		}
		return bitmap;
	}

	/**
	 * The key is the video's absolute path, so deleteFirstFrameFromCache must be given the same
	 * string.
	 */
	public static void putFirstFrameFromCache(String videoPath, Bitmap bitmap) {
		ACache mCache = ACache.get(PubApplication.getInstance());
		// 15 days, in seconds
		mCache.put(videoPath, bitmap, 15 * 24 * 60 * 60);
	}

	public static Bitmap getFirstFrameFromCache(String videoPath) {
		ACache mCache = ACache.get(PubApplication.getInstance());
		Bitmap bitmap = mCache.getAsBitmap(videoPath);
		return bitmap;
	}

	public static boolean deleteFirstFrameFromCache(String videoPath) {
		ACache mCache = ACache.get(PubApplication.getInstance());
		return mCache.remove(videoPath);
	}

	/**
	 * Scales both sides by 1/compress; for example compress 2f turns 1920x1080 into 960x540.
	 */
	public static Bitmap compressBitmap(Bitmap bitmap, float compress) {
		Matrix matrix = new Matrix();
		matrix.setScale(1 / compress, 1 / compress);
		Bitmap resizeBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		return resizeBitmap;
	}

	/**
	 * Keeps the pixel dimensions and only re-encodes as JPEG at quality 0 to 100, which loses
	 * detail but not size in pixels.
	 */
	public static Bitmap compressBitmap(Bitmap bitmap, int quality) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		byte[] bitByteArray = baos.toByteArray();
		Bitmap resizeBitmap;
		resizeBitmap = BitmapFactory.decodeByteArray(bitByteArray, 0, bitByteArray.length);
		return resizeBitmap;
	}

	/**
	 * time must be a decimal count of milliseconds, because Long.parseLong throws on anything
	 * else.
	 */
	public static String getTimeFormat(String time, String format) {
		Date date = new Date();
		String ts = time;
		date.setTime(Long.parseLong(ts));
		SimpleDateFormat formatter = new SimpleDateFormat(format);
		// The value is a duration, so no local time zone offset may be applied
		formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
		String dateString = formatter.format(date);

		return dateString;
	}


	
}
