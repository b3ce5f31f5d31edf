/*
 * Builds xUtils ImageOptions presets and binds images with a callback that sizes the target view
 * from the loaded drawable. The getImageOptions overloads convert their dp arguments to pixels
 * with DensityUtil and crop to fill. The other presets set placeholders, scale type, corner radius
 * or circular cropping. The bind methods attach a CacheCallbackImpl that, on success, sets the
 * view's minimum width and height to the drawable's minimum size times the given scales.
 */
package com.lanvirel.android.smarthome.house.base;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.lanvirel.android.smarthome.house.R;

import org.xutils.common.Callback;
import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * Describe:从网络加载图片工具类  图片加载显示时的处理UI
 */
public class BitmapUtils {

    @Nullable
    private Context context = null;

    public BitmapUtils() {

    }

    public BitmapUtils(Context context) {
        this.context = context;
    }
    /**
     * @param width
     * @param height
     * @param radius
     * @return Bitmap 配置
     */
    public ImageOptions getImageOptions(int width, int height, int radius){
        // A fresh builder is used on each call. For example, a width of 150 dp on a density-3.0
        // screen gives 450 px.
        ImageOptions imageOptions = new ImageOptions.Builder()
                .setSize(DensityUtil.dip2px(width), DensityUtil.dip2px(height))
                .setRadius(DensityUtil.dip2px(radius)) // 设置ImageView的scaleType
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP) // 设置加载过程中的图片
                .setLoadingDrawableId(R.mipmap.ic_launcher) // 设置加载失败后的图片
                .setFailureDrawableId(R.mipmap.ic_launcher)
                .build();
        return imageOptions;
    }

    /**
     *
     * @param width
     * @param height
     * @param radius
     * @param Image_loading
     * @param Image_failur
     * @return
     */
    public ImageOptions getImageOptions(int width, int height, int radius,int Image_loading,int Image_failur){
        // Same as the first overload, but the caller supplies separate loading and failure
        // drawables.
        ImageOptions imageOptions = new ImageOptions.Builder()
                .setSize(DensityUtil.dip2px(width), DensityUtil.dip2px(height))
                .setRadius(DensityUtil.dip2px(radius)) // 设置ImageView的scaleType
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP) // 设置加载过程中的图片
                .setLoadingDrawableId(Image_loading) // 设置加载失败后的图片
                .setFailureDrawableId(Image_failur)
                .build();
        return imageOptions;
    }
    /**
     *
     * @param width
     * @param height
     * @param radius
     * @param Image
     * @param parse_gif
     * @return
     */
    public ImageOptions getImageOptions(int width, int height, int radius,int Image,boolean parse_gif){
        // The same drawable is used while loading and on failure; parse_gif true clears ignoreGif,
        // so GIFs are decoded.
        ImageOptions imageOptions = new ImageOptions.Builder()
                .setSize(DensityUtil.dip2px(width), DensityUtil.dip2px(height))
                .setRadius(DensityUtil.dip2px(radius)) // 设置ImageView的scaleType
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP) // 设置加载过程中的图片
                .setLoadingDrawableId(Image)// 设置加载失败后的图片
                .setFailureDrawableId(Image)
                .setIgnoreGif(!parse_gif)
                .build();
        return imageOptions;
    }

    /**
     * 获取配置
     * @return
     */
    public ImageOptions getImageOptions1(){
        // No size or radius is set, so the image keeps the bounds the loader resolves.
        ImageOptions imageOptions = new ImageOptions.Builder()
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP) // 设置加载过程中的图片
                .setLoadingDrawableId(R.mipmap.ic_launcher) // 设置加载失败后的图片
                .setFailureDrawableId(R.mipmap.ic_launcher)
                .build();
        return imageOptions;
    }


    /**
     * FIT_XY stretches the image to the view bounds without keeping its aspect ratio.
     */
    public ImageOptions getImageLoading(){
        ImageOptions imageOptions = new ImageOptions.Builder() // 设置ImageView的scaleType
                .setImageScaleType(ImageView.ScaleType.FIT_XY) // 设置加载过程中的图片
                .setLoadingDrawableId(R.mipmap.miaoju) // 设置加载失败后的图片
                .setFailureDrawableId(R.mipmap.miaoju).build();
        return  imageOptions;

    }

    /**
     * Only the placeholders are set, so the library's default scale type applies.
     */
    public ImageOptions getImageLogin(){
        ImageOptions imageOptions = new ImageOptions.Builder()
                .setLoadingDrawableId(R.mipmap.dlyphone) // 设置加载失败后的图片
                .setFailureDrawableId(R.mipmap.dlyphone).build();
        return  imageOptions;

    }

    public ImageOptions getImageModelLauncher() {
        ImageOptions imageOptions = new ImageOptions.Builder()
                .setSize(225, 225)
                .setRadius(DensityUtil.dip2px(360))
                .setCrop(true) // 很多时候设置了合适的scaleType也不需要它.
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP) // 设置加载过程中的图片
                .setLoadingDrawableId(R.mipmap.mmw_c_mr_img) // 设置加载失败后的图片
                .setFailureDrawableId(R.mipmap.mmw_c_mr_img)
                .build();
        return imageOptions;
    }

    public ImageOptions getHeadImageOptions(){
        // setCircular crops the result to a circle.
        return new  ImageOptions.Builder().setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                .setLoadingDrawableId(R.mipmap.mmw_c_mr_img) // 设置加载失败后的图片
                .setFailureDrawableId(R.mipmap.mmw_c_mr_img)
                .setCircular(true)
                .build();
    }

    public ImageOptions getRoundCornerOptions()
    {
        // A 20 dp radius, for example 60 px at density 3.0.
        ImageOptions options = new ImageOptions.Builder()
                .setRadius(DensityUtil.dip2px(20))
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP).setLoadingDrawableId(R.mipmap.mmw_c_mr_img)
                .setFailureDrawableId(R.mipmap.mmw_c_mr_img)
                .build();

        return options;

    }

    /**
     * Non-static inner class, so each instance keeps a reference to its BitmapUtils.
     */
    class CacheCallbackImpl implements Callback.CacheCallback<Drawable>{

        /**
         * The scales default to 0; if a setter is skipped, the matching minimum size becomes 0.
         */
        float widthScale;
        float heightScale;
        View mView;

        public CacheCallbackImpl() {

        }

        public CacheCallbackImpl setWidthScale(float widthScale) {
            this.widthScale = widthScale;
            return this;
        }

        public CacheCallbackImpl setHeightScale(float heightScale) {
            this.heightScale = heightScale;
            return this;
        }
        public CacheCallbackImpl setView(View view){
            this.mView = view;
            return this;
        }

        @Override
        public boolean onCache(Drawable result) {
            return false;
        }

        @Override
        public void onSuccess(Drawable result) {
            // For example, a drawable with minimum 100 x 200 px and scales 2.0 x 1.5 gives a
            // minimum width of 200 and height of 300. The int casts truncate fractions.
            int measureHeight = result.getMinimumHeight();
            int measureWidth = result.getMinimumWidth();

            int realHeight = (int) (measureHeight * heightScale);
            int realWidth =(int) (measureWidth * widthScale);
            // mView must already be set; both bind methods set it before loading starts.
            mView.setMinimumHeight(realHeight);
            mView.setMinimumWidth(realWidth);

        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {

        }

        @Override
        public void onCancelled(Callback.CancelledException cex) {

        }

        @Override
        public void onFinished() {

        }
    }

    /**
     * 按图片尺寸和比例设置控件的最小宽高
     * @param imageView
     * @param url
     * @param widthScale
     * @param heightScale
     */
    public void bind(ImageView imageView, String url, float widthScale, float heightScale){
        // The setters return the callback itself, so the scales and target view are set in one
        // chain.
        BitmapUtils.CacheCallbackImpl cacheCallback = new BitmapUtils.CacheCallbackImpl();
        cacheCallback.setWidthScale(widthScale).setHeightScale(heightScale).setView(imageView);
        x.image() .bind(imageView, url, cacheCallback);
    }

    /**
     * Same as bind above, with caller-supplied options applied to the load.
     */
    public void bind(ImageView imageView, String url, ImageOptions imageOptions, float widthScale, float heightScale){
        BitmapUtils.CacheCallbackImpl cacheCallback = new BitmapUtils.CacheCallbackImpl();
        cacheCallback.setWidthScale(widthScale).setHeightScale(heightScale).setView(imageView);
        x.image() .bind(imageView, url, imageOptions, cacheCallback);
    }
}
