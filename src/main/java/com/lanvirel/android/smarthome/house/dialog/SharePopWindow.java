/*
 * Shows a full-screen, bottom-anchored popup of share targets and sends a ThirdShare payload to
 * the chosen platform through the Umeng ShareAction API. A caller builds it either with a
 * ThirdShare directly or with a string that MiotParseContainer parses into one. The caller may
 * then register a UMShareStateListener, and then calls showPopwindow. Each target click calls
 * share and then closes the popup. share picks a thumbnail, builds either a web share or a
 * text-and-image share, and registers this object as the callback. The callback methods report to
 * the listener as a code, a message and the platform name: 0 launched, 1 success, -1 failure, -2
 * cancelled.
 */
package com.lanvirel.android.smarthome.house.dialog;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lanvirel.android.smarthome.house.R;
import com.lanvirel.android.smarthome.house.js.MiotParseContainer;
import com.lanvirel.android.smarthome.house.js.data.ThirdShare;
import com.lanvirel.android.smarthome.house.share.UMShareStateListener;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.io.File;

public class SharePopWindow extends PopupWindow implements View.OnClickListener, UMShareListener {
    private ShareAction mShareAction;
    private Context mContext;
    /**
     * The popup that is actually displayed. It is created on the first showPopwindow call and
     * reused afterwards, so inflation and listener wiring happen only once.
     */
    private PopupWindow mSharePopWindow;
    private ThirdShare mThirdShare;
    private UMShareStateListener umShareListener = null;
    /**
     * When true, initListener hides the popup title. The two-argument constructor leaves it false,
     * so the title shows.
     */
    private boolean isPugin;


    public SharePopWindow(Context mContext, ThirdShare mThirdShare) {
        super();
        this.mContext = mContext;
        this.mThirdShare = mThirdShare;
        setOutsideTouchable(true);
    }

    /**
     * Parses str through the shared MiotParseContainer singleton. If parsing throws, the exception
     * is printed and mThirdShare stays null, and then share does nothing.
     */
    public SharePopWindow(Context mContext, String str, boolean isPugin) {
        super();
        this.mContext = mContext;
        this.isPugin = isPugin;
        try {
            MiotParseContainer.getInstance().parseContainer(str);
            MiotParseContainer.getInstance().parseThirdShare();
            mThirdShare = MiotParseContainer.getInstance().thirdShare;
        } catch (Exception e) {
            e.printStackTrace();
        }
        setOutsideTouchable(true);
    }

    public void setUmShareListener(UMShareStateListener umShareListener) {
        this.umShareListener = umShareListener;
    }

    /**
     * mContext must be an Activity. The share code and the decor-view lookup here cast it, and any
     * other Context throws ClassCastException.
     */
    public void showPopwindow() {
        View view = null;
        if (mSharePopWindow == null) {
            mSharePopWindow = new SharePopWindow(mContext, mThirdShare);
            mSharePopWindow = new PopupWindow(view, ActionBar.LayoutParams.FILL_PARENT, ActionBar.LayoutParams.FILL_PARENT);
            LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            view = inflater.inflate(R.layout.popwindow_share, null);

            mSharePopWindow.setContentView(view);
            // Paired with outside-touchable and focusable, the background lets touches outside and
            // the back key close the popup.
            mSharePopWindow.setBackgroundDrawable(new BitmapDrawable());
            mSharePopWindow.setOutsideTouchable(true);
            mSharePopWindow.setFocusable(true);//窗口是否获取焦点，只有获取焦点才能响应点击事件，否则按返回键或者点击外面popwindow无法响应
            // Listeners are bound inside the null check, so calling showPopwindow again only
            // re-shows the existing view.
            initListener(view);

        }
        if (!mSharePopWindow.isShowing()) {
            //show popwindow 从底部弹起显示
             mSharePopWindow.showAtLocation(((Activity) mContext).getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        }

    }

    private void initListener(View view) {
        TextView shareTitle = (TextView) view.findViewById(R.id.popwindow_title);
        CheckBox qq = (CheckBox) view.findViewById(R.id.popwindow_QQ);
        CheckBox sina = (CheckBox) view.findViewById(R.id.popwindow_sina);
        CheckBox wechat = (CheckBox) view.findViewById(R.id.popwindow_wechat);
        CheckBox wxcircle = (CheckBox) view.findViewById(R.id.popwindow_wxcircle);
        CheckBox alipay = (CheckBox) view.findViewById(R.id.popwindow_alipay);
        TextView mShareCancel = (TextView) view.findViewById(R.id.popwindow_share_cancel);

        // Hidden for the string constructor when isPugin is passed as true.
        shareTitle.setVisibility(isPugin?View.GONE:View.VISIBLE);

        //点击事件
        qq.setOnClickListener(this);
        sina.setOnClickListener(this);
        wechat.setOnClickListener(this);
        wxcircle.setOnClickListener(this);
        alipay.setOnClickListener(this);
        mShareCancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Every platform case starts the share and then dismisses. Cancel only dismisses. The
        // outcome arrives later through onResult, onError or onCancel.
        switch (view.getId()) {
            case R.id.popwindow_QQ:
                share(SHARE_MEDIA.QQ);
                dismissPopWindow();
                break;
            case R.id.popwindow_sina:
                share(SHARE_MEDIA.SINA);
                dismissPopWindow();
                break;
            case R.id.popwindow_wechat:
                share(SHARE_MEDIA.WEIXIN);
                dismissPopWindow();
                break;
            case R.id.popwindow_wxcircle:
                share(SHARE_MEDIA.WEIXIN_CIRCLE);
                dismissPopWindow();
                break;
            case R.id.popwindow_alipay:
                share(SHARE_MEDIA.ALIPAY);
                dismissPopWindow();
                break;
            case R.id.popwindow_share_cancel:
                dismissPopWindow();
                break;
        }
    }

    /**
     * Does nothing at all when mThirdShare is null, including the launch notification at the end.
     */
    private void share(SHARE_MEDIA shareMedia) {
        mShareAction = new ShareAction((Activity) mContext);

        if (mThirdShare != null) {
            UMImage image = null;
            String ImagePath = mThirdShare.getImagePath();
            if (!ImagePath.equals("")) {
                if (ImagePath.startsWith("http")) {
                    image = new UMImage(mContext, ImagePath);
                } else {
                    if (new File(ImagePath).exists()) {  //分享具体的文件
                        image = new UMImage(mContext, new File(ImagePath));

                    } else {
                        image = new UMImage(mContext, R.mipmap.miaoju);
                    }
                }
            } else {  //没有分享图片 logo
                image = new UMImage(mContext, R.mipmap.miaoju);
            }

            // A share type of "url" sends a web card whose link, title, thumbnail and description
            // come from mThirdShare. "image" and "text" both send the text together with the
            // chosen image. Any other type sends nothing, yet the launch state below is still
            // reported.
            if (mThirdShare.getShareType().equals("url")) {
                UMWeb web = new UMWeb(mThirdShare.getUrl());
                web.setTitle(mThirdShare.getTitle());//标题
                web.setThumb(image);  //缩略图
                web.setDescription(mThirdShare.getText());//描述

                mShareAction.setPlatform(shareMedia).withMedia(web)
                        .setCallback(this)
                        .share();
            } else {
                if (mThirdShare.getShareType().equals("image") ||
                        mThirdShare.getShareType().equals("text")) {

                    mShareAction.setPlatform(shareMedia)
                            .withText(mThirdShare.getText())
                            .withMedia(image)
                            .setCallback(this)
                            .share();

                }
            }

            // Code 0 is sent as soon as share() is called, before the platform answers. The
            // listener can therefore receive 0 followed later by 1, -1 or -2.
            if (umShareListener != null) {
                umShareListener.shareState(0, "launch share", shareMedia + "");
            }
        }
    }

    /**
     * Does nothing if the popup was never built or is already hidden, so every onClick branch can
     * call it unconditionally.
     */
    private void dismissPopWindow() {
        if (mSharePopWindow != null && mSharePopWindow.isShowing()) {
            mSharePopWindow.dismiss();
        }

    }

    //*****************UmShare Listener************************
    @Override
    public void onStart(SHARE_MEDIA share_media) {

    }

    /**
     * Code 1 carries the localized success string and the platform name in text form.
     */
    @Override
    public void onResult(SHARE_MEDIA share_media) {
        if (umShareListener != null) {
            umShareListener.shareState(1, mContext.getString(R.string.t_main_share_success), "" + share_media);// 分享成功
        }
    }

    /**
     * A message beginning with the given prefix is reported with the not-installed string. Every
     * other error uses the general failure string. Both use code -1, so the listener tells them
     * apart only by the message.
     */
    @Override
    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
        if (throwable.getMessage().startsWith("错误码：2008")) {
            if (umShareListener != null) {
                umShareListener.shareState(-1, mContext.getString(R.string.t_main_not_installed), "" + share_media);// 分享失败类型：客户端没有安装
            }
        } else {
            if (umShareListener != null) {
                umShareListener.shareState(-1, mContext.getString(R.string.t_main_share_fail), "" + share_media);// 分享失败
            }
        }
    }

    /**
     * Code -2 marks a share that the user cancelled on the platform side.
     */
    @Override
    public void onCancel(SHARE_MEDIA share_media) {
        if (umShareListener != null) {
            umShareListener.shareState(-2, mContext.getString(R.string.t_main_cancel_share), "" + share_media);// 取消分享
        }
    }
}
