/*
 * Feeds a ViewPager with camera screenshots, one full-size ImageView per page. Glide loads each
 * image from its screenshot path. The page view itself serves as the page key.
 */
package com.lanvirel.android.smarthome.house.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.lanvirel.android.smarthome.house.hkipc.entity.LocalCameraFileBean;

import java.util.List;

/**
 * 摄像头截图的全屏浏览, 每页一张
 */
public class CameraPhotoPageAdapter extends PagerAdapter {
    private final Context mContext;
    private final List<LocalCameraFileBean> mPhotoList;

    public CameraPhotoPageAdapter(Context context, List<LocalCameraFileBean> photoList) {
        mContext = context;
        mPhotoList = photoList;
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages.
        return mPhotoList == null ? 0 : mPhotoList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the ImageView itself as the key, so a page matches only its own
        // view.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(mContext);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Glide loads the file at mScreenshotPath for this position, fitted whole into the page.
        Glide.with(mContext).load(mPhotoList.get(position).mScreenshotPath).into(imageView);
        container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the view made by instantiateItem; nothing is cached between pages.
        container.removeView((View) object);
    }
}
