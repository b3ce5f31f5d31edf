/*
 * Opens the Umeng share board for a ThirdShare and reports each share outcome to a
 * UMShareStateListener. init must supply the Activity and setUmShareListener the listener before
 * showThirdShareUI is called. That method stores the share and opens a board of five platforms,
 * with this object as both the click callback and the result callback. When a platform is tapped,
 * onclick builds the thumbnail and sends either a web link or text plus image. The result
 * callbacks then map each outcome to the listener's status codes.
 */
package com.lanvirel.android.smarthome.house.share;

import android.app.Activity;

import com.lanvirel.android.smarthome.house.R;
import com.lanvirel.android.smarthome.house.js.data.ThirdShare;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.ShareBoardConfig;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.io.File;

/**
 * 第三方分享
 *
 */

public class ThirdShareManager implements ShareBoardlistener,UMShareListener {


    public static ThirdShareManager instance=null;

    /**
     * Creates the instance on the first call and returns it afterward, so the Activity, listener
     * and current share are shared by every caller.
     */
    public static synchronized ThirdShareManager getInstance(){
        if(instance==null){
            synchronized (ThirdShareManager.class){
                if(instance==null){
                    instance = new ThirdShareManager();
                }
            }
        }
        return instance;
    }
    private Activity activity = null;

    private ShareAction mShareAction = null;
    private UMShareStateListener umShareListener = null;

    public void setUmShareListener(UMShareStateListener umShareListener) {
        this.umShareListener = umShareListener;
    }

    public void init(Activity activity) {
        this.activity = activity;
    }


    /**
     * The share being shown; it is replaced on each showThirdShareUI call and read when the user
     * picks a platform.
     */
    ThirdShare share;

    public void showThirdShareUI(ThirdShare share) {
        this.share = share;
        // A new ShareAction is built on every call, and onclick sends through this latest one.
        mShareAction = new ShareAction(this.activity)
                .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.SINA,
                        SHARE_MEDIA.ALIPAY)
                .setShareboardclickCallback(this)
                .setCallback(this);
        mShareAction.open(new ShareBoardConfig());
    }

    @Override
    public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
        UMImage image = null;
        if (share != null) {
            String path = share.getImagePath();
            // A path starting with "http" becomes a remote image and an existing file a local one.
            // A missing file or an empty path falls back to the bundled miaoju drawable; for
            // example, a non-existent "/sdcard/a.png" yields the drawable.
            if (!path.equals("")) {
                //网络图片
                if (path.startsWith("http")) {
                    image = new UMImage(this.activity, path);
                }
                //本地图片
                else {
                    File file = new File(path);
                    if (file.exists()) {
                        image = new UMImage(this.activity, file);
                    } else {
                        image = new UMImage(this.activity, R.mipmap.miaoju);
                    }

                }
            } else {
                image = new UMImage(this.activity, R.mipmap.miaoju);
            }
        }
        // The "url" type sends the image as the link's thumbnail, while "image" and "text" send
        // text plus image; any other type sends nothing.
        if (share.getShareType().equals("url")) {
            UMWeb web = new UMWeb(share.getUrl());
            web.setTitle(share.getTitle());//标题
            web.setThumb(image);  //缩略图
            web.setDescription(share.getText());//描述
            mShareAction.setPlatform(share_media).withMedia(web).share();

        } else if (share.getShareType().equals("image") ||
                share.getShareType().equals("text")) {

            mShareAction.setPlatform(share_media).withText(share.getText())
                    .withMedia(image)
                    .share();
        }
        mShareAction.setCallback(this);
    }

    @Override
    public void onStart(SHARE_MEDIA share_media) {

    }

    @Override
    public void onResult(SHARE_MEDIA share_media) {
        // Status 1 is reported, with the platform's string form as the type.
        umShareListener.shareState(1, "分享成功", share_media + "");
    }

    @Override
    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
        // Only errors whose message starts with the "错误码：2008" prefix are split by platform:
        // WEIXIN and QQ get a not-installed message, and every other platform gets the generic
        // failure text.
        if (throwable.getMessage().startsWith("错误码：2008")) {
            if (share_media == SHARE_MEDIA.WEIXIN) {
                umShareListener.shareState(-1, "未安装微信", share_media + "");
            } else if (share_media == SHARE_MEDIA.QQ) {
                umShareListener.shareState(-1, "未安装QQ", share_media + "");
            } else {
                umShareListener.shareState(-1, "分享失败", share_media + "");
            }
        } else {
            umShareListener.shareState(-1, "分享失败", share_media + "");
        }
    }

    @Override
    public void onCancel(SHARE_MEDIA share_media) {
        // Cancellation is reported with status -2.
        umShareListener.shareState(-2, "用户取消分享", share_media + "");
    }
}
