/*
 * Full-screen viewer opened with either a "screenshotPath" extra or a "localVideo" path. A
 * screenshot path shows all local photos in a ViewPager starting at the "position" extra, while a
 * video path plays that file in a VideoView with a play/pause control. When both are present, the
 * video branch runs second and its visibility settings win. Orientation drives the layout: the
 * fullscreen button requests landscape, and onConfigurationChanged swaps the title and controls
 * for a back overlay and toggles the window fullscreen flags. Pressing back in landscape returns
 * to portrait before the screen finishes.
 */
package com.lanvirel.android.smarthome.house.hkipc;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.lanvirel.android.smarthome.house.R;
import com.lanvirel.android.smarthome.house.adapter.CameraPhotoPageAdapter;
import com.lanvirel.android.smarthome.house.base.BaseActivity;
import com.lanvirel.android.smarthome.house.hkipc.entity.LocalCameraFileBean;
import com.lanvirel.android.smarthome.house.hkipc.utils.CameraFileManager;
import com.lanvirel.android.smarthome.house.util.StatusBarUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_camera_show)
public class CameraShowActivity extends BaseActivity {

    @ViewInject(R.id.viewPager)
    ViewPager viewPager;
    @ViewInject(R.id.rl_back)
    RelativeLayout mRlBack;
    @ViewInject(R.id.rl_title)
    RelativeLayout mRlTitle;
    @ViewInject(R.id.videoView)
    VideoView mVideo;
    @ViewInject(R.id.realplay_control_rl)
    LinearLayout mLlControl;
    @ViewInject(R.id.realplay_play_btn)
    ImageButton mBtnPlay;
    @ViewInject(R.id.video_relative)
    RelativeLayout mRlVideo;
    /**
     * Reloaded from CameraFileManager rather than passed in; the position extra is used as an
     * index into this list.
     */
    private List<LocalCameraFileBean> mPhotoList = new ArrayList<>();
    private CameraPhotoPageAdapter mPageAdapter;
    private String mVideoPath;
    private String mScreenshotPath;
    private int mPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setColor(this, ContextCompat.getColor(this, R.color.color_white_100));
        StatusBarUtils.setTextDark(this, true);

        initView();
    }

    private void initView() {
        if (getIntent() != null) {
            mVideoPath = getIntent().getStringExtra("localVideo");
            // Defaults to 0, the first page, when the extra is absent.
            mPosition = getIntent().getIntExtra("position", 0);
            mScreenshotPath = getIntent().getStringExtra("screenshotPath");
        }
        // The photo branch runs only for a non-empty screenshot path, so a video-only launch
        // leaves the pager without an adapter.
        if (!TextUtils.isEmpty(mScreenshotPath)) {
            mRlVideo.setVisibility(View.GONE);
            viewPager.setVisibility(View.VISIBLE);
            mPhotoList = CameraFileManager.getPhotoList();
            mPageAdapter = new CameraPhotoPageAdapter(context, mPhotoList);
            viewPager.setAdapter(mPageAdapter);
            viewPager.setCurrentItem(mPosition);
        }

        // Playback starts as soon as the view is set up, without waiting for a tap.
        if (!TextUtils.isEmpty(mVideoPath)) {
            mRlVideo.setVisibility(View.VISIBLE);
            viewPager.setVisibility(View.GONE);
            mVideo.setVideoPath(mVideoPath);
            mVideo.start();
        }
    }

    @Event(value = {R.id.main_back, R.id.btn_back, R.id.realplay_play_btn, R.id.video_btn_update, R.id.fullscreen_button})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                // This back button only returns the screen to portrait; it never finishes the
                // activity.
                if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
                    this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//横竖屏切换
                }
                break;

            case R.id.realplay_play_btn:
                // Toggles playback and swaps the button background to match the new state.
                if (mVideo.isPlaying()) {
                    mVideo.pause();
                    mBtnPlay.setBackgroundResource(R.drawable.play_stop_selector);
                } else {
                    mVideo.start();
                    mBtnPlay.setBackgroundResource(R.drawable.play_play_selector);
                }
                break;
            case R.id.fullscreen_button:
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);//横竖屏切换
                break;
            case R.id.main_back:
                finish();
                this.overridePendingTransition(R.anim.activity_left_in, R.anim.activity_right_out);
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Landscape hides the title and controls, shows the back overlay and lets the video
        // container fill the screen. Any other orientation restores the normal layout with a
        // wrap-content height.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mRlBack.setVisibility(View.VISIBLE);
            mRlTitle.setVisibility(View.GONE);
            mLlControl.setVisibility(View.GONE);
            ViewGroup.LayoutParams layoutParams = mRlVideo.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            mRlVideo.setLayoutParams(layoutParams);
            fullScreen(true);
        } else {
            mRlBack.setVisibility(View.GONE);
            mRlTitle.setVisibility(View.VISIBLE);
            mLlControl.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams layoutParams = mRlVideo.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            mRlVideo.setLayoutParams(layoutParams);
            fullScreen(false);
        }
    }

    @Override
    public void onBackPressed() {
        // In landscape, back rotates to portrait first, so leaving from landscape takes two
        // presses.
        if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//横竖屏切换
        } else {
            finish();
            this.overridePendingTransition(R.anim.activity_left_in, R.anim.activity_right_out);
        }
    }

    /**
     * Sets or clears FLAG_FULLSCREEN through the window attributes together with
     * FLAG_LAYOUT_NO_LIMITS, so the two flags always change as a pair.
     */
    private void fullScreen(boolean enable) {
        if (enable) {
            //全屏
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(lp);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        } else {
            WindowManager.LayoutParams attr = getWindow().getAttributes();
            attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(attr);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
