/*
 * Plays back recordings stored on a camera's storage for one chosen day, using one EZPlayer in
 * both a portrait and a landscape layout. Startup runs a DeviceTask for
 * EZRealPlayActivity.serialNo on mHandler. Its message 202 copies the camera and device info from
 * EzOpenManager and asks the presenter for storage status. That result starts a record-file search
 * over the day shown in record_tv_time, and the search result draws both time bars and plays the
 * first file. Taps on a time bar come back through onTickTime to restart playback, while player
 * messages on the same Handler drive the loading view, the controls and the verify-code prompt.
 */
package com.lanvirel.android.smarthome.house.hkipc;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvirel.android.ezopen.sdk.EzCommonOpenSDK;
import com.lanvirel.android.ezopen.sdk.EzOpenManager;
import com.lanvirel.android.ezopen.task.DeviceTask;
import com.lanvirel.android.ezopen.utils.DensityUtils;
import com.lanvirel.android.ezopen.utils.ScreenOrientationHelper;
import com.lanvirel.android.ezopen.view.VerifyCodeInput;
import com.lanvirel.android.nativehost.lib.utils.ToastUtil;
import com.lanvirel.android.smarthome.house.R;
import com.lanvirel.android.smarthome.house.base.BaseUrlActivity;
import com.lanvirel.android.smarthome.house.hkipc.camera.CameraContract;
import com.lanvirel.android.smarthome.house.hkipc.camera.CameraModel;
import com.lanvirel.android.smarthome.house.hkipc.camera.CameraPresenter;
import com.lanvirel.android.smarthome.house.hkipc.view.RemoteFileTimeBar;
import com.lanvirel.android.smarthome.house.util.ACache;
import com.lanvirel.android.smarthome.house.util.NavigationBarUtil;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.EZPlayer;
import com.videogo.openapi.bean.EZCameraInfo;
import com.videogo.openapi.bean.EZDeviceInfo;
import com.videogo.openapi.bean.EZDeviceRecordFile;
import com.videogo.openapi.bean.EZStorageStatus;
import com.videogo.util.LocalInfo;
import com.videogo.util.Utils;
import com.videogo.widget.CustomRect;
import com.videogo.widget.CustomTouchListener;
import com.videogo.widget.TimeBarHorizontalScrollView;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Random;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * Acts as the camera presenter's view and also listens to both time bars, to Handler messages, to
 * the surface lifecycle and to verify-code input. Of the presenter callbacks, only the
 * storage-status and record-search results have bodies here.
 */
@ContentView(R.layout.activity_device_record)
public class DeviceRecordActivity extends BaseUrlActivity<CameraPresenter, CameraModel> implements RemoteFileTimeBar.OnTickTimeListener, Handler.Callback, SurfaceHolder.Callback, CameraContract.View, VerifyCodeInput.VerifyCodeInputListener {
    /**
     * Video output. surfaceCreated captures its holder, and startPlayBack hands that holder to the
     * player.
     */
    @ViewInject(R.id.main_surface)
    SurfaceView main_surface;
    /**
     * Loading indicator. Its tag holds the progress value last requested by showLoadProgress, so
     * an older delayed update can tell it is stale.
     */
    @ViewInject(R.id.main_load_view)
    LoadingView main_load_view;

    //竖屏时控制图标
    @ViewInject(R.id.device_record_iv_fullscreen)
    ImageView iv_fullscreen;
    /**
     * Portrait pause/resume button. It stays unclickable from initView until handlePlaySuccess.
     */
    @ViewInject(R.id.device_record_iv_stop)
    ImageView iv_stop;
    /**
     * Portrait sound toggle. Like iv_stop, it becomes clickable only in handlePlaySuccess.
     */
    @ViewInject(R.id.device_record_iv_sound)
    ImageView iv_sound;

    /**
     * Resized to the same width and height as the surface in setRemotePlayBackSvLayout.
     */
    @ViewInject(R.id.ll_container_all)
    LinearLayout ll_container_all;
    /**
     * Shows the playback time as HH:mm:ss. The tick and play-next callbacks write to it only while
     * in portrait.
     */
    @ViewInject(R.id.remoteplayback_time_tv)
    TextView time_tv;
    /**
     * Portrait time bar. playRecordNext on it picks the file index that onTickTime plays.
     */
    @ViewInject(R.id.remoteplayback_file_time_bar)
    RemoteFileTimeBar time_bar;
    /**
     * Title bar, shown in portrait and hidden in landscape.
     */
    @ViewInject(R.id.rl_title)
    RelativeLayout rl_title;

    //横屏时控制图标
    @ViewInject(R.id.record_iv_land)
    ImageView record_iv_land;
    /**
     * initView sets its top margin to 22dp.
     */
    @ViewInject(R.id.record_iv_portrait)
    ImageView record_iv_portrait;
    /**
     * Scroll container of the landscape bar. In landscape its bottom margin is set to 0 when the
     * device has no navigation bar.
     */
    @ViewInject(R.id.remoteplayback_land_timebar)
    TimeBarHorizontalScrollView land_timebar;
    /**
     * Landscape time bar. It is redrawn with the same file list as time_bar.
     */
    @ViewInject(R.id.remoteplayback_file_time_land_bar)
    RemoteFileTimeBar time_land_bar;
    /**
     * Landscape back area. A tap on the surface toggles it with the other landscape controls.
     */
    @ViewInject(R.id.record_rl_back)
    RelativeLayout record_rl_back;
    @ViewInject(R.id.device_record_iv_land_sound)
    ImageView iv_land_sound;
    @ViewInject(R.id.device_record_iv_land_stop)
    ImageView iv_land_stop;
    /**
     * Landscape control row holding iv_land_sound and iv_land_stop.
     */
    @ViewInject(R.id.record_ll_land_control)
    LinearLayout record_ll_land_control;
    /**
     * Tip shown when a tap lands on no record file. It is hidden again once playback succeeds or a
     * seek position is reported.
     */
    @ViewInject(R.id.record_tv_tip)
    TextView record_tv_tip;
    /**
     * Holds the chosen day as year/MM/dd. startPlayBack splits it on '/' and the record search
     * derives its range from it, so its text must keep the format initView writes.
     */
    @ViewInject(R.id.record_tv_time)
    TextView record_tv_time;

    private EZCameraInfo mCameraInfo = null;                            //摄像头信息
    private EZDeviceInfo mEZDeviceInfo = null;                          //设备信息
    private EZOpenSDK mEZOpenSDK = null;                                //萤石云SDK
    private EZPlayer mEZPlayer = null;                                  //萤石云播放器
    /**
     * Created in initData on the main thread. DeviceTask and the player send their messages to it,
     * and the navigation-bar hide runnable and the loading-progress runnable are posted on it.
     */
    private Handler mHandler = null;
    /**
     * Screen-size holder read by setRemotePlayBackSvLayout to size the surface.
     */
    private LocalInfo mLocalInfo = null;
    private ScreenOrientationHelper mOrientationHelper;
    private CustomTouchListener mRemotePlayBackTouchListener = null;     //视频界面触控监听器
    /**
     * 0.5625 is 9/16. setRemotePlayBackSvLayout also uses it for the default height, so a 1080 px
     * wide screen gives (int) 607.5 = 607 px.
     */
    private float mRealRatio = 0.5625f;                                  //视频的分辨比例
    private SurfaceHolder mRealPlaySh;                                   //播放surface
    private List<EZDeviceRecordFile> mEzDeviceRecordFiles = null;       //远程录像文件
    /**
     * Other methods compare this with the literal 1, which is the value of
     * Configuration.ORIENTATION_PORTRAIT.
     */
    private int mOrientation = Configuration.ORIENTATION_PORTRAIT;      //屏幕方向

    /**
     * Holds the seek start last built by startPlayBack.
     */
    private Calendar mCalendar = Calendar.getInstance();
    private int mPosition = -1;
    /**
     * True while paused. stop() changes it only when the player's pause or resume call returns
     * true.
     */
    private boolean isStop = false;
    /**
     * Tracks whether the player's sound is on. Like isStop, it changes only on a successful player
     * call.
     */
    private boolean isOpenSound = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initNavigationBar must come last because it posts to mHandler, which initData creates.
        // Called earlier, it would use a null handler.
        super.onCreate(savedInstanceState);
        DeviceRecordUtils.setStatus(this);
        initView();
        initData();
        initListener();
        initNavigationBar();
    }

    /**
     * Resets the screen to today with stop and sound disabled, before any record file is known.
     */
    private void initView() {
        Calendar c = Calendar.getInstance();
        c.setTime(new Date(System.currentTimeMillis()));
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);
        // Calendar.MONTH is zero-based, hence month + 1. startPlayBack later subtracts 1 again
        // when it parses this text.
        record_tv_time.setText(String.format("%4d/%02d/%02d", year, month + 1, day));
        isStop = false;
        isOpenSound = false;
        // These buttons call mEZPlayer directly, so they stay disabled until handlePlaySuccess, by
        // which time the player exists.
        iv_stop.setClickable(false);
        iv_sound.setClickable(false);
        time_bar.setHeight(97);
        time_land_bar.setHeight(97);

        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) record_iv_portrait.getLayoutParams();
        lp.topMargin = Utils.dip2px(this, 22);
        record_iv_portrait.setLayoutParams(lp);
    }

    /**
     * Registers this activity for surface callbacks, records the screen metrics, then starts the
     * DeviceTask whose reply arrives in handleMessage.
     */
    private void initData() {
        main_surface.getHolder().addCallback(this);

        //本地信息工具类
        mLocalInfo = LocalInfo.getInstance();
        // The second setScreenWidthHeight call below overwrites this one with the display's own
        // metrics.
        mLocalInfo.setScreenWidthHeight(DensityUtils.getScreenW(this), DensityUtils.getScreenH(this));
                final DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        mLocalInfo.setScreenWidthHeight(metric.widthPixels, metric.heightPixels);
        // Stores 25dp, rounded up, as the navigation-bar height; at density 3.0 that is ceil(75.0)
        // = 75 px. Portrait layout subtracts it from the usable height.
        mLocalInfo.setNavigationBarHeight((int) Math.ceil(25 * getResources().getDisplayMetrics().density));

        //初始化Handler
        mHandler = new Handler(this);

        //开始执行任务
        new DeviceTask(mHandler).execute(EZRealPlayActivity.serialNo);
    }

    /**
     * Connects the portrait bar, the orientation helper and the surface touch handling.
     */
    private void initListener() {
        time_bar.setOnTickTimeListener(this);

        //通过ScreenOrientationHelper设置屏幕自动旋转
        mOrientationHelper = new ScreenOrientationHelper(this, iv_fullscreen);
        // Sensor rotation stays on until onDestroy turns it off, and onStart/onStop forward to the
        // helper meanwhile.
        mOrientationHelper.enableSensorOrientation();

        // Zoom and drag are refused. The only gesture with an effect is a single tap, which
        // toggles the landscape controls.
        mRemotePlayBackTouchListener = new CustomTouchListener() {
            @Override
            public boolean canZoom(float scale) {
                return false;
            }

            @Override
            public boolean canDrag(int direction) {
                return false;
            }

            @Override
            public void onSingleClick() {
                onRemotePlayBackSvClick();
            }

            @Override
            public void onDoubleClick(MotionEvent e) {
            }

            @Override
            public void onZoom(float scale) {
            }

            @Override
            public void onDrag(int direction,float distanceX, float distanceY) {

            }

            @Override
            public void onEnd(int mode) {

            }

            @Override
            public void onZoomChange(float scale, CustomRect oRect, CustomRect curRect) {

            }
        };

        main_surface.setOnTouchListener(mRemotePlayBackTouchListener);
    }

    /**
     * 设置Activity隐藏底部导航栏
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void initNavigationBar() {
        //判断是否有导航栏
        if (NavigationBarUtil.checkDeviceHasNavigationBar(context)) {
            //Android4.4以上版本通过设置SYSTEM_UI_FLAG_IMMERSIVE_STICKY让Navigation自动显示、隐藏
            mHandler.postDelayed(mHideRunnable, 150);
            // Whenever the system bars become visible, the pending hide is cancelled and posted
            // again 2000 ms later, so the bars disappear 2 s after they last reappeared.
            getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int visibility) {
                    //唯一的一个参数对应的就是整个界面的Decor View的可见性
                    if (visibility == View.VISIBLE) {
                        //取消当前延时未完成的任务
                        mHandler.removeCallbacks(mHideRunnable);
                        //重新开启一个延时任务，一定延时后会自动隐藏NavigationBar
                        mHandler.postDelayed(mHideRunnable, 2000);
                    }
                }
            });
        }
    }

    /**
     * 隐藏导航栏
     */
    Runnable mHideRunnable = new Runnable() {
        // Posted from initNavigationBar 150 ms after start, and again after each reappearance of
        // the bars.
        @Override
        @SuppressLint("NewApi")
        public void run() {
            int flags;
            // From API 19 the immersive sticky flags keep the navigation bar hidden, and a swipe
            // shows it only briefly. Older versions get only HIDE_NAVIGATION, which the system
            // clears on the next touch.
            if (Build.VERSION.SDK_INT >= 19) {
                flags = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                        | View.SYSTEM_UI_FLAG_IMMERSIVE
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            } else {
                flags = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            }
            // Sets the flags on the decor view, so they apply to the whole window.
            getWindow().getDecorView().setSystemUiVisibility(flags);
        }
    };

    /**
     * 显示Loading,模拟加载进度
     *
     * @param progress
     */
    private void showLoadProgress(final int progress) {
        // Shows the loader at the given value and tags it with that value. The check 500 ms later
        // adds a random 0 to 19 only if no newer call has retagged it; for example,
        // showLoadProgress(0) may show 13 half a second later.
        main_load_view.setVisibility(View.VISIBLE);
        main_load_view.setTag(progress);
        main_load_view.setProgress(progress);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (main_load_view != null) {
                    Integer tag = (Integer) main_load_view.getTag();
                    // tag == progress unboxes the Integer. The added value is skipped when a later
                    // call changed the tag in between.
                    if (tag != null && tag == progress) {
                        Random r = new Random();
                        main_load_view.setProgress(progress + r.nextInt(20));
                    }
                }
            }
        }, 500);
    }

    /**
     * Plays a whole record file when hour, minute and second are all zero. Otherwise it seeks to
     * that time on the shown day and plays until the end of that file, so a tap at exactly
     * 00:00:00 plays the whole file. It returns without playing when camera info, the player or
     * device info is missing. The player is created once and then reused.
     */
    private void startPlayBack(int position, int hour, int minute, int second) {
        if (mCameraInfo == null) {
            return;
        }
        if (mEZPlayer == null) {
            mEZPlayer = EzCommonOpenSDK.getInstance().createPlayer(EZRealPlayActivity.serialNo, mCameraInfo.getCameraNo());
        }
        if (null == mEZPlayer) {
            return;
        }
        if (mEZDeviceInfo == null) {
            return;
        }
        // For an encrypted device, passes the verify code cached under the serial number, which
        // onInputVerifyCode stores.
        if (mEZDeviceInfo.getIsEncrypt() == 1) {
            mEZPlayer.setPlayVerifyCode(ACache.get(context).getAsString(EZRealPlayActivity.serialNo));
        }
        // Player messages, such as 205 and 206, are delivered to handleMessage. mRealPlaySh is
        // null until surfaceCreated runs, and surfaceCreated also passes the holder to an existing
        // player.
        mEZPlayer.setHandler(mHandler);
        mEZPlayer.setSurfaceHold(mRealPlaySh);
        //先停止，再开始
        mEZPlayer.stopPlayback();
        try {
            //延时200ms再开始播放
            Thread.sleep(200);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // position must be a valid index into a non-null mEzDeviceRecordFiles; callers pass 0 only
        // after checking that the list is non-empty, or an index chosen by a time bar.
        if (hour == 0 && minute == 0 && second == 0) {
            mEZPlayer.startPlayback(mEzDeviceRecordFiles.get(position));
        } else {
            Calendar c = Calendar.getInstance();
            // Splits the day label into its year, month and day fields. A month field of 07
            // becomes Calendar month 6.
            String[] ss = record_tv_time.getText().toString().split("/");
            c.set(Integer.parseInt(ss[0]), Integer.parseInt(ss[1]) - 1, Integer.parseInt(ss[2]), hour, minute, second);
            mCalendar = c;
            // The seek runs from the tapped moment to the selected file's stop time, and mCalendar
            // keeps that start.
            mEZPlayer.startPlayback(mCalendar, mEzDeviceRecordFiles.get(position).getStopTime());
        }
    }

    /**
     * Runs on player message 205. It hides the loader and tip, enables the controls, sets both
     * stop icons to zt (the icon stop() uses when not paused) and tries to turn sound on.
     */
    private void handlePlaySuccess() {
        main_load_view.setVisibility(View.GONE);
        record_tv_tip.setVisibility(View.GONE);
        iv_stop.setClickable(true);
        iv_sound.setClickable(true);
        isStop = false;
        iv_stop.setImageResource(R.mipmap.zt);
        iv_land_stop.setImageResource(R.mipmap.zt);
        // The sound flag and icons change only if openSound returns true. On failure they keep
        // their previous state.
        if (mEZPlayer.openSound()) {
            isOpenSound = true;
            iv_sound.setImageResource(R.mipmap.sy);
            iv_land_sound.setImageResource(R.mipmap.sy);
        }
    }


    /**
     * Moves the day label back by one day, then restarts the storage-status and record-search
     * chain for the new day.
     */
    @Event(value = R.id.remoteplayback_time_reduce_tv, type = View.OnClickListener.class) //时间——
    private void reduce(View view) {
        String record_date = DeviceRecordUtils.changeDate(record_tv_time.getText().toString(), 1, false);
        record_tv_time.setText(record_date);
        mPresenter.getStorageStatus();
    }

    @Event(value = R.id.remoteplayback_time_tv, type = View.OnClickListener.class) //时间++
    private void add(View view) {

        // Advances the day only when isOverCurrentTime returns false for the current label. The
        // click is bound to remoteplayback_time_tv, the same view as time_tv.
        if (!DeviceRecordUtils.isOverCurrentTime(record_tv_time.getText().toString())) {
            String record_date = DeviceRecordUtils.changeDate(record_tv_time.getText().toString(), 1, true);
            record_tv_time.setText(record_date);
            mPresenter.getStorageStatus();
        }
    }

    /**
     * Closes the screen with a left-in/right-out transition. onDestroy releases the player
     * afterwards.
     */
    @Event(value = R.id.remoteaplayback_back_iv, type = View.OnClickListener.class) //退出
    private void back(View view) {
        finish();
        overridePendingTransition(R.anim.activity_left_in, R.anim.activity_right_out);
    }

    /**
     * Shared by the portrait and landscape stop buttons. The state flips only when the player call
     * succeeds, and both icons are then set to match, bf when paused and zt otherwise.
     */
    @Event(value = {R.id.iv_land_stop, R.id.device_record_iv_stop}, type = View.OnClickListener.class) //暂停/播放
    private void stop(View view) {
        if (isStop) {
            if (mEZPlayer.resumePlayback()) {
                isStop = false;
            } else {
                isStop = true;
            }
        } else {
            if (mEZPlayer.pausePlayback()) {
                isStop = true;
            } else {
                isStop = false;
            }
        }
        if (isStop) {
            iv_stop.setImageResource(R.mipmap.bf);
            iv_land_stop.setImageResource(R.mipmap.bf);
        } else {
            iv_stop.setImageResource(R.mipmap.zt);
            iv_land_stop.setImageResource(R.mipmap.zt);
        }
    }

    /**
     * Shared by both sound buttons. It uses the same pattern as stop(): flip on success, then sync
     * both icons to sy (on) or jy (off).
     */
    @Event(value = {R.id.iv_land_sound, R.id.device_record_iv_sound}, type = View.OnClickListener.class)
    private void sound(View view) {
        if (isOpenSound) {
            if (mEZPlayer.closeSound()) {
                isOpenSound = false;
            } else {
                isOpenSound = true;
            }
        } else {
            if (mEZPlayer.openSound()) {
                isOpenSound = true;
            } else {
                isOpenSound = false;
            }
        }
        if (isOpenSound) {
            iv_sound.setImageResource(R.mipmap.sy);
            iv_land_sound.setImageResource(R.mipmap.sy);
        } else {
            iv_sound.setImageResource(R.mipmap.jy);
            iv_land_sound.setImageResource(R.mipmap.jy);
        }
    }

    /**
     * The portrait icon forces landscape and the landscape icon forces portrait. The layout switch
     * follows in onConfigurationChanged.
     */
    @Event(value = {R.id.device_record_iv_fullscreen, R.id.remoteplayback_land_land_iv}, type = View.OnClickListener.class)    //全屏
    private void fullSreen(@NonNull View v) {
        if (v.getId() == R.id.device_record_iv_fullscreen) {
            mOrientationHelper.landscape();
        }

        if (v.getId() == R.id.remoteplayback_land_land_iv) {
            mOrientationHelper.portrait();
        }
    }

    /**
     * Landscape back only rotates to portrait and does not close the screen.
     */
    @Event(value = R.id.remoteplayback_land_back_iv, type = View.OnClickListener.class) // 横屏退出
    private void land_back(View view) {
        mOrientationHelper.portrait();
    }

    /**
     * Connects the presenter with this view and the model, so that presenter results arrive
     * through the callbacks implemented below.
     */
    @Override
    public void initPresenter() {
        mPresenter.setVM(this, mModel);
    }

    @Override
    public void onTickTime(long[] tickMarks, boolean ismove, int position) {
        int hour = (int) tickMarks[0];
        int minute = (int) tickMarks[1];
        int second = (int) tickMarks[2];

        if (ismove) {
        } else {
            showLoadProgress(0);
            if (mOrientation == 1) {
                time_tv.setText(String.format("%02d:%02d:%02d", hour, minute, second));
            }
            // p is the file index chosen by the bar for the current orientation. A value of -1
            // means no file is there, so the tip shows, the loader hides and playback stops.
            int p = -1;
            if (mOrientation == 1) {
                p = time_bar.playRecordNext();
                mPosition = position;
            } else {
                p = time_land_bar.playRecordNext();
            }
            if (p == -1) {
                record_tv_tip.setVisibility(View.VISIBLE);
                main_load_view.setVisibility(View.GONE);
                if (mEZPlayer != null) {
                    mEZPlayer.stopPlayback();
                }
            } else {
                startPlayBack(p, 0, 0, 0);
            }

            // A reported position seeks into that file, replacing any play started above. For
            // example, position 2 at 10:15:30 ends with startPlayBack(2, 10, 15, 30), which plays
            // from 10:15:30 on the shown day to file 2's stop time.
            if (position != -1) {
                showLoadProgress(0);
                record_tv_tip.setVisibility(View.GONE);
                startPlayBack(position, hour, minute, second);
            }
        }

    }

    /**
     * Called as the bar moves to the next playing time. The label is updated only in portrait.
     */
    @Override
    public void onPlayNext(long[] time) {
        if (mOrientation == 1) {
            time_tv.setText(String.format("%02d:%02d:%02d", time[0], time[1], time[2]));
        }
    }

    /**
     * Skips all messages once the activity is finishing. Every path returns false, so the
     * Handler's own default handleMessage also runs.
     */
    @Override
    public boolean handleMessage(@NonNull Message msg) {
        if (this.isFinishing()) {
            return false;
        }
        switch (msg.what) {
            // Reply from the DeviceTask. Camera and device info are read from EzOpenManager's
            // static fields, and the storage-status request starts the search chain.
            case 202:
                mCameraInfo = EzOpenManager.mCameraInfo;
                mEZDeviceInfo = EzOpenManager.mEZDeviceInfo;
                mPresenter.getStorageStatus();
                break;
            case 205:
                handlePlaySuccess();
                break;
            case 206:
                // For either of these two arg1 codes, playback stops and the verify-code dialog
                // opens. Both of the dialog's callbacks replay file 0.
                if (msg.arg1 == 400035 || msg.arg1 == 400036) {
                    if (mEZPlayer != null) {
                        mEZPlayer.stopPlayback();
                    }
                    VerifyCodeInput.VerifyCodeInputDialog(context, this).show();
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mOrientation = newConfig.orientation;
        onOrientationChanged();
    }

    private void onOrientationChanged() {
        // Hides the surface while it is resized, then shows it again before the controls are
        // rebuilt.
        main_surface.setVisibility(View.INVISIBLE);
        setRemotePlayBackSvLayout();
        main_surface.setVisibility(View.VISIBLE);
        updateOperatorUI();
    }

    /**
     * 更新控制界面ui
     */
    private void updateOperatorUI() {
        // Each switch redraws the active bar and restarts playback at the start of file 0, so the
        // moment being played before rotation is not kept.
        if (mOrientation == 1) {
            //竖屏
            DeviceRecordUtils.fullScreen(this, false);
            rl_title.setVisibility(View.VISIBLE);
            time_bar.setVisibility(View.VISIBLE);
            time_bar.setOnTickTimeListener(this);
            // The bar is measured for the new orientation before it draws the file list.
            time_bar.getWidthByOrient(mOrientation);
            time_bar.drawSDCardRecordLayout(mEzDeviceRecordFiles);
            land_timebar.setVisibility(View.GONE);
            record_iv_land.setVisibility(View.GONE);
            record_rl_back.setVisibility(View.GONE);
            record_ll_land_control.setVisibility(View.GONE);

            long hour = time_land_bar.getLongs()[0];
            long minute = time_land_bar.getLongs()[1];
            long second = time_land_bar.getLongs()[2];
            // Only a non-empty list is played, so startPlayBack is never asked for index 0 of an
            // empty or null list from here.
            if (mEzDeviceRecordFiles != null && mEzDeviceRecordFiles.size() > 0) {
                Calendar start = mEzDeviceRecordFiles.get(0).getStartTime();
                time_bar.move(start);
                startPlayBack(0, 0, 0, 0);
                time_tv.setText(String.format("%02d:%02d:%02d", start.get(Calendar.HOUR_OF_DAY), start.get(Calendar.MINUTE), start.get(Calendar.SECOND)));
            }

        } else {
            //横屏
            DeviceRecordUtils.fullScreen(this, true);
            rl_title.setVisibility(View.GONE);
            land_timebar.setVisibility(View.VISIBLE);
            record_iv_land.setVisibility(View.VISIBLE);
            record_rl_back.setVisibility(View.VISIBLE);
            record_ll_land_control.setVisibility(View.VISIBLE);
            time_land_bar.setOnTickTimeListener(this);
            time_land_bar.getWidthByOrient(mOrientation);
            time_land_bar.drawSDCardRecordLayout(mEzDeviceRecordFiles);

            // Pins the landscape icon to the top of the landscape bar with a -22dp bottom margin.
            // The top margin is 22dp when there is no navigation bar and 0dp when there is one.
            boolean isNavigationBar = NavigationBarUtil.checkDeviceHasNavigationBar(context);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) record_iv_land.getLayoutParams();
            lp.addRule(RelativeLayout.ALIGN_TOP, R.id.remoteplayback_land_timebar);
            lp.bottomMargin = Utils.dip2px(this, -22);
            lp.topMargin = Utils.dip2px(this, isNavigationBar ? 0 : 22);
            record_iv_land.setLayoutParams(lp);
            // Resyncs the landscape sound icon with isOpenSound, since it could differ from the
            // portrait one.
            if (isOpenSound) {
                iv_land_sound.setImageResource(R.mipmap.sy);
            } else {
                iv_land_sound.setImageResource(R.mipmap.jy);
            }


            long hour = time_bar.getLongs()[0];
            long minute = time_bar.getLongs()[1];
            long second = time_bar.getLongs()[2];
            if (mEzDeviceRecordFiles != null && mEzDeviceRecordFiles.size() > 0) {
                time_land_bar.move(mEzDeviceRecordFiles.get(0).getStartTime());
                startPlayBack(0, 0, 0, 0);
            }

            if (!isNavigationBar){
                RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) land_timebar.getLayoutParams();
                layoutParams2.bottomMargin = 0;
                land_timebar.setLayoutParams(layoutParams2);
            }

        }
    }

    /**
     * 远程界面监听
     */
    private void onRemotePlayBackSvClick() {
        // Acts only in landscape. Each control is toggled separately, so they stay in step only
        // while all four start with the same visibility.
        if (mOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (record_iv_land.getVisibility() == View.VISIBLE) {
                record_iv_land.setVisibility(View.GONE);
            } else {
                record_iv_land.setVisibility(View.VISIBLE);
            }

            if (land_timebar.getVisibility() == View.VISIBLE) {
                land_timebar.setVisibility(View.GONE);
            } else {
                land_timebar.setVisibility(View.VISIBLE);
            }

            if (record_rl_back.getVisibility() == View.VISIBLE) {
                record_rl_back.setVisibility(View.GONE);
            } else {
                record_rl_back.setVisibility(View.VISIBLE);
            }

            if (record_ll_land_control.getVisibility() == View.VISIBLE) {
                record_ll_land_control.setVisibility(View.GONE);
            } else {
                record_ll_land_control.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 设置Surface的宽高比例
     */
    private void setRemotePlayBackSvLayout() {
        //设置playView布局
        boolean hasNavigationBar = NavigationBarUtil.checkDeviceHasNavigationBar(this);
        // In portrait the height limit is the screen height minus the stored 25dp bar. In
        // landscape it is the screen height plus the real navigation-bar height when one exists.
        int screenWidth = mLocalInfo.getScreenWidth();
        int maxPlayViewHeight = 0;
        if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
            maxPlayViewHeight = mLocalInfo.getScreenHeight() - mLocalInfo.getNavigationBarHeight();
        } else {
            if (hasNavigationBar) {
                maxPlayViewHeight = mLocalInfo.getScreenHeight() + NavigationBarUtil.getNavigationBarHeight(this);
            } else {
                maxPlayViewHeight = mLocalInfo.getScreenHeight();
            }
        }
        // Computes the surface size from the 9:16 ratio, with a default height of screen width ×
        // 0.5625.
        RelativeLayout.LayoutParams realPlaySvlp = Utils.getPlayViewLp(mRealRatio, mOrientation, mLocalInfo.getScreenWidth(), (int) (mLocalInfo.getScreenWidth() * 0.5625f), screenWidth, maxPlayViewHeight);
        // The division is integer division before the float multiply. For example, 2340 / 1080
        // gives 2, so the width widens to 2340, while 2100 / 1080 gives 1 and the width is left
        // alone.
        if (mOrientation == Configuration.ORIENTATION_LANDSCAPE && maxPlayViewHeight / screenWidth * 1.0f >= 2.0f) {
            realPlaySvlp.width = maxPlayViewHeight;
        }
        // The container and the centred surface get the same size, and the touch listener receives
        // the new bounds.
        LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(realPlaySvlp.width, realPlaySvlp.height);
        ll_container_all.setLayoutParams(ll);
        RelativeLayout.LayoutParams svLp = new RelativeLayout.LayoutParams(realPlaySvlp.width, realPlaySvlp.height);
        svLp.addRule(RelativeLayout.CENTER_IN_PARENT);
        main_surface.setLayoutParams(svLp);
        mRemotePlayBackTouchListener.setSacaleRect(4f, 0, 0, realPlaySvlp.width, realPlaySvlp.height);
    }

    /**
     * Keeps the holder for later startPlayBack calls and attaches it to a player that already
     * exists.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (mEZPlayer != null) {
            mEZPlayer.setSurfaceHold(holder);
        }
        mRealPlaySh = holder;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    /**
     * Detaches the destroyed surface from the player and clears the stored holder. The next
     * surfaceCreated sets both again.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (mEZPlayer != null) {
            mEZPlayer.setSurfaceHold(null);
        }
        mRealPlaySh = null;
    }

    @Override
    public void checkIPcStateResult(Integer state) {

    }

    @Override
    public void checkIPcStateFail() {

    }

    @Override
    public void setDefenceResult(boolean pushSetup) {

    }

    @Override
    public void setDefenceFail() {

    }

    @Override
    public void getStorageStatusResult(@Nullable List<EZStorageStatus> ezStorageStatuses) {
        // The returned statuses are not inspected, so any result moves on to the search. The
        // dialog shown here is dismissed in searchRecordFileFromDeviceResult.
        showDialog();
        // getRecordTimeStamp turns the day label into the start and end calendars passed to the
        // search.
        Calendar[] calendars = DeviceRecordUtils.getRecordTimeStamp(record_tv_time.getText().toString());
        mPresenter.searchRecordFileFromDevice(calendars[0], calendars[1]);
    }

    @Override
    public void searchRecordFileFromDeviceResult(@Nullable List<EZDeviceRecordFile> ezDeviceRecordFiles) {
        // Closes the dialog that getStorageStatusResult opened.
        dissMessDialog();
        // A non-empty result is stored and played. An empty result clears the stored files, stops
        // playback and redraws both bars.
        if (ezDeviceRecordFiles != null && ezDeviceRecordFiles.size() > 0) {
            mEzDeviceRecordFiles = ezDeviceRecordFiles;
            time_bar.drawSDCardRecordLayout(ezDeviceRecordFiles);
            time_land_bar.drawSDCardRecordLayout(ezDeviceRecordFiles);
            startPlayBack(0, 0, 0, 0);
            // Moves the portrait bar to file 0's start, and time_tv shows that start time, for
            // example 08:03:05.
            time_bar.move(ezDeviceRecordFiles.get(0).getStartTime());
            Calendar c = ezDeviceRecordFiles.get(0).getStartTime();
            time_tv.setText(String.format("%02d:%02d:%02d", c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), c.get(Calendar.SECOND)));
        } else {
            ToastUtil.alert(context, getString(R.string.t_camera_record_is_null));
            // A null result is stored as null. updateOperatorUI and the verify-code callbacks
            // check for null or empty before indexing.
            mEzDeviceRecordFiles = ezDeviceRecordFiles;
            if (mEZPlayer != null) {
                mEZPlayer.stopPlayback();
            }
            time_bar.drawSDCardRecordLayout(ezDeviceRecordFiles);
            time_land_bar.drawSDCardRecordLayout(ezDeviceRecordFiles);
        }
    }

    @Override
    public void getDeviceEncryptStatus(int state, boolean isOpenEncrypt) {

    }

    @Override
    public void getPuServiceResult(String response) {

    }

    @Override
    public void updatePuServiceResult(String response) {

    }

    @Override
    public void formatStorageResult(boolean result) {

    }

    @Override
    public void onCommonResult(int code, String msg) throws Exception {

    }

    /**
     * Caches the code under the serial number for 86400 seconds (one day), where startPlayBack
     * reads it for encrypted devices. It then replays file 0 from its start.
     */
    @Override
    public void onInputVerifyCode(String verifyCode, boolean checkCode) {
        ACache.get(context).put(EZRealPlayActivity.serialNo, verifyCode, 86400);
        if (mEzDeviceRecordFiles != null && mEzDeviceRecordFiles.size() > 0) {
            time_bar.move(mEzDeviceRecordFiles.get(0).getStartTime());
            startPlayBack(0, 0, 0, 0);
        }
    }

    @Override
    public void onInputVerifyCodeError() {
        // Replays file 0 even after a failed entry, using whatever code is cached. This can lead
        // to message 206 and the dialog again.
        if (mEzDeviceRecordFiles != null && mEzDeviceRecordFiles.size() > 0) {
            time_bar.move(mEzDeviceRecordFiles.get(0).getStartTime());
            startPlayBack(0, 0, 0, 0);
        }
    }

    /**
     * In landscape, back rotates to portrait. Only in portrait does it close the screen.
     */
    @Override
    public void onBackPressed() {
        if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
            mOrientationHelper.portrait();
        } else {
            finish();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Lets the orientation helper resume its work with the activity's visible lifecycle.
        mOrientationHelper.postOnStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pairs with postOnStart so the helper pauses while the activity is not visible.
        mOrientationHelper.postOnStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Sound is closed before the player is released. After release this activity never creates
        // or uses a player again.
        if (mEZPlayer != null) {
            mEZPlayer.closeSound();
            mEZPlayer.release(); //释放播放资源
        }
        mHandler.removeMessages(200); //移除未处理的消息
        mOrientationHelper.disableSensorOrientation(); //停止屏幕方向监听
    }
}
