/*
 * Runs a live camera preview screen. It works out the device's verification code, loads device and
 * camera info, then drives an EZPlayer on a SurfaceView and mirrors the player's state into a
 * portrait control row and a landscape full-screen bar. Startup goes initPlay, then the presenter
 * callback getPuServiceResult or getDeviceEncryptStatus, then getCameraInfo; every message sent to
 * mHandler is handled in handleMessage on the main thread. mStatus gates each start and stop: 0
 * initial, 1 loading, 2 stopped, 3 playing, and 4 when play was stopped by leaving the screen.
 * Pan-tilt, quality and snapshot calls run on worker threads, recording and talkback go straight
 * through the player, and a one-second Timer posts MSG_PLAY_UI_UPDATE to refresh the bitrate, the
 * record clock and the control auto-hide.
 */
package com.lanvirel.android.smarthome.house.hkipc;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Message;
import android.os.SystemClock;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvirel.android.ezopen.sdk.EzCommonOpenSDK;
import com.lanvirel.android.ezopen.sdk.EzOpenManager;
import com.lanvirel.android.ezopen.task.DeviceTask;
import com.lanvirel.android.ezopen.utils.AudioPlayUtil;
import com.lanvirel.android.ezopen.utils.DataManager;
import com.lanvirel.android.ezopen.utils.DensityUtils;
import com.lanvirel.android.ezopen.utils.EZUtils;
import com.lanvirel.android.ezopen.view.LoadingTextView;
import com.lanvirel.android.ezopen.view.VerifyCodeInput;
import com.lanvirel.android.ezopen.view.WaitDialog;
import com.lanvirel.android.nativehost.lib.utils.ToastUtil;
import com.lanvirel.android.smarthome.house.R;
import com.lanvirel.android.smarthome.house.base.BaseUrlActivity;
import com.lanvirel.android.smarthome.house.dialog.EzPrivacyDialog;
import com.lanvirel.android.smarthome.house.hkipc.camera.CameraContract;
import com.lanvirel.android.smarthome.house.hkipc.camera.CameraModel;
import com.lanvirel.android.smarthome.house.hkipc.camera.CameraPresenter;
import com.lanvirel.android.smarthome.house.hkipc.view.CustomToast;
import com.lanvirel.android.smarthome.house.hkipc.view.RotationValueAnimator;
import com.lanvirel.android.smarthome.house.pay.Base64;
import com.lanvirel.android.smarthome.house.system.PermissionManager;
import com.lanvirel.android.smarthome.house.util.ACache;
import com.lanvirel.android.smarthome.house.util.NavigationBarUtil;
import com.lanvirel.android.smarthome.house.util.NoFormatConsts;
import com.lanvirel.android.smarthome.house.util.ResourceHelper;
import com.lanvirel.android.smarthome.house.util.StatusBarUtils;
import com.videogo.errorlayer.ErrorInfo;
import com.videogo.exception.BaseException;
import com.videogo.exception.InnerException;
import com.videogo.openapi.EZConstants;
import com.videogo.openapi.EZConstants.EZPTZAction;
import com.videogo.openapi.EZConstants.EZPTZCommand;
import com.videogo.openapi.EZConstants.EZTalkbackCapability;
import com.videogo.openapi.EZConstants.EZVideoLevel;
import com.videogo.openapi.EZPlayer;
import com.videogo.openapi.bean.EZCameraInfo;
import com.videogo.openapi.bean.EZDeviceInfo;
import com.videogo.openapi.bean.EZDeviceRecordFile;
import com.videogo.openapi.bean.EZStorageStatus;
import com.videogo.util.ConnectionDetector;
import com.videogo.util.LocalInfo;
import com.videogo.util.LogUtil;
import com.videogo.util.MediaScanner;
import com.videogo.util.SDCardUtil;
import com.videogo.util.Utils;
import com.videogo.widget.CheckTextButton;
import com.videogo.widget.CustomRect;
import com.videogo.widget.CustomTouchListener;
import com.videogo.widget.TitleBar;

import java.io.File;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class EZRealPlayActivity extends BaseUrlActivity<CameraPresenter, CameraModel> implements
        View.OnClickListener, SurfaceHolder.Callback, Callback, OnTouchListener,
        VerifyCodeInput.VerifyCodeInputListener, CameraContract.View, PermissionManager.PermissionGrantListener {

    private static final String TAG = "RealPlayerActivity";

    /**
     * Interval in milliseconds between the steps of the pan-tilt direction hint blink that
     * handleHidePtzDirection drives.
     */
    private static final int ANIMATION_DURING_TIME = 500;

    // 界面布局
    private RealPlayBroadcastReceiver mBroadcastReceiver = null;
    /**
     * Root page layout. updateOperatorUI sets its background to common_bg in portrait and black_bg
     * in landscape, and its first global layout fills mRealPlayRect.
     */
    private LinearLayout mRealPlayPageLy = null;
    // 横屏标题栏按钮
    private TitleBar mLandscapeTitleBar = null;
	 /**
	  * Only read by setCameraInfoTiletRightBtn, which does nothing while this field is null.
	  */
	 private Button mTiletRightBtn = null;
	 // 横屏标题栏返回按钮
    private CheckTextButton mFullScreenTitleBarBackBtn;
    private CheckTextButton mFullscreenButton;

    // 播放控制条
    private RelativeLayout mRealPlayPlayRl = null;
    private SurfaceView mRealPlaySv = null;
    /**
     * Current surface holder. surfaceCreated replaces it, surfaceDestroyed sets it to null, and
     * startRealPlay hands whatever it holds to the player.
     */
    private SurfaceHolder mRealPlaySh = null;
    /**
     * Gesture handler on the video surface. Its callbacks allow zoom and drag only while mStatus
     * is 3 and route single taps to onRealPlaySvClick; setRealPlaySvLayout resets its scale
     * rectangle to each new surface size.
     */
    private CustomTouchListener mRealPlayTouchListener = null;
    private RelativeLayout mRealPlayPromptRl = null;
    /**
     * Page animation overlay. hidePageAnim clears and hides it, and MSG_PREVIEW_START_PLAY hides
     * it before starting play.
     */
    private ImageView mPageAnimIv = null;
    private AnimationDrawable mPageAnimDrawable = null;
    private LinearLayout mRealPlayControlRl = null;
    private ImageButton mRealPlayBtn = null;
    private ImageButton mRealPlaySoundBtn = null;
    /**
     * Portrait bitrate label. checkRealPlayFlow samples the stream only while this label is
     * visible, and each value is copied into mRealPlayFullRateTv as well.
     */
    private TextView mRealPlayFlowTv = null;

    /**
     * Seconds the controls have been on screen. The update timer counts it up to a cap of 5 while
     * the landscape title bar or the portrait control row is visible; updateRealPlayUI hides the
     * controls and resets it when it reaches 5, and every action that shows controls sets it back
     * to 0.
     */
    private int mControlDisplaySec = 0;

    // 播放缩放比例
    private float mPlayScale = 1.0f;

    // 录像显示控制条
    private LinearLayout mRealPlayRecordLy = null;
    /**
     * Recording dot that updateRecordTime flips between VISIBLE and INVISIBLE on each one-second
     * tick, which makes it blink.
     */
    private ImageView mRealPlayRecordIv = null;
    private TextView mRealPlayRecordTv = null;
    /**
     * True from handleRecordSuccess until stopRealPlayRecord; stopRealPlay ends any recording
     * before it stops the stream.
     */
    private boolean mIsRecording = false;
    /**
     * Last on-screen-display time string the timer saw. mRecordSecond grows only when this string
     * changes, so the record clock follows the camera's OSD time rather than wall time.
     */
    private String mRecordTime = null;
    /**
     * Elapsed recording seconds. handleRecordSuccess resets it to 0 and updateRecordTime shows it
     * as mm:ss.
     */
    private int mRecordSecond = 0;

    // 竖屏切换清晰度按钮、全屏按钮

    private RelativeLayout mRealPlayOperateBar = null;
    /**
     * Portrait quality button. setVideoLevel and the loading, stop, fail and success UI methods
     * keep its label and enabled state in step with mRealplayFullQualityBtn.
     */
    private Button mRealPlayQualityBtn = null;
    /**
     * Portrait control for leaving a half-duplex talk. It appears one second after a half-duplex
     * talk connects and is hidden when the talk ends.
     */
    private TextView mhalfDuplex;
    /**
     * Landscape exit-talk control and press-to-talk tip, shown only while a half-duplex talk is
     * open in landscape; setHorizontalTalkTipPosition places the tip over the full talk button.
     */
    private LinearLayout mFullExitTalkLl;
    private RelativeLayout mFullTalkTipRl;
    /**
     * Status text of the talk button (connecting, connected, press to talk, talking, ended), set
     * by startVoiceTalkUI, permissionGranted and the talk release handlers.
     */
    private TextView mTvTalkTip;
    /**
     * Portrait bottom operation row. openPtzPopupWindow and closePtzPopupWindow swap it with the
     * pan-tilt pad mRealplayYuntaiRl.
     */
    private LinearLayout mRealplayOperateLy;
    //全屏切换清晰度按钮、
    private LinearLayout mRealPlayFullOperateBar = null;
    //全屏底部按钮监听
    private ImageView mRealPlayFullPlayBtn = null;
    private ImageView mRealPlayFullSoundBtn = null;
    private ImageView mRealPlayFullTalkBtn = null;
    private ImageView mRealPlayFullCaptureBtn = null;
    private ImageView mRealPlayFullPtzBtn = null;
    private ImageView mRealPlayFullRecordBtn = null;
    private TextView mRealplayFullQualityBtn = null;
    private TextView mRealPlayFullRateTv = null;
    /**
     * Digital zoom label such as 2.3X, which setPlayScaleUI shows whenever the scale is not 1.
     */
    private TextView mRealPlayRatioTv = null;
    //云台
    private RelativeLayout mRealplayYuntaiRl;
    private ImageView mRealPlayPtzDirectionIv = null;
    /**
     * Landscape pan-tilt panel. Its visibility follows mIsOnPtz through openFullPtzPopupWindow,
     * setFullPtzStartUI and setFullPtzStopUI.
     */
    private RelativeLayout mCameraFullYuntai;
    private ImageView mFullPtzLeftBtn;
    private ImageView mFullPtzTopBtn;
    private ImageView mFullPtzRightBtn;
    private ImageView mFullPtzDownBtn;
    private ImageView mRealplayYuntaiBg;
    /**
     * Landscape pan-tilt ring. Its background is cleared while a direction is held and set back to
     * land_yuntai_all on release, while mFullPtzPressedBg shows the held direction.
     */
    private ImageView mFullPtzRlContainer;
    private ImageView mFullPtzPressedBg;
    /**
     * Whether a pan-tilt panel is open. While it is true the landscape bar and title bar are not
     * shown automatically, and updatePtzUI reopens the matching panel after each rotation.
     */
    private boolean mIsOnPtz = false;
    /**
     * Which action asked for RECORD_AUDIO: true for recording, false for talkback.
     * permissionGranted reads it to decide what to start, so it must be set before each permission
     * request.
     */
    private boolean mIsRecordOrTalk;
    //清晰度切换下拉框
    private PopupWindow mQualityPopupWindow = null;
    // 初始化等待进度框
    private WaitDialog mWaitDialog = null;
    // 标题栏
    private RelativeLayout rl_title = null;
    //底部拍照、录像、回播、语音、云台控制变量
    private TextView mTvPlayBack;
    private RelativeLayout mRlScreenshot;
    private RelativeLayout mRlRecord;
    private RelativeLayout mLlYuntai;
    private TextView mTvYuntai;
    /**
     * Portrait talk button. Its background drawable level encodes talk state: 0 idle, 1 connecting
     * or changing, 2 half duplex ready, 3 half duplex speaking, 4 full duplex talking.
     * startVoiceTalkUI relies on level 0 to ignore a repeated end.
     */
    private RelativeLayout mRlTalking;
    /**
     * Icon inside the talk button; RotationValueAnimator spins it while the talk connects.
     */
    private ImageView mIvTalkLoading;
    /**
     * Portrait record icon, selected while recording in portrait.
     */
    private ImageView mIvPhotoRecord;

    /**
     * True from the talk success UI (status 1) until the end UI (status 2). The press and release
     * handlers toggle the microphone only while it is true.
     */
    private boolean mOpenTalkSuccess;
    // 声音
    private AudioPlayUtil mAudioPlayUtil = null;
    /**
     * Shared LocalInfo instance holding the screen size, the navigation bar height and the
     * sound-on setting used across this screen.
     */
    private LocalInfo mLocalInfo = null;
    /**
     * Main-thread handler with this activity as its callback. The timer, worker threads, the
     * player and DeviceTask are given it; onDestroy sets it to null, so the timer task and
     * ptzOption check it before use.
     */
    private Handler mHandler = null;
    // 状态：0 初始，1 加载中，2 已停止，3 播放中
    private int mStatus = 0;
    /**
     * Set when onStop stopped play. It lets startRealPlay and onResume treat status 3 as
     * restartable, and onResume clears it again at its end.
     */
    private boolean mIsOnStop = false;
    private int mOrientation = Configuration.ORIENTATION_PORTRAIT;// 1 竖屏 2 横屏
    /**
     * Orientation pinned by setForceOrientation. While it is non-zero, setOrientation ignores
     * requests; 0 means not pinned, and handleVoiceTalkStoped resets it to 0 when a talk ends.
     */
    private int mForceOrientation = 0;
    /**
     * Visible window frame captured on the first global layout of the page.
     */
    private Rect mRealPlayRect = null;
    public static final float BIG_SCREEN_RATIO = 1.6f;
    /**
     * Switches between portrait and landscape and turns sensor rotation on or off. onDestroy sets
     * it to null, and onStop checks for null before using it.
     */
    private com.lanvirel.android.ezopen.utils.ScreenOrientationHelper mScreenOrientationHelper;
    /**
     * Loading overlay parts: tip text, play icon, percentage text, container and privacy layout.
     * setStartloading, setStopLoading, setLoadingFail and setLoadingSuccess each set these
     * together.
     */
    private TextView mRealPlayTipTv;
    private ImageView mRealPlayPlayIv;
    private LoadingTextView mRealPlayPlayLoading;
    private RelativeLayout mRealPlayLoadingRl;
    private LinearLayout mRealPlayPlayPrivacyLy;
    /**
     * Starts play after reloading device and camera info from EzOpenManager. onStop, exit and
     * onDestroy remove queued copies so a pending start cannot fire after leaving.
     */
    public static final int MSG_AUTO_START_PLAY = 202;
    /**
     * Results of the setQualityMode worker thread; the fail message leaves arg1 at 0.
     */
    public static final int MSG_SET_VEDIOMODE_SUCCESS = 105;
    public static final int MSG_SET_VEDIOMODE_FAIL = 106;
    /**
     * Sent by the one-second update timer; stopUpdateTimer removes queued copies.
     */
    public static final int MSG_PLAY_UI_UPDATE = 200;
    // 消息
    public static final int MSG_HIDE_PTZ_DIRECTION = 204;
    public static final int MSG_HIDE_PAGE_ANIM = 205;
    /**
     * Re-runs initUI.
     */
    public static final int MSG_PLAY_UI_REFRESH = 206;
    public static final int MSG_PREVIEW_START_PLAY = 207;
    /**
     * Device serial from the intent. It is static and public, so it holds the serial of the last
     * opened device across instances. It is the ACache key for the verification code and a folder
     * in capture and record paths.
     */
    public static String serialNo = "";
    /**
     * Video height-to-width ratio used for layout; 0.5625 is 9/16. handlePlaySuccess resets it to
     * this value before laying out.
     */
    private float mRealRatio = 0.5625f;
    /**
     * Code for decrypting an encrypted stream. getPuServiceResult or the input dialog fills it,
     * and it is cleared before the dialog is shown again.
     */
    private String mVerifyCode;
    /**
     * Locale read in initData; updateLanguage applies it again after each rotation.
     */
    private Locale mLocale;
    /**
     * Stream byte counter at the previous timer tick; the difference to the current counter gives
     * the per-second rate. stopRealPlay resets it to 0 and handlePlaySuccess reads it fresh.
     */
    private long mStreamFlow = 0;
    /**
     * Request types echoed back through getDeviceEncryptStatus. INIT_TYPE continues startup into
     * getCameraInfo; ENCRYPT_TYPE is sent after a successful play with a new code, and its reply
     * is not acted on.
     */
    private int INIT_TYPE = 0;
    private int ENCRYPT_TYPE = 1;
    /**
     * Created lazily in startRealPlay for the current camera and reused until onDestroy releases
     * it; most actions return early while it is null.
     */
    private EZPlayer mEZPlayer = null;
    /**
     * Selected video level. initData takes it from the camera info, the setQualityMode worker
     * thread writes it on success, and setVideoLevel copies it back into the camera info.
     */
    private EZVideoLevel mCurrentQulityMode = EZVideoLevel.VIDEO_LEVEL_HD;
    /**
     * Copies of the shared EzOpenManager fields taken at construction. MSG_AUTO_START_PLAY reads
     * them again, and reSet clears both these copies and the shared fields.
     */
    private EZDeviceInfo mDeviceInfo = EzOpenManager.mEZDeviceInfo;
    private EZCameraInfo mCameraInfo = EzOpenManager.mCameraInfo;
    
    /**
     * Hides the navigation bar; initNavigationBar posts it 150 ms after start and again 2 s after
     * the bar comes back.
     */
    Runnable mHideRunnable = new Runnable() {
        @SuppressLint("NewApi")
        @Override
        public void run() {
            int flag;
            // KitKat and later get sticky immersive mode, so a swipe shows the bar only for a
            // moment; older versions can only hide it, and the next touch brings it back.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                flag = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            } else {
                flag = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            }
            getWindow().getDecorView().setSystemUiVisibility(flag);
        }
    };
    /**
     * Identifier from the intent, used for the presenter's pu service lookup and update.
     */
    String puId = "";
    /**
     * Privacy dialog, created once and reused by onCommonResult.
     */
    EzPrivacyDialog mmwExitDialog = null;

    /**
     * Order matters: initData creates mHandler, LocalInfo values and the serial before initView
     * binds the views, and initNavigationBar and initPlay then use them.
     */
    @Override
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ez_realplay_page);

        // 初始化窗口尺寸
        initData();
        // 初始化播放界面
        initView();
        //初始化底部导航栏
        initNavigationBar();
        // 开始播放
        initPlay();
    }

    /**
     * With a navigation bar, hides it shortly after start and hides it again 2 s after it
     * reappears. Without one, the status bar is painted white with dark text.
     */
    @TargetApi(11)
    private void initNavigationBar() {
        if (NavigationBarUtil.checkDeviceHasNavigationBar(context)) {
            mHandler.postDelayed(mHideRunnable, 150);
            getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int visibility) {
                    if (visibility == View.VISIBLE) {
                        mHandler.removeCallbacks(mHideRunnable);
                        mHandler.postDelayed(mHideRunnable, 2000);
                    }
                }
            });
        } else {
            StatusBarUtils.setColor(this, ContextCompat.getColor(this, R.color.color_white_100));
            StatusBarUtils.setTextDark(this, true);
        }

    }

    /**
     * Chooses where the verification code comes from. Without a cached code for this serial, the
     * presenter fetches the pu service and getPuServiceResult continues; with one,
     * setDeviceEncryptStatus is sent with INIT_TYPE and getDeviceEncryptStatus continues. Both
     * paths end in getCameraInfo.
     */
    private void initPlay() {
        if (TextUtils.isEmpty(ACache.get(context).getAsString(serialNo))) {
            mPresenter.getPuService(puId);
        } else {
            mPresenter.setDeviceEncryptStatus(INIT_TYPE, ACache.get(context).getAsString(serialNo), false);
        }
    }

    @Override
    public void initPresenter() {
        mPresenter.setVM(this, mModel);
    }

    /**
     * Refreshes the UI and restarts play when coming back to the screen, but only when not in
     * landscape.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (mOrientation != Configuration.ORIENTATION_LANDSCAPE) {
            // Hides the soft keyboard 200 ms after resume, using the surface's window token.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mRealPlaySv != null) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(mRealPlaySv.getWindowToken(), 0);
                    }
                }
            }, 200);
            mPresenter.getShadeState();

            initUI();
            mRealPlaySv.setVisibility(View.VISIBLE);
            LogUtil.infoLog(TAG, "onResume real play status:" + mStatus);
           
            // A device with known camera info whose status is not 1 gets the not-exist failure
            // instead of a restart.
            if (mCameraInfo != null && mDeviceInfo != null && mDeviceInfo.getStatus() != 1) {
                if (mStatus != 2) {
                    stopRealPlay();
                }
                setRealPlayFailUI(getString(R.string.realplay_fail_device_not_exist));
            } else {
                // && binds before ||, so status 3 restarts only when onStop stopped it, while
                // statuses 0, 4 and 5 always try to start here.
                if (mStatus == 0 || mStatus == 4 ||
                        mStatus == 5 || mStatus == 3 && mIsOnStop) {
                    startRealPlay();
                }
            }
            mIsOnStop = false;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Stops play when the screen is hidden and remembers that it did so, so that onResume can
     * restart it.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (mScreenOrientationHelper != null) {
            mScreenOrientationHelper.postOnStop();
        }
        mHandler.removeMessages(MSG_AUTO_START_PLAY);
        hidePageAnim();
        // Without camera info nothing was played, so only the helper, queued messages and page
        // animation are cleaned up.
        if (mCameraInfo != null) {
            closePtzPopupWindow(true);
            closeTalkPopupWindow();

            // A running play is stopped, marked 4 and flagged through mIsOnStop for onResume; an
            // already stopped play only shows the play icon.
            if (mStatus != 2) {
                mIsOnStop = true;
                stopRealPlay();
                mStatus = 4;
                setRealPlayStopUI();
            } else {
                setStopLoading();
            }
            // The surface stays hidden while stopped; onResume makes it visible again.
            mRealPlaySv.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Releases the player and drops queued messages before mHandler is set to null; the timer task
     * and ptzOption check for that null.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mEZPlayer != null) {
        	 mEZPlayer.release();
        }
        mHandler.removeMessages(MSG_AUTO_START_PLAY);
        mHandler.removeMessages(MSG_HIDE_PTZ_DIRECTION);
        mHandler.removeMessages(MSG_HIDE_PAGE_ANIM);
        mHandler = null;
        // exit may already have unregistered the receiver and set it to null; the check keeps
        // unregisterReceiver from running twice, which would throw.
        if (mBroadcastReceiver != null) {
            unregisterReceiver(mBroadcastReceiver);
            mBroadcastReceiver = null;
        }
        mScreenOrientationHelper = null;
    }

    /**
     * Leaves the screen: hides panels, ends talk and play, clears queued messages and the
     * receiver, finishes, then reSet clears the local and shared device and camera info.
     */
    private void exit() {
        // false keeps mIsOnPtz as it is and only hides the panel.
        closePtzPopupWindow(false);
        closeTalkPopupWindow();
        
        if (mStatus != 2) {
            stopRealPlay();
            setRealPlayStopUI();
        }

        mHandler.removeMessages(MSG_AUTO_START_PLAY);
        mHandler.removeMessages(MSG_HIDE_PTZ_DIRECTION);
        mHandler.removeMessages(MSG_HIDE_PAGE_ANIM);
        if (mBroadcastReceiver != null) {
            unregisterReceiver(mBroadcastReceiver);
            mBroadcastReceiver = null;
        }
        finish();
        reSet();
        // The transition is set right after finish so that it applies to this exit.
        overridePendingTransition(R.anim.activity_left_in,
                R.anim.activity_right_out);
    }

    /**
     * Nulls the shared static EzOpenManager info as well as this screen's copies.
     * MSG_AUTO_START_PLAY reads the shared fields and, with camera info null, resets mStatus to 0.
     */
    private void reSet() {

        if (mDeviceInfo != null) {
            mDeviceInfo = null;
        }
        if (mCameraInfo != null) {
            mCameraInfo = null;
        }

        if (EzOpenManager.mEZDeviceInfo != null) {
            EzOpenManager.mEZDeviceInfo = null;
        }
        if (EzOpenManager.mCameraInfo != null) {
            EzOpenManager.mCameraInfo = null;
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * Back in landscape only returns to portrait and clears the full-screen pan-tilt button; back
     * in portrait leaves through exit.
     */
    @Override
    public void onBackPressed() {
        int orientation = getResources().getConfiguration().orientation;
        if (orientation != Configuration.ORIENTATION_PORTRAIT) {
            mRealPlayFullPtzBtn.setSelected(false);
            mScreenOrientationHelper.portrait();
        } else {
            exit();
        }
    }

    /**
     * Stores the screen size and a 25 dp navigation bar height in LocalInfo, rounded up, which is
     * 75 px at density 3. It then creates mHandler, registers the receiver and reads serial and
     * puId from the intent. setRealPlaySvLayout later subtracts that height in portrait.
     */
    private void initData() {
        Application application = getApplication();
        mAudioPlayUtil = AudioPlayUtil.getInstance(application);
        // 获取分辨率
        mLocalInfo = LocalInfo.getInstance();
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        mLocalInfo.setScreenWidthHeight(metric.widthPixels, metric.heightPixels);
        mLocalInfo.setNavigationBarHeight((int) Math.ceil(25 * getResources().getDisplayMetrics().density));
        mHandler = new Handler(this);

        // Listens for screen off and user present; RealPlayBroadcastReceiver acts only on screen
        // off.
        mBroadcastReceiver = new RealPlayBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_USER_PRESENT);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        registerReceiver(mBroadcastReceiver, filter);
        Intent intent = getIntent();
        if (intent != null) {
            serialNo = intent.getStringExtra("serialNo");
            puId = intent.getStringExtra("puId");
            // The starting quality is the level saved on the shared camera info when there is one,
            // otherwise the HD field default.
            if (mCameraInfo != null) {
                mCurrentQulityMode = mCameraInfo.getVideoLevel();
            }
        }

        // Starts empty; getPuServiceResult or the input dialog fills it.
        mVerifyCode = "";
        mLocale = getResources().getConfiguration().locale;
    }

    /**
     * Called by the verification dialog. Stores the code and the dialog's isCheck flag, which
     * handlePlaySuccess later uses to decide on updatePuService, then retries play when a player
     * exists.
     */
    @Override
    public void onInputVerifyCode(String verifyCode, boolean isCheck) {
        LogUtil.debugLog(TAG, "verify code entered");
        mVerifyCode = verifyCode;
        mIsCheck = isCheck;
        if (mEZPlayer != null) {
            startRealPlay();
        }
    }

    /**
     * Giving up on the code finishes directly with the back animation; unlike exit it does not
     * call reSet.
     */
    @Override
    public void onInputVerifyCodeError() {
        finish();
        overridePendingTransition(R.anim.activity_left_in,
                R.anim.activity_right_out);
    }

    /**
     * These presenter callbacks are left empty on this screen.
     */
    @Override
    public void checkIPcStateResult(Integer state) {

    }

    @Override
    public void checkIPcStateFail() {

    }

    @Override
    public void setDefenceResult(boolean enable) {

    }

    @Override
    public void setDefenceFail() {

    }

    @Override
    public void getStorageStatusResult(List<EZStorageStatus> storageStatusList) {

    }

    @Override
    public void searchRecordFileFromDeviceResult(List<EZDeviceRecordFile> ezDeviceRecordFiles) {

    }

    /**
     * Only the INIT_TYPE reply continues startup; the encryption flag itself is not read.
     */
    @Override
    public void getDeviceEncryptStatus(int type, boolean isEncrypt) {
        if (type == INIT_TYPE) {
            getCameraInfo();
        }
    }

    /**
     * Reads body.data.puService.n9 from the JSON reply and Base64-decodes it into mVerifyCode. A
     * missing key or bad JSON is only printed, and getCameraInfo runs in every case so startup
     * continues.
     */
    @Override
    public void getPuServiceResult(String puServiceBean) {
        if (!TextUtils.isEmpty(puServiceBean)) {
            try {
                JSONObject json = new JSONObject(puServiceBean);
                String n9 = json.getJSONObject("body").getJSONObject("data").getJSONObject("puService").getString("n9");
                // A null decode result leaves mVerifyCode unchanged.
                byte[] bytes = Base64.decode(n9);
                if (bytes != null) {
                    mVerifyCode = new String(bytes);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        getCameraInfo();
    }

    @Override
    public void updatePuServiceResult(String s) {

    }

    @Override
    public void formatStorageResult(boolean isSuccess) {

    }

    /**
     * Handles generic presenter results. Only code "200" with flag 10000 is acted on: an enable
     * value of 1 shows the privacy dialog. Any JSON problem is thrown out through the throws
     * clause.
     */
    @Override
    public void onCommonResult(int flag, String result) throws Exception {
        JSONObject json = new JSONObject(result);
        String code = json.getString("code");
        // getString throws JSONException when msg is absent, which ends the method even though the
        // value is not kept.
        json.getString("msg");
        if (TextUtils.equals("200", code)) {
            switch (flag) {
                case 10000:
                    // Final so that the dialog listener below can pass it as priEnable.
                    final int mEnable = json.getJSONObject("data").getInt("enable");
                    if (mEnable == 1) {
                        if (mmwExitDialog == null) {
                            mmwExitDialog = new EzPrivacyDialog(context);
                        }
                        if (!mmwExitDialog.isShowing()) {
                            mmwExitDialog.show();
                        }

                        // The listener is set on every matching result and replaces the previous
                        // one.
                        mmwExitDialog.setEzPrivacyListener(new EzPrivacyDialog.EzPrivacyListener() {
                            @Override
                            public void onEzClick(boolean isOnClick) {
                                // A confirm click stops play, marks status 4 so onResume restarts
                                // it on return, and opens MoreOperateActivity with the enable
                                // flag.
                                if (isOnClick) {
                                    stopRealPlay();
                                    mStatus = 4;
                                    Intent intent = new Intent(EZRealPlayActivity.this, MoreOperateActivity.class);
                                    intent.putExtra("priEnable", mEnable);
                                    startActivity(intent);
                                    overridePendingTransition(R.anim.activity_right_in, R.anim.activity_left_out);
                                }
                            }
                        });
                    }

                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Runs DeviceTask with mHandler, passing the current serial as its only argument.
     */
    private void getCameraInfo() {
        new DeviceTask(mHandler).execute(new String[]{serialNo});
    }

    /**
     * Flag from the verification dialog; when true, handlePlaySuccess also calls updatePuService
     * with the new code.
     */
    private boolean mIsCheck = false;

    /**
     * Continues whatever asked for RECORD_AUDIO once request 1000 is granted: recording when
     * mIsRecordOrTalk is true, talkback otherwise.
     */
    @Override
    public void permissionGranted(int requestCode, String permission) {
        if (requestCode == 1000) {
            if (mIsRecordOrTalk) {
                if (ResourceHelper.isFastClick(500)) {
                    // onRecordBtnClick runs only when ResourceHelper.isFastClick(500) returns
                    // true.
                    onRecordBtnClick();
                }
            } else {
                // The first grant opens the talk; with a talk already open, a grant acts as a
                // press in half duplex or as a toggle off in full duplex, as below.
                if (!mOpenTalkSuccess) {
                    startVoiceTalk();
                }
                if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
                    if (mHalfDuplex && mOpenTalkSuccess) {    //如果开启过上一次对讲但是没有手动关闭，重新打开录音权限那么这里应该是按住说话开始
                        new CustomToast(this).updatePositionByPortrait(mOrientation, mRealPlaySv).show(CustomToast.MMW_TALKING_HALH_DUPLEX);
                        mIvTalkLoading.setImageResource(0);
                        mTvTalkTip.setText(getString(R.string.camera_pressed_talking));
                        mRlTalking.getBackground().setLevel(3);
                        // true turns the microphone on for push-to-talk; the release handler turns
                        // it off again.
                        mEZPlayer.setVoiceTalkStatus(true);
                    }
                } else {
                    if (mHalfDuplex && mOpenTalkSuccess) {    //如果开启过上一次对讲但是没有手动关闭，重新打开录音权限那么这里应该是按住说话开始
                        mFullTalkTipRl.setVisibility(View.GONE);
                        new CustomToast(this).updatePositionByPortrait(mOrientation, mRealPlaySv).show(CustomToast.MMW_TALKING_HALH_DUPLEX);
                        mTvTalkTip.setText(getString(R.string.camera_pressed_talking));
                        mRlTalking.getBackground().setLevel(3);
                        mEZPlayer.setVoiceTalkStatus(true);
                        mRealPlayFullTalkBtn.setBackgroundColor(getResources().getColor(R.color.viewfinder_mask));
                    }
                }
                // Full duplex with an open talk: this grant ends it. On the first grant
                // mOpenTalkSuccess is still false, because the success message has not arrived
                // yet.
                if (!mHalfDuplex && mOpenTalkSuccess) {
                    stopVoiceTalk();
                }
            }
        }
    }

    /**
     * Builds the landscape title bar with a white title on a translucent background and a back
     * button on the left; it starts hidden in portrait.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    private void initTitleBar() {
        mLandscapeTitleBar = (TitleBar) findViewById(R.id.title_bar_landscape);
        mLandscapeTitleBar.setStyle(Color.rgb(255, 255, 255), this.getResources()
                .getDrawable(R.color.color_66000000), this.getResources()
                .getDrawable(R.drawable.message_back_selector));
        mLandscapeTitleBar.setOnTouchListener(this);
        mFullScreenTitleBarBackBtn = new CheckTextButton(this);
        mFullScreenTitleBarBackBtn.setBackground(this.getResources().getDrawable(R.drawable.common_title_back_selector));

        mLandscapeTitleBar.addLeftView(mFullScreenTitleBarBackBtn);
        if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
            mLandscapeTitleBar.setVisibility(View.GONE);
        }
    }

    /**
     * Records the window's visible frame into mRealPlayRect on the first global layout; later
     * layouts keep that first value.
     */
    private void initRealPlayPageLy() {
        mRealPlayPageLy = (LinearLayout) findViewById(R.id.realplay_page_ly);
        ViewTreeObserver viewTreeObserver = mRealPlayPageLy.getViewTreeObserver();
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (mRealPlayRect == null) {
                    mRealPlayRect = new Rect();
                    getWindow().getDecorView()
                            .getWindowVisibleDisplayFrame(mRealPlayRect);
                }
            }
        });
    }

    /**
     * 初始化界面组件。
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    private void initView() {
        //屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // 初始化标题栏
        initTitleBar();
        initRealPlayPageLy();
        initLoadingUI();
        // 初始化播放控制组件
        mRealPlayPlayRl = (RelativeLayout) findViewById(R.id.realplay_play_rl);
        mRealPlaySv = (SurfaceView) findViewById(R.id.realplay_sv);
        mRealPlaySh = mRealPlaySv.getHolder();
        // This activity gets surface create and destroy callbacks, so it can attach and detach the
        // player.
        mRealPlaySh.addCallback(this);
        mRealPlayTouchListener = new CustomTouchListener() {
            @Override
            public boolean canZoom(float scale) {
                return (mStatus == 3);
            }

            @Override
            public boolean canDrag(int direction) {
                // Drag is allowed only while playing with a player and device info, and only for a
                // pan-tilt device; all four directions use the same check. onDrag is empty, so a
                // drag does not move the camera here.
                if (mStatus == 3 && mEZPlayer != null && mDeviceInfo != null) {
                    // 0 上 1 下 2 左 3 右
                    if (direction == 0
                            || 1 == direction) {
                        if (mDeviceInfo.isSupportPTZ()) {
                            return true;
                        }
                    } else if (2 == direction
                            || 3 == direction) {
                        if (mDeviceInfo.isSupportPTZ()) {
                            return true;
                        }
                    }
                }
                return false;
            }

            @Override
            public void onSingleClick() {
                onRealPlaySvClick();
            }

            @Override
            public void onDoubleClick(MotionEvent e) {
            }

            @Override
            public void onZoom(float scale) {
                LogUtil.debugLog(TAG, "onZoom:" + scale);
                // Devices reporting zoom support go through startZoom; the rest get digital zoom
                // in onZoomChange.
                if (mEZPlayer != null && mDeviceInfo != null && mDeviceInfo.isSupportZoom()) {
                    startZoom(scale);
                }
            }

            @Override
            public void onDrag(int direction, float distance, float rate) {
            }

            @Override
            public void onEnd(int mode) {
                LogUtil.debugLog(TAG, "onEnd:" + mode);
                if (mEZPlayer != null && mDeviceInfo != null && mDeviceInfo.isSupportZoom()) {
                    stopZoom();
                }
            }

            @Override
            public void onZoomChange(float scale, CustomRect oRect,
                                     CustomRect curRect) {
                LogUtil.debugLog(TAG, "onZoomChange:" + scale);
                // Digital zoom applies when there is no player or device info, or the device has
                // no zoom support, and only while playing. A scale just above 1 is raised to 1.1,
                // for example 1.04 becomes 1.1, so the label never reads 1.0X while zoomed.
                if (mEZPlayer == null || mDeviceInfo == null || !mDeviceInfo.isSupportZoom()) {
                    if (mStatus == 3) {
                        if (scale > 1 && scale < 1.1) {
                            scale = 1.1f;
                        }
                        setPlayScaleUI(scale, oRect, curRect);
                    }
                }
            }
        };
        // Touches on the surface go to the gesture listener.
        mRealPlaySv.setOnTouchListener(mRealPlayTouchListener);
        mRealPlayPtzDirectionIv = (ImageView) findViewById(R.id.realplay_ptz_direction_iv);
        mRealPlayPromptRl = (RelativeLayout) findViewById(R.id.realplay_prompt_rl);
        mRealPlayControlRl = (LinearLayout) findViewById(R.id.realplay_control_rl);
        mRealPlayBtn = (ImageButton) findViewById(R.id.realplay_play_btn);
        mRealPlaySoundBtn = (ImageButton) findViewById(R.id.realplay_sound_btn);
        mRealPlayFlowTv = (TextView) findViewById(R.id.realplay_flow_tv);
        // The bitrate labels read zero until the first timer tick.
        mRealPlayFlowTv.setText("0.0 k/s");
        // 录像按钮
        mRealPlayRecordLy = (LinearLayout) findViewById(R.id.realplay_record_ly);
        mRealPlayRecordIv = (ImageView) findViewById(R.id.realplay_record_iv);
        mRealPlayRecordTv = (TextView) findViewById(R.id.realplay_record_tv);
        //清晰度按钮
        mRealPlayQualityBtn = (Button) findViewById(R.id.realplay_quality_btn);
        mRealplayFullQualityBtn = (TextView) findViewById(R.id.realplay_full_quality_btn);
        mRealPlayFullRateTv = (TextView) findViewById(R.id.realplay_full_rate_tv);
        mRealPlayRatioTv = (TextView) findViewById(R.id.realplay_ratio_tv);
        mRealPlayFullRateTv.setText("0.0 k/s");
        // 全屏按钮变量
        mFullscreenButton = (CheckTextButton) findViewById(R.id.fullscreen_button);
        rl_title = (RelativeLayout) findViewById(R.id.rl_title);
        TextView localPhoto = (TextView) findViewById(R.id.camera_local_photo);
        TextView localVideo = (TextView) findViewById(R.id.camera_local_video);
        mTvPlayBack = (TextView) findViewById(R.id.camera_play_back);
        mRlScreenshot = (RelativeLayout) findViewById(R.id.camera_screenShot);
        mRlRecord = (RelativeLayout) findViewById(R.id.camera_record);
        mLlYuntai = (RelativeLayout) findViewById(R.id.camera_yuntai);
        mTvYuntai = (TextView) findViewById(R.id.camera_tv_yuntai);
        mRlTalking = (RelativeLayout) findViewById(R.id.camera_talking);
        mIvTalkLoading = (ImageView) findViewById(R.id.camera_iv_talk_loading);
        mTvTalkTip = (TextView) findViewById(R.id.camera_tv_talk);
        mhalfDuplex = (TextView) findViewById(R.id.camera_tv_half_duplex);

        mFullExitTalkLl = (LinearLayout) findViewById(R.id.realplay_full_exit_talk_ll);
        mFullTalkTipRl = (RelativeLayout) findViewById(R.id.realplay_full_talk_tip_rl);
        mIvPhotoRecord = (ImageView) findViewById(R.id.camera_iv_record);

        //云台
        mRealplayYuntaiRl = (RelativeLayout) findViewById(R.id.realplay_yuntai_rl);
        mRealplayOperateLy = (LinearLayout) findViewById(R.id.realplay_operate_ly);
        TextView exitYuntai = (TextView) findViewById(R.id.camera_tv_exit_yuntai);
        mCameraFullYuntai = (RelativeLayout) findViewById(R.id.camera_full_yuntai);
        mFullPtzLeftBtn = (ImageView) findViewById(R.id.full_ptz_left_btn);
        mFullPtzTopBtn = (ImageView) findViewById(R.id.full_ptz_top_btn);
        mFullPtzRightBtn = (ImageView) findViewById(R.id.full_ptz_right_btn);
        mFullPtzDownBtn = (ImageView) findViewById(R.id.full_ptz_down_btn);
        mFullPtzPressedBg = (ImageView) findViewById(R.id.full_ptz_pressed_bg);
        mFullPtzRlContainer = (ImageView) findViewById(R.id.full_ptz_rl_container);

        // One shared touch listener handles press and release for the eight direction buttons and
        // both talk buttons.
        mFullPtzLeftBtn.setOnTouchListener(mOnTouchListener);
        mFullPtzTopBtn.setOnTouchListener(mOnTouchListener);
        mFullPtzRightBtn.setOnTouchListener(mOnTouchListener);
        mFullPtzDownBtn.setOnTouchListener(mOnTouchListener);
        mRlTalking.setOnTouchListener(mOnTouchListener);
        ImageView topBtn = (ImageView) findViewById(R.id.ptz_top_btn);
        ImageView bottomBtn = (ImageView) findViewById(R.id.ptz_bottom_btn);
        ImageView leftBtn = (ImageView) findViewById(R.id.ptz_left_btn);
        ImageView rightBtn = (ImageView) findViewById(R.id.ptz_right_btn);
        mRealplayYuntaiBg = (ImageView) findViewById(R.id.realplay_yuntai_bg_iv);
        topBtn.setOnTouchListener(mOnTouchListener);
        bottomBtn.setOnTouchListener(mOnTouchListener);
        leftBtn.setOnTouchListener(mOnTouchListener);
        rightBtn.setOnTouchListener(mOnTouchListener);

        // 监听
        localPhoto.setOnClickListener(this);
       
        localVideo.setOnClickListener(this);
        mTvPlayBack.setOnClickListener(this);
        mRlScreenshot.setOnClickListener(this);
        //录像
        mRlRecord.setOnClickListener(this);
        mLlYuntai.setOnClickListener(this);
        mRlTalking.setOnClickListener(this);
        exitYuntai.setOnClickListener(this);//退出云台操作按钮
        mRealplayFullQualityBtn.setOnClickListener(this);
        mhalfDuplex.setOnClickListener(this);
        mFullExitTalkLl.setOnClickListener(this);
        //分屏、全屏按钮显示处理
        initOperateBarUI(false);
        initFullOperateBarUI();
        mRealPlayOperateBar.setVisibility(View.VISIBLE);

        //分屏下尽量纠正16:9的比例
        setRealPlaySvLayout();
        //控制横竖屏转换
        mScreenOrientationHelper = new com.lanvirel.android.ezopen.utils.ScreenOrientationHelper(this, mFullscreenButton,mFullScreenTitleBarBackBtn);
        // 初始化等待框
        mWaitDialog = new WaitDialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        mWaitDialog.setCancelable(false);
    }

    /**
     * Tracks the pinch direction in mZoomScale; values above 1.01 count as zooming in. Starting at
     * 0, scale 1.5 stores 1.5; a later 1.8 keeps 1.5 because the direction is the same; a later
     * 0.8 flips the direction, so mZoomScale is reset to 0 and then set to 0.8. The controls are
     * hidden during a zoom.
     */
    private void startZoom(float scale) {
        if (mEZPlayer != null) {
            hideControlRlAndFullOperateBar(false);
            boolean zoomIn = false;
            if (mZoomScale > 1.01) {
                zoomIn = true;
            }
            boolean curZoomIn = false;
            if (scale > 1.01) {
                curZoomIn = true;
            }
            if (mZoomScale != 0 && zoomIn != curZoomIn) {
                mZoomScale = 0;
            }
            if (scale != 0) {
                if (mZoomScale == 0 || zoomIn != curZoomIn) {
                    mZoomScale = scale;
                }
            }
        }
    }

    /**
     * Scale at the start of the current pinch direction; 0 means no pinch is in progress.
     * startZoom sets it and stopZoom clears it when the gesture ends.
     */
    private float mZoomScale = 0;

    private void stopZoom() {
        if (mEZPlayer != null && mZoomScale != 0) {
            mZoomScale = 0;
        }
    }

    /**
     * Direction hint with no limit error.
     */
    private void setPtzDirectionIv(int orientation) {
        setPtzDirectionIv(orientation, 0);
    }

    /**
     * 显示云台方向提示，orientation：0 上 1 下 2 左 3 右；errorCode 非 0 时显示限位提示
     */
    private void setPtzDirectionIv(int orientation, int errorCode) {
        // Local copy of the blink interval, with the same 500 ms as the field.
        final int ANIMATION_DURING_TIME = 500;
        // Direction codes match canDrag: 0 up, 1 down, 2 left, 3 right. A direction with errorCode
        // 0 shows a blinking arrow, a nonzero errorCode shows a limit bar, and -1 with errorCode 0
        // hides the hint.
        if (orientation != -1 && errorCode == 0) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            switch (orientation) {
                case 0:
                    mRealPlayPtzDirectionIv.setBackgroundResource(R.drawable.up_twinkle);
                    params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    mRealPlayPtzDirectionIv.setLayoutParams(params);
                    break;
                case 1:
                    mRealPlayPtzDirectionIv.setBackgroundResource(R.drawable.down_twinkle);
                    params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    // The down arrow aligns to the bottom edge of the surface rather than the
                    // parent.
                    params.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.realplay_sv);
                    mRealPlayPtzDirectionIv.setLayoutParams(params);
                    break;
                case 2:
                    mRealPlayPtzDirectionIv.setBackgroundResource(R.drawable.left_twinkle);
                    params.addRule(RelativeLayout.CENTER_VERTICAL);
                    params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    mRealPlayPtzDirectionIv.setLayoutParams(params);
                    break;
                case 3:
                    mRealPlayPtzDirectionIv.setBackgroundResource(R.drawable.right_twinkle);
                    params.addRule(RelativeLayout.CENTER_VERTICAL);
                    params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    mRealPlayPtzDirectionIv.setLayoutParams(params);
                    break;
                default:
                    break;
            }
            mRealPlayPtzDirectionIv.setVisibility(View.VISIBLE);
            // Restarts the blink: any pending step is removed and step 1 is queued 500 ms later.
            mHandler.removeMessages(MSG_HIDE_PTZ_DIRECTION);
            Message msg = new Message();
            msg.what = MSG_HIDE_PTZ_DIRECTION;
            msg.arg1 = 1;
            mHandler.sendMessageDelayed(msg, ANIMATION_DURING_TIME);
        } else if (errorCode != 0) {
            // Limit bars span the surface: its width for the top and bottom limits, its height for
            // the left and right limits.
            RelativeLayout.LayoutParams svParams = (RelativeLayout.LayoutParams) mRealPlaySv.getLayoutParams();
            switch (errorCode) {
                // By the drawable and the edge each case uses, 380515 is the top limit, 380516
                // bottom, 380517 left and 380518 right.
                case 380515:
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                            svParams.width, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    mRealPlayPtzDirectionIv.setBackgroundResource(R.drawable.ptz_top_limit);
                    params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    mRealPlayPtzDirectionIv.setLayoutParams(params);
                    break;
                case 380516:
                    params = new RelativeLayout.LayoutParams(
                            svParams.width, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    mRealPlayPtzDirectionIv
                            .setBackgroundResource(R.drawable.ptz_bottom_limit);
                    params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    params.addRule(RelativeLayout.ALIGN_BOTTOM,
                            R.id.realplay_sv);
                    mRealPlayPtzDirectionIv.setLayoutParams(params);
                    break;
                case 380517:
                    params = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.WRAP_CONTENT, svParams.height);
                    mRealPlayPtzDirectionIv.setBackgroundResource(R.drawable.ptz_left_limit);
                    params.addRule(RelativeLayout.CENTER_VERTICAL);
                    params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    mRealPlayPtzDirectionIv.setLayoutParams(params);
                    break;
                case 380518:
                    params = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.WRAP_CONTENT, svParams.height);
                    mRealPlayPtzDirectionIv.setBackgroundResource(R.drawable.ptz_right_limit);
                    params.addRule(RelativeLayout.CENTER_VERTICAL);
                    params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    mRealPlayPtzDirectionIv.setLayoutParams(params);
                    break;
                default:
                    break;
            }
            mRealPlayPtzDirectionIv.setVisibility(View.VISIBLE);
            mHandler.removeMessages(MSG_HIDE_PTZ_DIRECTION);
            Message msg = new Message();
            msg.what = MSG_HIDE_PTZ_DIRECTION;
            msg.arg1 = 1;
            mHandler.sendMessageDelayed(msg, ANIMATION_DURING_TIME);

        } else {
            mRealPlayPtzDirectionIv.setVisibility(View.GONE);
            mHandler.removeMessages(MSG_HIDE_PTZ_DIRECTION);
        }

    }

    /**
     * Returns 1 when a player exists and the device reports pan-tilt or zoom, otherwise 0. Because
     * of the player check, a call made before startRealPlay has created the player returns 0.
     */
    private int getSupportPtz() {
        boolean isSupportPtz = false;
        if (mEZPlayer != null && mDeviceInfo != null) {
            if (mDeviceInfo.isSupportPTZ() || mDeviceInfo.isSupportZoom()) {
                isSupportPtz = true;
            }
        }
        return isSupportPtz ? 1 : 0;
    }

    /**
     * Refreshes the title, sound icons and the talk, quality and pan-tilt buttons from current
     * state; it runs on resume, on play success and for MSG_PLAY_UI_REFRESH. Device-specific parts
     * change only once camera info is present.
     */
    private void initUI() {
        mPageAnimDrawable = null;
        // 系统声音按钮
        mRealPlaySoundBtn.setVisibility(View.VISIBLE);
        
        if (mCameraInfo != null) {
            mLandscapeTitleBar.setTitle(getString(R.string.camera_title_name));
            setCameraInfoTiletRightBtn();
            // The sound setting lives in the shared LocalInfo; the full-screen sound button is
            // selected when sound is off.
            if (mLocalInfo.isSoundOpen()) {
                mRealPlaySoundBtn.setBackgroundResource(R.drawable.ezopen_vertical_preview_sound_selector);
                mRealPlayFullSoundBtn.setSelected(false);
            } else {
                mRealPlaySoundBtn.setBackgroundResource(R.drawable.ezopen_vertical_preview_sound_off_selector);
                mRealPlayFullSoundBtn.setSelected(true);
            }
            mRealPlayFullCaptureBtn.setVisibility(View.VISIBLE);
            mRealPlayQualityBtn.setVisibility(View.VISIBLE);
            mRealPlayFullSoundBtn.setVisibility(View.VISIBLE);
            updateUI();
        }
        // In landscape the full-screen layout is applied again.
        if (mOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            updateOperatorUI();
        }

    }
    /**
     * 设置标题栏右侧按钮显示
     */
  private void setCameraInfoTiletRightBtn() {
    // Shown only for an online device, status 1.
    if (mTiletRightBtn != null && mDeviceInfo!=null) {
      if (mDeviceInfo.getStatus() == 1) {
        mTiletRightBtn.setVisibility(View.VISIBLE);
      } else {
        mTiletRightBtn.setVisibility(View.GONE);
      }
    }
  }
    /**
     * Binds and shows the portrait operate bar, hides the second bar variant and disables talk
     * until play succeeds.
     */
    private void initOperateBarUI(boolean isbigScreen) {
        if (mRealPlayOperateBar != null) {
            mRealPlayOperateBar.setVisibility(View.GONE);
            mRealPlayOperateBar = null;
        }
        mRealPlayOperateBar = (RelativeLayout) findViewById(R.id.ezopen_realplay_operate_bar);
        findViewById(R.id.ezopen_realplay_operate_bar2).setVisibility(View.GONE);
        mRlTalking.setEnabled(false);
        mRealPlayOperateBar.setVisibility(View.VISIBLE);

    }

    private void setBigScreenOperateBtnLayout() {
    }

    //全屏按钮
    private void initFullOperateBarUI() {
        // Binds the landscape bar's buttons. onTouch consumes touches on the bar itself, so taps
        // on it do not fall through to the video.
        mRealPlayFullOperateBar = (LinearLayout) findViewById(R.id.realplay_full_operate_bar);
        mRealPlayFullPlayBtn = (ImageView) findViewById(R.id.realplay_full_play_btn);
        mRealPlayFullSoundBtn = (ImageView) findViewById(R.id.realplay_full_sound_btn);
        mRealPlayFullTalkBtn = (ImageView) findViewById(R.id.realplay_full_talk_btn);
        mRealPlayFullCaptureBtn = (ImageView) findViewById(R.id.realplay_full_previously_btn);
        mRealPlayFullPtzBtn = (ImageView) findViewById(R.id.realplay_full_ptz_btn);
        ImageView mRealPlayExitBtnFull = (ImageView) findViewById(R.id.realplay_full_exit_btn);
       
        mRealPlayFullRecordBtn = (ImageView) findViewById(R.id.realplay_full_video_btn);
        ImageView mRealPlayExitFullBtn = (ImageView) findViewById(R.id.realplay_full_exit_btn);
        mRealPlayFullOperateBar.setOnTouchListener(this);
        mRealPlayFullCaptureBtn.setOnClickListener(this);
        mRealPlayFullRecordBtn.setOnClickListener(this);
        mRealPlayFullTalkBtn.setOnClickListener(this);
        mRealPlayFullPtzBtn.setOnClickListener(this);
        mRealPlayExitFullBtn.setOnClickListener(this);
        mRealPlayExitBtnFull.setOnClickListener(this);
        mRealPlayFullPlayBtn.setOnClickListener(this);
        mRealPlayFullSoundBtn.setOnClickListener(this);
        // The full talk button also gets the shared touch listener, which consumes every event, so
        // press and release drive talk rather than its click case.
        mRealPlayFullTalkBtn.setOnTouchListener(mOnTouchListener);
    }

    /**
     * Needs camera info, a player and device info. Enables quality selection only for an online
     * device, stores the current level on the camera info and writes the matching label to both
     * quality buttons.
     */
    private void setVideoLevel() {
        if (mCameraInfo != null&& mEZPlayer != null && mDeviceInfo != null) {
            if (mDeviceInfo.getStatus() == 1) {
                mRealPlayQualityBtn.setEnabled(true);
                mRealplayFullQualityBtn.setEnabled(true);

            } else {
                mRealPlayQualityBtn.setEnabled(false);
                mRealplayFullQualityBtn.setEnabled(false);
            }
            // Writing the level back lets the quality popup disable the current choice.
            mCameraInfo.setVideoLevel(mCurrentQulityMode.getVideoLevel());

            if (mCurrentQulityMode.getVideoLevel() == EZVideoLevel.VIDEO_LEVEL_FLUNET
                    .getVideoLevel()) {
                mRealPlayQualityBtn.setText(R.string.quality_flunet);
                mRealplayFullQualityBtn.setText(R.string.quality_flunet);
            } else if (mCurrentQulityMode.getVideoLevel() == EZVideoLevel.VIDEO_LEVEL_BALANCED
                    .getVideoLevel()) {
                mRealPlayQualityBtn.setText(R.string.quality_balanced);
                mRealplayFullQualityBtn.setText(R.string.quality_balanced);
            } else if (mCurrentQulityMode.getVideoLevel() == EZVideoLevel.VIDEO_LEVEL_HD
                    .getVideoLevel()) {
                mRealPlayQualityBtn.setText(R.string.quality_hd);
                mRealplayFullQualityBtn.setText(R.string.quality_hd);
            }
        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The new orientation is stored before onOrientationChanged, so every update helper
        // branches on it.
        mOrientation = newConfig.orientation;
        onOrientationChanged();
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Chooses sensor rotation or a lock. During talk, sensor rotation needs talk support,
     * otherwise portrait is forced. While playing, sensor rotation is on. When idle, portrait
     * stays locked and landscape keeps the sensor.
     */
    private void updateOrientation() {
        if (mIsOnTalk) {
            if (mEZPlayer != null && mDeviceInfo != null
                    && mDeviceInfo.isSupportTalk() != EZTalkbackCapability.EZTalkbackNoSupport) {
                setOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            } else {
                setForceOrientation(Configuration.ORIENTATION_PORTRAIT);
            }
        } else if (mStatus == 3) {
            setOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        } else {
            if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
                // Configuration.ORIENTATION_PORTRAIT is 1, not SCREEN_ORIENTATION_SENSOR, so
                // setOrientation turns sensor rotation off here.
                setOrientation(Configuration.ORIENTATION_PORTRAIT);
            } else {
                setOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            }
        }
    }

    /**
     * Swaps portrait and landscape chrome: title bars, control row, operate bars, page background
     * and full-screen window flags. The quality popup is closed either way.
     */
    private void updateOperatorUI() {
        if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
            //显示虚拟底部
            fullScreen(false);
            updateOrientation();
            rl_title.setVisibility(View.VISIBLE);
            mLandscapeTitleBar.setVisibility(View.GONE);
            mRealPlayControlRl.setVisibility(View.VISIBLE);
            mRealPlayPageLy.setBackgroundColor(getResources().getColor(R.color.common_bg));
            mRealPlayOperateBar.setVisibility(View.VISIBLE);
            mRealPlayFullOperateBar.setVisibility(View.GONE);
            mCameraFullYuntai.setVisibility(View.GONE);

        } else {
            fullScreen(true);
            rl_title.setVisibility(View.GONE);
            mRealPlayControlRl.setVisibility(View.GONE);
            if (!mIsOnTalk && !mIsOnPtz) {
                mLandscapeTitleBar.setVisibility(View.VISIBLE);
            }
            mRealPlayOperateBar.setVisibility(View.GONE);

            mRealPlayPageLy.setBackgroundColor(getResources().getColor(R.color.black_bg));
            mRealPlayFullOperateBar.setVisibility(View.VISIBLE);
            // The landscape record button is made visible here only when not recording;
            // stopRealPlayRecord shows it again later.
            if (!mIsRecording) {
                mRealPlayFullRecordBtn.setVisibility(View.VISIBLE);
            }
            // Positions the talk tip over the full talk button.
            setHorizontalTalkTipPosition();
        }
        closeQualityPopupWindow();

        // While loading, the landscape controls are shown again.
        if (mStatus == 1) {
            showControlRlAndFullOperateBar();
        }

    }

    /**
     * After rotation, moves an open pan-tilt panel to the new layout. In portrait,
     * setFullPtzStopUI clears mIsOnPtz and the posted openPtzPopupWindow sets it back to true on
     * the next handler turn. In landscape the full panel is shown.
     */
    private void updatePtzUI() {
        if (!mIsOnPtz) {
            //退出云台
            if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
                closePtzPopupWindow(false);
            } else {
                mCameraFullYuntai.setVisibility(View.GONE);
            }
        } else {
            if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
                setFullPtzStopUI();
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        openPtzPopupWindow();
                    }
                });
            } else {
                setFullPtzStartUI();

            }
        }
    }

    /**
     * While recording, marks the record button of the new orientation; resetRecordAndPtzUI has
     * already cleared the old one.
     */
    private void updateRecordUI() {
        if (mIsRecording) {
            if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
                mIvPhotoRecord.setSelected(true);
            } else {
                mRealPlayFullRecordBtn.setSelected(true);
            }
        }
    }

    /**
     * Portrait gives the loading area full width and 200 dp height; landscape makes it fill the
     * screen.
     */
    private void updateLoadingUI() {
        if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
            RelativeLayout rlImg = (RelativeLayout) mRealPlayPlayIv.getParent();
            ViewGroup.LayoutParams lpParent = rlImg.getLayoutParams();
            lpParent.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lpParent.height = (int) DensityUtils.dip2px(this, 200);
        } else {
            RelativeLayout rlImg = (RelativeLayout) mRealPlayPlayIv.getParent();
            ViewGroup.LayoutParams lpParent = rlImg.getLayoutParams();
            lpParent.height = ViewGroup.LayoutParams.MATCH_PARENT;
            lpParent.width = ViewGroup.LayoutParams.MATCH_PARENT;
        }
    }

    /**
     * Runs with the new orientation already stored, so portrait clears the landscape record and
     * pan-tilt buttons and landscape clears the portrait record icon.
     */
    private void resetRecordAndPtzUI() {
        if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
            if (mIsRecording) {
                mRealPlayFullRecordBtn.setSelected(false);
            }
            if (mIsOnPtz) {
                mRealPlayFullPtzBtn.setSelected(false);
            }
        } else {
            if (mIsRecording) {
                mIvPhotoRecord.setSelected(false);
            }
        }
    }

    /**
     * 根据横竖屏更新半双工对讲提示
     */
    private void updateTalkUI() {
        // Only a half-duplex talk has extra landscape controls. In landscape they are placed after
        // 200 ms, giving the rotated layout time to place the full talk button that
        // setHorizontalTalkTipPosition measures.
        if (mIsOnTalk) {
            if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
                if (mHalfDuplex) {
                    mFullTalkTipRl.setVisibility(View.GONE);
                    mFullExitTalkLl.setVisibility(View.GONE);
                }
            } else {
                if (mHalfDuplex) {
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            setHorizontalTalkTipPosition();
                            mFullTalkTipRl.setVisibility(View.VISIBLE);
                            mFullExitTalkLl.setVisibility(View.VISIBLE);
                        }
                    }, 200);
                }
            }
        }
    }

    /**
     * Landscape adds FLAG_FULLSCREEN and FLAG_LAYOUT_NO_LIMITS so the window can extend under the
     * system bars; portrait removes both.
     */
    private void fullScreen(boolean enable) {
        if (enable) {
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

    /**
     * Order: clear the old orientation's selections, resize the surface, swap the bars, restore
     * talk, pan-tilt, record and loading state for the new orientation, then apply the stored
     * locale again.
     */
    private void onOrientationChanged() {
        resetRecordAndPtzUI();
        setRealPlaySvLayout();
        updateOperatorUI();
        updateTalkUI();
        updatePtzUI();
        updateRecordUI();
        updateLoadingUI();
        updateLanguage();
    }

    /**
     * Applies mLocale to the resources again, so strings keep the language read at start after the
     * configuration change.
     */
    private void updateLanguage() {
        Configuration configuration = getResources().getConfiguration();
        DisplayMetrics dm = getResources().getDisplayMetrics();
        configuration.locale = mLocale;
        getResources().updateConfiguration(configuration, dm);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Attaches a new surface to an existing player and keeps the holder for the next
        // startRealPlay.
        if (mEZPlayer != null) {
            mEZPlayer.setSurfaceHold(holder);
        }
        mRealPlaySh = holder;
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Detaches the player before the surface goes away and clears the holder, so a later start
        // does not get the old one.
        if (mEZPlayer != null) {
            mEZPlayer.setSurfaceHold(null);
        }
        mRealPlaySh = null;
    }

    /**
     * Dispatches clicks from both the portrait and landscape controls. Entries that open another
     * screen stop play first and set status 4, so onResume restarts play on return.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.main_back:
                exit();
                break;
				case R.id.main_record:
          stopRealPlay();
          mStatus = 4;
          Intent intent = new Intent(EZRealPlayActivity.this, MoreOperateActivity.class);
          startActivity(intent);
          overridePendingTransition(R.anim.activity_right_in,
                                    R.anim.activity_left_out);
          break;
            case R.id.realplay_play_btn:
            case R.id.realplay_full_play_btn:
            case R.id.realplay_play_iv:
                if (mStatus != 2) { // 未停止，则停止播放
                    stopRealPlay();
                    setRealPlayStopUI();
                } else {
                    // 已停止，则开始播放
                    startRealPlay();
                }
                break;
            case R.id.realplay_sound_btn:
            case R.id.realplay_full_sound_btn:
                onSoundBtnClick();
                break;
            case R.id.realplay_quality_btn:
                openQualityPopupWindow(mRealPlayQualityBtn);
                break;
            case R.id.camera_tv_exit_yuntai:
                //退出云台操作
                closePtzPopupWindow(true);
                break;
            case R.id.camera_local_photo:
                stopRealPlay();
                mStatus = 4;
                intent = new Intent(this, CameraFileActivity.class);
                intent.putExtra("type", CameraFileActivity.PHOTO);
                startActivity(intent);
                overridePendingTransition(R.anim.activity_right_in, R.anim.activity_left_out);
                break;
            case R.id.camera_local_video:
                stopRealPlay();
                mStatus = 4;
                intent = new Intent(this, CameraFileActivity.class);
                intent.putExtra("type", CameraFileActivity.VIDEO);
                startActivity(intent);
                overridePendingTransition(R.anim.activity_right_in, R.anim.activity_left_out);
                break;
            case R.id.camera_play_back:
                stopRealPlay();
                mStatus = 4;
                intent = new Intent(this, DeviceRecordActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.activity_right_in, R.anim.activity_left_out);
                break;
            case R.id.camera_screenShot://截图按钮
            case R.id.realplay_full_previously_btn:
                if (ResourceHelper.isFastClick(500)) {
                    onCapturePicBtnClick();
                }
                break;
            case R.id.camera_yuntai://分屏状态下点击云台按钮
                openPtzPopupWindow();
                break;
            case R.id.camera_record://录像按钮点击
            case R.id.realplay_full_video_btn:
                // Recording needs RECORD_AUDIO. The grant arrives in permissionGranted, which
                // starts or stops recording because mIsRecordOrTalk is true.
                mIsRecordOrTalk = true;
                PermissionManager.setGrantListener(this);
                PermissionManager.requestEachRxPermission(this, Manifest.permission.RECORD_AUDIO);
                break;
            case R.id.camera_tv_half_duplex:
                // Ends a half-duplex talk; a full-duplex talk is ended from the talk button.
                if (mHalfDuplex) {
                    mRlTalking.setSelected(true);
                    stopVoiceTalk();
                }
                break;
            case R.id.realplay_full_exit_talk_ll:
                if (mHalfDuplex) {
                    stopVoiceTalk();
                }
                break;
            case R.id.realplay_full_quality_btn:
                openQualityPopupWindow(mRealplayFullQualityBtn);
                break;
            case R.id.realplay_full_talk_btn:
                startVoiceTalk();
                break;
            case R.id.realplay_full_ptz_btn:
                openFullPtzPopupWindow();
                break;
            case R.id.realplay_full_exit_btn:
                mRealPlayFullPtzBtn.setSelected(false);
                // Requests portrait from the activity directly rather than through the helper.
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                break;
            default:
                break;
        }
    }
    /**
     * 全屏设置yuntai按钮
     */
    private void setFullPtzStartUI() {
        // Digital zoom is reset to 1 before the landscape pan-tilt panel is shown.
        setPlayScaleUI(1.0f, null, null);
        mRealPlayFullPtzBtn.setSelected(true);
        mCameraFullYuntai.setVisibility(View.VISIBLE);
    }
    /**
     * Clears mIsOnPtz, toggles the controls through onRealPlaySvClick and hides the landscape
     * panel; the stop, fail and rotation paths call it.
     */
    private void setFullPtzStopUI() {
        mIsOnPtz = false;
        onRealPlaySvClick();
        mRealPlayFullPtzBtn.setSelected(false);
        mCameraFullYuntai.setVisibility(View.GONE);
    }

    /**
     * Flips the stored sound setting, updates both icons (the full-screen button is selected when
     * muted) and applies the setting to the player.
     */
    private void onSoundBtnClick() {
        if (mLocalInfo.isSoundOpen()) {
            mLocalInfo.setSoundOpen(false);
            mRealPlaySoundBtn.setBackgroundResource(R.drawable.ezopen_vertical_preview_sound_off_selector);
            if (mRealPlayFullSoundBtn != null) {
                mRealPlayFullSoundBtn.setSelected(true);
            }
        } else {
            mLocalInfo.setSoundOpen(true);
            mRealPlaySoundBtn.setBackgroundResource(R.drawable.ezopen_vertical_preview_sound_selector);
            if (mRealPlayFullSoundBtn != null) {
                mRealPlayFullSoundBtn.setSelected(false);
            }
        }
        setRealPlaySound();
    }

    private void setRealPlaySound() {
        // Has no effect until a player exists; startRealPlay's success path applies the setting
        // through handlePlaySuccess.
        if (mEZPlayer != null) {
            if (mLocalInfo.isSoundOpen()) {
                mEZPlayer.openSound();
            } else {
                mEZPlayer.closeSound();
            }
        }
    }

    /**
     * True from the talk success message until handleVoiceTalkStoped. While set, updateOrientation
     * keeps sensor rotation only for a device with talk support, and the landscape title bar is
     * not shown automatically.
     */
    private boolean mIsOnTalk = false;

    /**
     * 开始对讲(半双工或全双工)
     */
    private void startVoiceTalk() {
        LogUtil.debugLog(TAG, "startVoiceTalk");
        if (mEZPlayer == null) {
            LogUtil.debugLog(TAG, "EZPlaer is null");
            return;
        }
        if (mCameraInfo == null){
            return;
        }
        // A call while already talking acts as a stop: it turns the microphone off and runs the
        // stopped handling.
        if (mIsOnTalk) {
            mEZPlayer.setVoiceTalkStatus(false);
            handleVoiceTalkStoped();
        } else {
            // Start path: apply the talk orientation rule, show the connecting UI, toggle the
            // controls, mute the stream audio (handleVoiceTalkStoped restores it), then ask the
            // player to start. Messages 113 and 114 carry the success and failure.
            updateOrientation();
            startVoiceTalkUI(0);
            onRealPlaySvClick();
            if (mEZPlayer != null){
                mEZPlayer.closeSound();
            }
            mEZPlayer.startVoiceTalk();
        }
    }

    /**
     * 结束对讲
     */
    private void stopVoiceTalk() {
        // Does nothing without camera info or a player; otherwise stops the player's talk and runs
        // the same stopped handling as message 115.
        if (mCameraInfo == null || mEZPlayer == null) {
            return;
        }
        LogUtil.debugLog(TAG, "stopVoiceTalk");
        mEZPlayer.stopVoiceTalk();
        handleVoiceTalkStoped();
    }

    /**
     * 更新对讲界面：0 连接中，1 连接成功，2 对讲结束
     */
    private void startVoiceTalkUI(int status) {
        // Half and full duplex share the connecting step (0) and the end step (2). At success (1),
        // half duplex turns the microphone off and shows press-to-talk at level 2 with an exit
        // control, while full duplex shows a talking state at level 4.
        if (mHalfDuplex) {
            if (status == 0) {
                new CustomToast(this).updatePositionByPortrait(mOrientation, mRealPlaySv).show(CustomToast.MMW_TALKING_LOADING);
                mIvTalkLoading.setImageResource(R.mipmap.loading_talk);
                RotationValueAnimator.getInstance().start(mIvTalkLoading);
                mTvTalkTip.setTextColor(getResources().getColor(R.color.color_999999));
                mTvTalkTip.setText(getString(R.string.camera_loading_talk));
                mRlTalking.getBackground().setLevel(1);
                mRlTalking.setEnabled(false);
                mRealPlayFullTalkBtn.setSelected(true);
                mRealPlayFullTalkBtn.setEnabled(false);
            }
            if (status == 1) {
                RotationValueAnimator.getInstance().cancel();
                mIvTalkLoading.setImageResource(R.mipmap.talk_success);
                mTvTalkTip.setTextColor(getResources().getColor(R.color.color_999999));
                mTvTalkTip.setText(getString(R.string.camera_talk_success));
                mOpenTalkSuccess = true;
                // Half duplex starts silent; the microphone opens only while the button is held.
                mEZPlayer.setVoiceTalkStatus(false);
                mRlTalking.getBackground().setLevel(1);

                // One second after the success text, the button switches to its ready state and
                // becomes usable.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mIvTalkLoading.setImageResource(0);
                        mTvTalkTip.setTextColor(getResources().getColor(R.color.white));
                        mTvTalkTip.setText(getString(R.string.camera_pressed_talk));
                        mRlTalking.getBackground().setLevel(2);
                        mRlTalking.setEnabled(true);
                        mhalfDuplex.setVisibility(View.VISIBLE);
                    }
                }, 1000);
                if (mOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                    mRealPlayFullOperateBar.setVisibility(View.VISIBLE);
                    setHorizontalTalkTipPosition();
                    mFullTalkTipRl.setVisibility(View.VISIBLE);
                    mFullExitTalkLl.setVisibility(View.VISIBLE);
                }
                mRealPlayFullTalkBtn.setEnabled(true);
            }
            if (status == 2) {
                if (mRlTalking.getBackground().getLevel() == 0) { //加状态判断防止对讲无限结束回调
                    return;
                }
                // The end toast appears only when the talk had actually connected.
                if (mOpenTalkSuccess) {
                    new CustomToast(this).updatePositionByPortrait(mOrientation, mRealPlaySv).show(CustomToast.MMW_TALK_END);
                }
                RotationValueAnimator.getInstance().cancel();
                mIvTalkLoading.setImageResource(0);
                mTvTalkTip.setTextColor(getResources().getColor(R.color.color_999999));
                mTvTalkTip.setText(getString(R.string.camera_talk_end_2));
                mRlTalking.getBackground().setLevel(1);
                mhalfDuplex.setVisibility(View.GONE);
                mFullExitTalkLl.setVisibility(View.GONE);
                mFullTalkTipRl.setVisibility(View.GONE);
                mOpenTalkSuccess = false;
                // One second later the button returns to idle level 0, which also arms the guard
                // above against a repeated end.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mIvTalkLoading.setImageResource(R.mipmap.talk);
                        mTvTalkTip.setText("");
                        mRlTalking.setEnabled(true);
                        mRlTalking.getBackground().setLevel(0);
                        mhalfDuplex.setVisibility(View.GONE);
                    }
                }, 1000);
                mRealPlayFullTalkBtn.setSelected(false);
                mRealPlayFullTalkBtn.setEnabled(true);
            }
        } else {
            // Full duplex has no separate exit control, so the half-duplex one is hidden.
            mhalfDuplex.setVisibility(View.GONE);
            if (status == 0) {
                new CustomToast(this).updatePositionByPortrait(mOrientation, mRealPlaySv).show(CustomToast.MMW_TALKING_LOADING);
                mIvTalkLoading.setImageResource(R.mipmap.loading_talk);
                RotationValueAnimator.getInstance().start(mIvTalkLoading);
                mTvTalkTip.setTextColor(getResources().getColor(R.color.color_999999));
                mTvTalkTip.setText(getString(R.string.camera_loading_talk));
                mRlTalking.getBackground().setLevel(1);
                mRlTalking.setEnabled(false);
                mRealPlayFullTalkBtn.setSelected(true);
                mRealPlayFullTalkBtn.setEnabled(false);
            }
            if (status == 1) {
                RotationValueAnimator.getInstance().cancel();
                mIvTalkLoading.setImageResource(R.mipmap.talk_success);
                mTvTalkTip.setTextColor(getResources().getColor(R.color.color_999999));
                mTvTalkTip.setText(getString(R.string.camera_talk_success));
                mOpenTalkSuccess = true;
                mRlTalking.getBackground().setLevel(1);

                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mIvTalkLoading.setImageResource(0);
                        mTvTalkTip.setTextColor(getResources().getColor(R.color.white));
                        mTvTalkTip.setText(getString(R.string.camera_talk_end));
                        mRlTalking.setEnabled(true);
                        mRlTalking.getBackground().setLevel(4);// 全双工正在对讲
                    }
                }, 1000);
                mRealPlayFullTalkBtn.setEnabled(true);
            }
            if (status == 2) {
                if (mRlTalking.getBackground().getLevel() == 0) { //加状态判断防止对讲无限结束回调
                    return;
                }
                if (mOpenTalkSuccess) {
                    new CustomToast(this).updatePositionByPortrait(mOrientation, mRealPlaySv).show(CustomToast.MMW_TALK_END);
                }
                RotationValueAnimator.getInstance().cancel();
                mIvTalkLoading.setImageResource(0);
                mTvTalkTip.setTextColor(getResources().getColor(R.color.color_999999));
                mTvTalkTip.setText(getString(R.string.camera_talk_end_2));
                mRlTalking.getBackground().setLevel(1);
                mOpenTalkSuccess = false;
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mIvTalkLoading.setImageResource(R.mipmap.talk);
                        mTvTalkTip.setText("");
                        mRlTalking.setEnabled(true);
                        mRlTalking.getBackground().setLevel(0);  //空闲
                    }
                }, 1000);
                mRealPlayFullTalkBtn.setSelected(false);
                mRealPlayFullTalkBtn.setEnabled(true);
            }
        }

    }

    private void setHorizontalTalkTipPosition() {
        // Centres the tip over the full talk button: x1 is the button's horizontal centre on
        // screen, and the left margin is x1 minus half the tip's layout width. For a button
        // spanning 900 to 1000 px and a 300 px wide tip, x1 = 950 and the margin is 800.
        Rect rect = new Rect();
        mRealPlayFullTalkBtn.getGlobalVisibleRect(rect);
        int x1 = rect.right - (rect.right - rect.left) / 2;
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mFullTalkTipRl.getLayoutParams();
        int margin = params.width / 2;
        params.leftMargin = x1 - margin;
        mFullTalkTipRl.setLayoutParams(params);
    }
    /**
     * Press starts and release stops pan-tilt movement in the held direction, showing the pressed
     * image for the current orientation and the direction hint. A press on a talk button requests
     * RECORD_AUDIO, and a release ends push-to-talk. It returns true for every event, so these
     * views get no click events.
     */
    private OnTouchListener mOnTouchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int action = event.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    switch (v.getId()) {
                        case R.id.ptz_left_btn:
                        case R.id.full_ptz_left_btn:
                            if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
                                mRealplayYuntaiBg.setVisibility(View.VISIBLE);
                                mRealplayYuntaiBg.setImageResource(R.mipmap.lib_left);
                            } else {
                                mFullPtzPressedBg.setVisibility(View.VISIBLE);
                                mFullPtzPressedBg.setImageResource(R.mipmap.land_left);
                                mFullPtzRlContainer.setBackgroundResource(0);
                            }
                            // 2 is left in setPtzDirectionIv's numbering.
                            setPtzDirectionIv(2);
                            ptzOption(EZConstants.EZPTZCommand.EZPTZCommandLeft, EZConstants.EZPTZAction.EZPTZActionSTART);
                            break;
                        case R.id.ptz_top_btn:
                        case R.id.full_ptz_top_btn:
                            if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
                                mRealplayYuntaiBg.setVisibility(View.VISIBLE);
                                mRealplayYuntaiBg.setImageResource(R.mipmap.lib_top);
                            } else {
                                mFullPtzPressedBg.setVisibility(View.VISIBLE);
                                mFullPtzPressedBg.setImageResource(R.mipmap.land_top);
                                mFullPtzRlContainer.setBackgroundResource(0);
                            }
                            setPtzDirectionIv(0);
                            ptzOption(EZConstants.EZPTZCommand.EZPTZCommandUp, EZConstants.EZPTZAction.EZPTZActionSTART);
                            break;
                        case R.id.ptz_right_btn:
                        case R.id.full_ptz_right_btn:
                            if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
                                mRealplayYuntaiBg.setVisibility(View.VISIBLE);
                                mRealplayYuntaiBg.setImageResource(R.mipmap.lib_right);
                            } else {
                                mFullPtzPressedBg.setVisibility(View.VISIBLE);
                                mFullPtzPressedBg.setImageResource(R.mipmap.land_right);
                                mFullPtzRlContainer.setBackgroundResource(0);
                            }
                            setPtzDirectionIv(3);
                            ptzOption(EZConstants.EZPTZCommand.EZPTZCommandRight, EZConstants.EZPTZAction.EZPTZActionSTART);
                            break;
                        case R.id.ptz_bottom_btn:
                        case R.id.full_ptz_down_btn:
                            if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
                                mRealplayYuntaiBg.setVisibility(View.VISIBLE);
                                mRealplayYuntaiBg.setImageResource(R.mipmap.lib_down);
                            } else {
                                mFullPtzPressedBg.setVisibility(View.VISIBLE);
                                mFullPtzPressedBg.setImageResource(R.mipmap.land_down);
                                mFullPtzRlContainer.setBackgroundResource(0);
                            }
                            setPtzDirectionIv(1);
                            ptzOption(EZConstants.EZPTZCommand.EZPTZCommandDown, EZConstants.EZPTZAction.EZPTZActionSTART);
                            break;
                        case R.id.camera_talking:// 对讲
                        case R.id.realplay_full_talk_btn:
                            // false sends the permission grant to the talk path in
                            // permissionGranted.
                            mIsRecordOrTalk = false;
                            PermissionManager.setGrantListener(EZRealPlayActivity.this);
                            PermissionManager.requestEachRxPermission(EZRealPlayActivity.this, Manifest.permission.RECORD_AUDIO);
                            break;
                        default:
                            break;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    switch (v.getId()) {
                        case R.id.ptz_left_btn:
                        case R.id.full_ptz_left_btn:
                            if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
                                mRealplayYuntaiBg.setVisibility(View.GONE);
                            } else {
                                mFullPtzPressedBg.setVisibility(View.GONE);
                                mFullPtzRlContainer.setBackgroundResource(R.mipmap.land_yuntai_all);

                            }
                            ptzOption(EZConstants.EZPTZCommand.EZPTZCommandLeft, EZConstants.EZPTZAction.EZPTZActionSTOP);
                            break;
                        case R.id.ptz_top_btn:
                        case R.id.full_ptz_top_btn:
                            if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
                                mRealplayYuntaiBg.setVisibility(View.GONE);
                            } else {
                                mFullPtzPressedBg.setVisibility(View.GONE);
                                mFullPtzRlContainer.setBackgroundResource(R.mipmap.land_yuntai_all);
                            }
                            ptzOption(EZConstants.EZPTZCommand.EZPTZCommandUp, EZConstants.EZPTZAction.EZPTZActionSTOP);
                            break;
                        case R.id.ptz_right_btn:
                        case R.id.full_ptz_right_btn:
                            if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
                                mRealplayYuntaiBg.setVisibility(View.GONE);
                            } else {
                                mFullPtzPressedBg.setVisibility(View.GONE);
                                mFullPtzRlContainer.setBackgroundResource(R.mipmap.land_yuntai_all);
                            }
                            ptzOption(EZConstants.EZPTZCommand.EZPTZCommandRight, EZConstants.EZPTZAction.EZPTZActionSTOP);
                            break;
                        case R.id.ptz_bottom_btn:
                        case R.id.full_ptz_down_btn:
                            if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
                                mRealplayYuntaiBg.setVisibility(View.GONE);
                            } else {
                                mFullPtzPressedBg.setVisibility(View.GONE);
                                mFullPtzRlContainer.setBackgroundResource(R.mipmap.land_yuntai_all);
                            }
                            ptzOption(EZConstants.EZPTZCommand.EZPTZCommandDown, EZConstants.EZPTZAction.EZPTZActionSTOP);
                            break;
                        case R.id.camera_talking:
                            // Releasing the portrait button during a half-duplex talk turns the
                            // microphone off and restores the press-to-talk state.
                            if (mHalfDuplex && mOpenTalkSuccess) {
                                mIvTalkLoading.setImageResource(0);
                                mTvTalkTip.setText(getString(R.string.camera_pressed_talk));
                                mRlTalking.getBackground().setLevel(2);
                                mEZPlayer.setVoiceTalkStatus(false);
                            }
                            break;
                        case R.id.realplay_full_talk_btn:
                            if (mHalfDuplex && mOpenTalkSuccess) {
                                mRealPlayFullOperateBar.setVisibility(View.VISIBLE);
                                setHorizontalTalkTipPosition();
                                mFullTalkTipRl.setVisibility(View.VISIBLE);
                                mTvTalkTip.setText(getString(R.string.camera_pressed_talk));
                                mRlTalking.getBackground().setLevel(2);
                                mEZPlayer.setVoiceTalkStatus(false);
                                mRealPlayFullTalkBtn.setBackgroundColor(Color.TRANSPARENT);
                            }
                            // In full duplex, releasing the landscape talk button ends the talk.
                            if (!mHalfDuplex && mOpenTalkSuccess) {
                                stopVoiceTalk();
                            }
                            break;
                        default:
                            break;
                    }
                    break;
                default:
                    break;
            }
            return true;
        }
    };

    /**
     * 通过 SDK 控制云台转动
     *
     * @param command 方向
     * @param action  开始或停止
     */
    private void ptzOption(final EZPTZCommand command, final EZPTZAction action) {
        // Runs off the main thread because the SDK call goes to the network. The result is
        // logged, and a BaseException goes to handlePtzControlFail as message 124. The speed is
        // fixed at 1.
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean ptz_result = false;
                try {
                    ptz_result = EzCommonOpenSDK.getInstance().controlPTZ(mCameraInfo.getDeviceSerial(),
                            mCameraInfo.getCameraNo(), command, action, 1);
                } catch (BaseException e) {
                    e.printStackTrace();
                    // mHandler is copied once because onDestroy can set it to null on the main
                    // thread while this thread runs.
                    Handler handler = mHandler;
                    if (handler != null) {
                        Message msg = Message.obtain();
                        msg.what = 124;
                        msg.arg1 = e.getErrorCode();
                        handler.sendMessage(msg);
                    }
                }
                LogUtil.i(TAG, "controlPTZ ptzCtrl result: " + ptz_result);
            }
        }).start();
    }

    /**
     * 设置图像质量
     *
     * @param mode
     */
    private void setQualityMode(final EZVideoLevel mode) {
        // Needs network and a player. Shows the wait dialog, then sets the level on a worker
        // thread and reports with message 105 or 106.
        if (!ConnectionDetector
                .isNetworkAvailable(EZRealPlayActivity.this)) {
            Utils.showToast(this,
                    R.string.realplay_set_fail_network);
            return;
        }
        if (mEZPlayer == null) {
            return;
        }
        mWaitDialog.setWaitText(getString(R.string.setting_video_level));
        mWaitDialog.show();
        Thread thr = new Thread() {

            @Override
            public void run() {
                try {
                    //更新清晰度
                    EzCommonOpenSDK.getInstance().setVideoLevel(mCameraInfo.getDeviceSerial(),
                            mCameraInfo.getCameraNo(), mode.getVideoLevel());
                    // The level is stored only after the SDK call returns without throwing.
                    mCurrentQulityMode = mode;
                    Message msg = Message.obtain();
                    msg.what = MSG_SET_VEDIOMODE_SUCCESS;
                    mHandler.sendMessage(msg);
                    LogUtil.i(TAG, "setQualityMode success");
                } catch (BaseException e) {
                    // After a failure, the label and the camera info keep the level that was
                    // active before.
                    e.printStackTrace();
                    Message msg = Message.obtain();
                    msg.what = MSG_SET_VEDIOMODE_FAIL;
                    mHandler.sendMessage(msg);
                    LogUtil.i(TAG, "setQualityMode fail");
                }
            }

        };
        thr.start();
    }
    /**
     * 关闭对讲
     */
    private void closeTalkPopupWindow() {
        stopVoiceTalk();
    }
    /**
     * 分屏操作云台按钮
     */
    private void openPtzPopupWindow() {
        // Portrait: marks pan-tilt as on, resets digital zoom to 1 and swaps the operation row for
        // the direction pad.
        mIsOnPtz=true;
        setPlayScaleUI(1.0f, null, null);
        mRealplayYuntaiRl.setVisibility(View.VISIBLE);
        mRealplayOperateLy.setVisibility(View.GONE);

    }
    /**
     * 分屏下退出云台，恢复截图按钮
     * @param isUser 为 true 时同时清除云台状态
     */
    private void closePtzPopupWindow(boolean isUser) {
        // isUser true clears mIsOnPtz; false only hides the panel, so updatePtzUI can reopen it
        // after rotation.
        mIsOnPtz = isUser ? false : mIsOnPtz;
        mRealplayYuntaiRl.setVisibility(View.GONE);
        mRealplayOperateLy.setVisibility(View.VISIBLE);

    }
    /**
     * 全屏下切换云台面板显示
     */
    private void openFullPtzPopupWindow() {
        // Toggles the panel; the button's selected state is the source of mIsOnPtz.
        mRealPlayFullPtzBtn.setSelected(!mRealPlayFullPtzBtn.isSelected());
        mIsOnPtz = mRealPlayFullPtzBtn.isSelected();
        mCameraFullYuntai.setVisibility(mIsOnPtz ? View.VISIBLE : View.GONE);
    }
    /**
     * 打开清晰度选择框
     *
     * @param anchor
     */
    private void openQualityPopupWindow(View anchor) {
        // Builds a three-button quality popup above the anchor, with the current level disabled;
        // does nothing without a player.
        if (mEZPlayer == null) {
            return;
        }
        closeQualityPopupWindow();
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View layout = inflater.inflate(R.layout.realplay_quality_items,
                null, true);

        Button hdEnableBtn = (Button) layout
                .findViewById(R.id.quality_hd_btn);
        hdEnableBtn.setOnClickListener(mOnPopWndClickListener);
        Button balancedBtn = (Button) layout
                .findViewById(R.id.quality_balanced_btn);
        balancedBtn.setOnClickListener(mOnPopWndClickListener);
        Button flunetBtn = (Button) layout
                .findViewById(R.id.quality_flunet_btn);
        flunetBtn.setOnClickListener(mOnPopWndClickListener);
        // The current level's button is disabled so it cannot be chosen again.
        if (mCameraInfo.getVideoLevel() == EZVideoLevel.VIDEO_LEVEL_FLUNET) {
            flunetBtn.setEnabled(false);
        } else if (mCameraInfo.getVideoLevel() == EZVideoLevel.VIDEO_LEVEL_BALANCED) {
            balancedBtn.setEnabled(false);
        } else if (mCameraInfo.getVideoLevel() == EZVideoLevel.VIDEO_LEVEL_HD) {
            hdEnableBtn.setEnabled(false);
        }
        // Popup height in dp, converted to pixels below.
        int heigth = 105;

        flunetBtn.setVisibility(View.VISIBLE);
        balancedBtn.setVisibility(View.VISIBLE);
        hdEnableBtn.setVisibility(View.VISIBLE);

        heigth = Utils.dip2px(this, heigth);

        mQualityPopupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT,
                heigth, true);
        // A non-null background lets the focusable popup close on an outside touch.
        mQualityPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mQualityPopupWindow
                .setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        LogUtil.infoLog(TAG, "KEYCODE_BACK DOWN");
                        // The field is nulled first so closeQualityPopupWindow does not dismiss
                        // the window again from inside its own dismiss callback.
                        mQualityPopupWindow = null;
                        closeQualityPopupWindow();
                    }
                });

        try {
            // Offsets put the popup above and slightly left of the anchor: at density 3 with a 120
            // px anchor, y = -(120 + 315 + 24) = -459 px and x = -15 px. A show failure closes it
            // again.
            mQualityPopupWindow.showAsDropDown(anchor,
                    -Utils.dip2px(this, 5),
                    -(anchor.getHeight() + heigth + Utils.dip2px(this, 8)));
        } catch (Exception e) {
            e.printStackTrace();
            closeQualityPopupWindow();
        }
    }

    private void closeQualityPopupWindow() {
        if (mQualityPopupWindow != null) {
            dismissPopWindow(mQualityPopupWindow);
            mQualityPopupWindow = null;
        }
    }

    /**
     * Each quality button maps to one EZVideoLevel; setQualityMode does the network work.
     */
    private View.OnClickListener mOnPopWndClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.quality_hd_btn:
                    setQualityMode(EZVideoLevel.VIDEO_LEVEL_HD);
                    break;
                case R.id.quality_balanced_btn:
                    setQualityMode(EZVideoLevel.VIDEO_LEVEL_BALANCED);
                    break;
                case R.id.quality_flunet_btn:
                    setQualityMode(EZVideoLevel.VIDEO_LEVEL_FLUNET);
                    break;
				default:
					break;
            }

        }
    };

    /**
     * Toggles local recording. A running record is stopped; otherwise it checks that the SD card
     * is usable with at least 10485760 bytes (10 MiB) free, plays the record cue and starts
     * recording into a timestamped file.
     */
    private void onRecordBtnClick() {
    	
        // 点击预览而已，无需记住时间
        mControlDisplaySec = 0;
        // 正在录像
        if (mIsRecording) {
            stopRealPlayRecord();
        } else {
            // 录像
            if (!SDCardUtil.isSDCardUseable()) {
                Utils.showToast(this,
                        R.string.remoteplayback_SDCard_disable_use);
            } else if (SDCardUtil.getSDCardRemainSize() < 10485760L) {
                Utils.showToast(this,
                        R.string.remoteplayback_record_fail_for_memory);
            } else {
                if (mEZPlayer != null) {
                    //录像声音
                    mAudioPlayUtil.playAudioFile(AudioPlayUtil.RECORD_SOUND);
                    Date date = new Date();
                    // Path: external storage, FILE_NAME, video, serial, then
                    // yyyyMMddHHmmssSSS.mp4; %tL adds three millisecond digits, so two starts in
                    // the same second get different names.
                    String strRecordFile = Environment.getExternalStorageDirectory().getPath() + "/" +
                            NoFormatConsts.FILE_NAME
                            + "/video/" + serialNo
                            + "/" + String.format("%tY", date)
                            + String.format("%tm", date)
                            + String.format("%td", date)
                            + String.format("%tH", date)
                            + String.format("%tM", date)
                            + String.format("%tS", date)
                            + String.format("%tL", date)
                            + ".mp4";
                    // The player's boolean result picks the success or failure UI.
                    if (mEZPlayer.startLocalRecordWithFile(strRecordFile)) {
                        handleRecordSuccess(strRecordFile);
                    } else {
                        handleRecordFail();
                    }
                }
            }
        }
    }

    private void stopRealPlayRecord() {
        // Ends a running recording and does nothing otherwise, so stopRealPlay can call it
        // whenever it stops.
        if (mEZPlayer != null && mIsRecording) {
            new CustomToast(this).updatePositionByPortrait(mOrientation, mRealPlaySv).show(CustomToast.MMW_RECORD_END);
            if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
                mRealPlayFullRecordBtn.setVisibility(View.VISIBLE);
                mIvPhotoRecord.setSelected(false);
            } else {
                // In landscape the record button is shown again only when onStop caused this stop.
                if (mIsOnStop) {
                    mRealPlayFullRecordBtn.setVisibility(View.VISIBLE);
                }
                mRealPlayFullRecordBtn.setSelected(false);
            }
            //录像结束提示声音
            mAudioPlayUtil.playAudioFile(AudioPlayUtil.RECORD_SOUND);
            mEZPlayer.stopLocalRecord();
            mRealPlayRecordLy.setVisibility(View.GONE);
            //关闭录像

            mIsRecording = false;
        }

    }

    // 拍图
    private void onCapturePicBtnClick() {
        // 点击预览而已，无需记住时间
        mControlDisplaySec = 0;
        // Same storage checks as recording, with the capture-specific message.
        if (!SDCardUtil.isSDCardUseable()) {
            Utils.showToast(this,
                    R.string.remoteplayback_SDCard_disable_use);
        } else if (SDCardUtil.getSDCardRemainSize() < 10485760L) {
            Utils.showToast(this,
                    R.string.remoteplayback_capture_fail_for_memory);
        } else {
            if (mEZPlayer != null) {
                // Capture, save and media scan run on a worker thread; only the toast is posted
                // back to the UI thread.
                Thread thr = new Thread() {
                    @Override
                    public void run() {
                        Bitmap bmp = mEZPlayer.capturePicture();
                        if (bmp != null) {
                            try {
                                //截图声音
                                mAudioPlayUtil
                                        .playAudioFile(AudioPlayUtil.CAPTURE_SOUND);
                                //保存到本地
                                Date date = new Date();
                                String strCaptureFile = Environment.getExternalStorageDirectory().getPath() + "/" + NoFormatConsts.FILE_NAME
                                        + "/image/" + serialNo
                                        + "/" + String.format("%tY", date)
                                        + String.format("%tm", date)
                                        + String.format("%td", date)
                                        + String.format("%tH", date)
                                        + String.format("%tM", date)
                                        + String.format("%tS", date)
                                        + String.format("%tL", date)
                                        + ".jpg";
                                if (TextUtils.isEmpty(strCaptureFile)) {
                                    bmp.recycle();
                                    bmp = null;
                                    return;
                                }
                                EZUtils.saveCapturePictrue(strCaptureFile, bmp);
                                //通知相机数据更新到相册
                                context.sendBroadcast(new Intent(
                                        Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(strCaptureFile))));
                                // The file is announced twice, by the scan broadcast and by
                                // MediaScanner.
                                new MediaScanner(EZRealPlayActivity.this).scanFile(strCaptureFile, "jpg");
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        new CustomToast(EZRealPlayActivity.this).updatePositionByPortrait(mOrientation, mRealPlaySv).show(CustomToast.MMW_PHOTO_SAVE);
                                    }
                                });
                            } catch (InnerException e) {
                                e.printStackTrace();
                            } finally {
                                // The bitmap is recycled on every path after a capture, including
                                // a failed save; the early-return path sets it to null first so it
                                // is not recycled twice.
                                if (bmp != null) {
                                    bmp.recycle();
                                }
                            }
                        }
                        super.run();
                    }
                };
                thr.start();
            }
        }
    }

    /**
     * 触摸预览的控制策略
     */
    private void onRealPlaySvClick() {
        // Tapping the video shows or hides controls only for an online device with a player;
        // portrait and landscape toggle different bars.
        if (mCameraInfo == null || mEZPlayer == null) {
            return;
        }
        if (mDeviceInfo != null && mDeviceInfo.getStatus() == 1) {
            if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
                setRealPlayControlRlVisibility();
            } else {
                setRealPlayFullOperateBarVisibility();
            }
        }
    }

    private void setRealPlayControlRlVisibility() {
        // Shows the portrait control row when both it and the landscape title bar are hidden;
        // otherwise only the title bar is hidden and the quality popup closed.
        if (mLandscapeTitleBar.getVisibility() != View.VISIBLE && mRealPlayControlRl.getVisibility() != View.VISIBLE) {
            mRealPlayControlRl.setVisibility(View.VISIBLE);
            if (mOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                if (!mIsOnTalk && !mIsOnPtz) {

                    mLandscapeTitleBar.setVisibility(View.VISIBLE);
                }
            } else {
                mLandscapeTitleBar.setVisibility(View.GONE);
            }
            mControlDisplaySec = 0;
        } else {
            mLandscapeTitleBar.setVisibility(View.GONE);
            closeQualityPopupWindow();
        }
    }

    private void setRealPlayFullOperateBarVisibility() {
        // Landscape toggles the bar and title bar together, using the title bar's visibility as
        // the state.
        if (mLandscapeTitleBar.getVisibility() == View.VISIBLE) {
            mRealPlayFullOperateBar.setVisibility(View.GONE);
            mLandscapeTitleBar.setVisibility(View.GONE);
        } else {
            mRealPlayFullOperateBar.setVisibility(View.VISIBLE);
            mLandscapeTitleBar.setVisibility(View.VISIBLE);
            mControlDisplaySec = 0;
        }
    }

    // 开始预览
    private void startRealPlay() {
        // Starts loading the stream: guards against duplicate starts and missing network, moves to
        // status 1, creates the player once, sets the code for an encrypted device, then attaches
        // handler and surface and starts.
        LogUtil.debugLog(TAG, "startRealPlay");
        // Skips while loading or playing, but lets status 3 through after onStop so onResume can
        // restart.
        if (mStatus == 1
                || (mStatus == 3 && !mIsOnStop)) {
            return;
        }
        if (!ConnectionDetector
                .isNetworkAvailable(EZRealPlayActivity.this)) {
            setRealPlayFailUI(getString(R.string.realplay_play_fail_becauseof_network));
            return;
        }
        // Status moves to loading before the player exists, so repeated calls return at the guard.
        mStatus = 1;
        setRealPlayLoadingUI();
        if (mCameraInfo != null) {
            // The player is created once per screen and reused after that.
            if (mEZPlayer == null) {
                mEZPlayer = EzCommonOpenSDK.getInstance().createPlayer(mCameraInfo.getDeviceSerial(),
                        mCameraInfo.getCameraNo());
            }
            if (mEZPlayer == null || mDeviceInfo == null) {
                return;
            }
            // 设备加密时设置验证码
            if (mDeviceInfo.getIsEncrypt() == 1) {
                mEZPlayer.setPlayVerifyCode(TextUtils.isEmpty(mVerifyCode) ? ACache.get(context).getAsString(serialNo) : mVerifyCode);
            }
            mEZPlayer.setHandler(mHandler);
            mEZPlayer.setSurfaceHold(mRealPlaySh);
            mEZPlayer.startRealPlay();
        }
        // Loading shows 0% at once; message 100 and messages 125 to 127 raise it in steps of 20.
        updateLoadingProgress(0);
    }

    // 停止预览
    private void stopRealPlay() {
        // Marks stopped, stops the timer, ends a recording before the stream goes, and resets the
        // byte baseline so the next rate starts from zero.
        LogUtil.debugLog(TAG, "stopRealPlay");
        mStatus = 2;
        stopUpdateTimer();
        if (mEZPlayer != null) {
            // 停止预览
            stopRealPlayRecord();
            mEZPlayer.stopRealPlay();
        }
        mStreamFlow = 0;
    }

    // 开始加载时的UI
    private void setRealPlayLoadingUI() {
        // Shows the loading overlay and disables capture, record, pan-tilt and talk until play
        // succeeds; the quality buttons stay enabled only for an online device.
        mRealPlaySv.setVisibility(View.INVISIBLE);
        mRealPlaySv.setVisibility(View.VISIBLE);
        setStartloading();
        // 开始播放时的Ui
        mRealPlayBtn.setBackgroundResource(R.drawable.play_stop_selector);
        if (mCameraInfo != null && mDeviceInfo != null) {
            mRlScreenshot.setEnabled(false);
            mRlRecord.setEnabled(false);
            if (mDeviceInfo.getStatus() == 1) {
                mRealPlayQualityBtn.setEnabled(true);
                mRealplayFullQualityBtn.setEnabled(true);
            } else {
                mRealPlayQualityBtn.setEnabled(false);
                mRealplayFullQualityBtn.setEnabled(false);
            }
            mLlYuntai.setEnabled(false);
            mRealPlayFullPlayBtn.setSelected(true);
            mRealPlayFullCaptureBtn.setEnabled(false);
            mRealPlayFullRecordBtn.setEnabled(false);
            mRealPlayFullPtzBtn.setEnabled(false);
            mRealPlayFullTalkBtn.setEnabled(false);
            mRlTalking.setEnabled(false);
        }

        showControlRlAndFullOperateBar();
    }

    private void showControlRlAndFullOperateBar() {
        // In landscape with no talk or pan-tilt open, shows the full bar and title bar; in every
        // case restarts the five-second auto-hide count.
        if (!mIsOnTalk && !mIsOnPtz && mOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            mRealPlayFullOperateBar.setVisibility(View.VISIBLE);
            mLandscapeTitleBar.setVisibility(View.VISIBLE);
        }
        mControlDisplaySec = 0;
    }

    // 停止播放时的UI
    private void setRealPlayStopUI() {
        // Stop UI: timer off, orientation rule applied again, surface laid out again at scale 1,
        // play icon shown, and capture, record, pan-tilt and talk disabled; pan-tilt panels are
        // closed and mIsOnPtz cleared.
        stopUpdateTimer();
        updateOrientation();
        setRealPlaySvLayout();
        setStopLoading();
        hideControlRlAndFullOperateBar(true);
        mRealPlayFlowTv.setText("0.0 k/s");
        mRealPlayFullRateTv.setText("0.0 k/s");
        mRealPlayBtn.setBackgroundResource(R.drawable.play_play_selector);
        if (mCameraInfo != null && mDeviceInfo != null) {
            closePtzPopupWindow(true);
            setFullPtzStopUI();
            mRlScreenshot.setEnabled(false);
            mRlRecord.setEnabled(false);
            if (mDeviceInfo.getStatus() == 1) {
                mRealPlayQualityBtn.setEnabled(true);
                mRealplayFullQualityBtn.setEnabled(true);
            } else {
                mRealPlayQualityBtn.setEnabled(false);
                mRealplayFullQualityBtn.setEnabled(false);
            }
            mRealPlayFullPtzBtn.setEnabled(false);
            mRealPlayFullPlayBtn.setSelected(false);
            mRealPlayFullCaptureBtn.setEnabled(false);
            mRealPlayFullRecordBtn.setEnabled(false);
            mLlYuntai.setEnabled(false);
            mRealPlayFullTalkBtn.setEnabled(false);
            mRlTalking.setEnabled(false);
        }
    }

    private void setRealPlayFailUI(String tip) {
        // Like the stop UI, but it shows the tip and leaves the surface layout alone; quality is
        // enabled only for an online device with no player yet.
        stopUpdateTimer();
        updateOrientation();
        setLoadingFail(tip);
        mRealPlayBtn.setBackgroundResource(R.drawable.play_play_selector);
        hideControlRlAndFullOperateBar(true);
        if (mCameraInfo != null && mDeviceInfo != null) {
            closePtzPopupWindow(true);
            setFullPtzStopUI();
            mRlScreenshot.setEnabled(false);
            mRlRecord.setEnabled(false);
            if (mDeviceInfo.getStatus() == 1 && mEZPlayer == null) {
                mRealPlayQualityBtn.setEnabled(true);
                mRealplayFullQualityBtn.setEnabled(true);
            } else {
                mRealPlayQualityBtn.setEnabled(false);
                mRealplayFullQualityBtn.setEnabled(false);
            }
            mLlYuntai.setEnabled(false);
            mRealPlayFullPlayBtn.setSelected(false);
            mRealPlayFullCaptureBtn.setEnabled(false);
            mRealPlayFullRecordBtn.setEnabled(false);
            mRealPlayFullPtzBtn.setEnabled(false);
            mRealPlayFullTalkBtn.setEnabled(false);
            mRlTalking.setEnabled(false);
        }
    }

    // 播放成功
    private void setRealPlaySuccessUI() {
        // Enables capture, record and talk, shows pan-tilt only when getSupportPtz reports
        // support, and starts the one-second update timer.
        updateOrientation();
        setLoadingSuccess();
        mRealPlayFlowTv.setVisibility(View.VISIBLE);
        mRealPlayFullRateTv.setVisibility(View.VISIBLE);
        mRealPlayBtn.setBackgroundResource(R.drawable.play_stop_selector);
        if (mCameraInfo != null && mDeviceInfo != null) {
            mRlScreenshot.setEnabled(true);
            mRlRecord.setEnabled(true);
          
            if (mDeviceInfo.getStatus() == 1) {
                mRealPlayQualityBtn.setEnabled(true);
                mRealplayFullQualityBtn.setEnabled(true);
            } else {
                mRealPlayQualityBtn.setEnabled(false);
                mRealplayFullQualityBtn.setEnabled(false);
            }
            if (getSupportPtz() == 1) {
                mLlYuntai.setEnabled(true);
                mLlYuntai.setVisibility(View.VISIBLE);
            } else {
                mLlYuntai.setVisibility(View.INVISIBLE);
                mTvYuntai.setVisibility(View.INVISIBLE);

            }
            mRealPlayFullPlayBtn.setSelected(true);
            mRealPlayFullCaptureBtn.setEnabled(true);
            mRealPlayFullRecordBtn.setEnabled(true);
            mRealPlayFullPtzBtn.setEnabled(true);
            mRealPlayFullTalkBtn.setEnabled(true);
            mRlTalking.setEnabled(true);
        }

        startUpdateTimer();
    }

    private void checkRealPlayFlow() {
        // Samples the stream byte counter only with a player and a visible portrait rate label.
        if (mEZPlayer == null || mRealPlayFlowTv.getVisibility() != View.VISIBLE) {
            return;
        }
        long iFlow = mEZPlayer.getStreamFlow();
        updateRealPlayFlowTv(iFlow);
    }

    private void updateRealPlayFlowTv(long iFlow) {

        // Rate is the byte difference since the last tick, taken as per second because ticks are
        // one second apart. From 1,000,000 to 1,204,800 the difference is 204,800, and /1024 gives
        // "200.0 k/s ". A negative difference shows as 0.
        long secFlowUnit = iFlow - mStreamFlow;
        if (secFlowUnit < 0) {
            secFlowUnit = 0;
        }
        float fKBUnit = (float) secFlowUnit / 1024;
        String descUnit = String.format("%.1f k/s ", fKBUnit);
        mRealPlayFlowTv.setText(descUnit);
        mRealPlayFullRateTv.setText(descUnit);
        mStreamFlow = iFlow;
    }

    private void setOrientation(int orientation) {
        // Sensor rotation is on for SCREEN_ORIENTATION_SENSOR and off for anything else; requests
        // are ignored while an orientation is forced.
        if (mForceOrientation != 0) {
            LogUtil.debugLog(TAG, "setOrientation mForceOrientation:" + mForceOrientation);
            return;
        }
        if (orientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR) {
            mScreenOrientationHelper.enableSensorOrientation();
        } else {
            mScreenOrientationHelper.disableSensorOrientation();
        }
    }


    public void setForceOrientation(int orientation) {
        // A new non-zero value rotates the screen if it differs from the current orientation and
        // then locks the sensor; 0 releases the lock and applies updateOrientation again.
        // Repeating the same value does nothing.
        if (mForceOrientation == orientation) {
            LogUtil.debugLog(TAG, "setForceOrientation no change");
            return;
        }
        mForceOrientation = orientation;
        if (mForceOrientation != 0) {
            if (mForceOrientation != mOrientation) {
                if (mForceOrientation == Configuration.ORIENTATION_PORTRAIT) {
                    mScreenOrientationHelper.portrait();
                } else {
                    mScreenOrientationHelper.landscape();
                }
            }
            mScreenOrientationHelper.disableSensorOrientation();
        } else {
            updateOrientation();
        }
    }

    @Override
    @SuppressLint("NewApi")
    public boolean handleMessage(Message msg) {
        // Main-thread dispatcher for every message sent to mHandler. Messages that arrive after
        // finishing are ignored. It returns false, so the Handler's own handleMessage also runs,
        // which does nothing for a plain Handler.
        if (isFinishing()) {
            return false;
        }

        switch (msg.what) {
            case 100:    // 获取设备信息成功，更新按钮处理显示
                // Loading progress steps: 20% on device info, then 40, 60 and 80 for messages 125
                // to 127.
                updateLoadingProgress(20);
                handleGetCameraInfoSuccess();
                break;
            case 102:    // 播放成功
                handlePlaySuccess(msg);
                break;
            case 103:    // 播放失败
                handlePlayFail(msg.obj);
                break;

            case MSG_SET_VEDIOMODE_SUCCESS:
                handleSetVedioModeSuccess();
                break;
            case MSG_SET_VEDIOMODE_FAIL:
                int errorCode = msg.arg1;
                handleSetVedioModeFail(errorCode);
                break;

            case 113:    // 对讲成功
                handleVoiceTalkSucceed();
                break;

            case 114:    // 对讲失败
                ErrorInfo errorInfo = (ErrorInfo) msg.obj;
                handleVoiceTalkFailed(errorInfo);
                break;
            case 115:    // 对讲结束
                handleVoiceTalkStoped();
                break;

            case 124:    // 云台控制失败
                handlePtzControlFail(msg);
                break;
            case 125:
                updateLoadingProgress(40);
                break;
            case 126:
                updateLoadingProgress(60);
                break;
            case 127:
                updateLoadingProgress(80);
                break;
            case MSG_PLAY_UI_UPDATE:
                // 刷新界面
                updateRealPlayUI();
                break;
            case MSG_AUTO_START_PLAY:
                if (mCameraInfo == null) {    //界面返回时候
                    mStatus = 0;
                }
                // 从其他界面返回或者获取验证码再开始播放
                mDeviceInfo = EzOpenManager.mEZDeviceInfo;
                mCameraInfo = EzOpenManager.mCameraInfo;
                // Duplex mode is worked out again from the reloaded device info before starting.
                getEzvizSpecsType();
                startRealPlay();
                break;
            case MSG_HIDE_PTZ_DIRECTION:
                handleHidePtzDirection(msg);
                break;
            case MSG_HIDE_PAGE_ANIM:
                hidePageAnim();
                break;
            case MSG_PLAY_UI_REFRESH:
                initUI();
                break;
            case MSG_PREVIEW_START_PLAY:
                // Hides the page animation and resets status to 0, so startRealPlay's guard passes
                // even if loading was in progress.
                mPageAnimIv.setVisibility(View.GONE);
                mStatus = 0;
                startRealPlay();
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * 获取是否支持全双工
     */
    private void getEzvizSpecsType() {
        // Half duplex for EZTalkbackHalfDuplex and full duplex for EZTalkbackFullDuplex; any other
        // capability leaves mHalfDuplex unchanged, false by default.
        if (mDeviceInfo != null) {
            EZTalkbackCapability ezTalkbackCapability = mDeviceInfo.isSupportTalk();
            if (ezTalkbackCapability == EZTalkbackCapability.EZTalkbackFullDuplex) {
                mHalfDuplex = false;
            } else if (ezTalkbackCapability == EZTalkbackCapability.EZTalkbackHalfDuplex) {
                mHalfDuplex = true;
            }
        }
    }

    private void handleHidePtzDirection(Message msg) {
        // Blink steps 500 ms apart: arg1 = 1 hides the hint and queues 2, arg1 = 2 shows it and
        // queues 3, and arg1 = 3 hides it and stops. So the hint is on for 0–500 ms, off until
        // 1000, on until 1500, then off.
        if (mHandler != null) {
            mHandler.removeMessages(MSG_HIDE_PTZ_DIRECTION);
            if (msg.arg1 > 2) {
                mRealPlayPtzDirectionIv.setVisibility(View.GONE);
            } else {
                mRealPlayPtzDirectionIv.setVisibility(msg.arg1 == 1 ? View.GONE : View.VISIBLE);
                Message message = new Message();
                message.what = MSG_HIDE_PTZ_DIRECTION;
                message.arg1 = msg.arg1 + 1;
                mHandler.sendMessageDelayed(message, ANIMATION_DURING_TIME);
            }
        }
    }

    private void handlePtzControlFail(Message msg) {
        // Maps pan-tilt error codes to toasts. 380501, 380509 and 380513 are silent, the four
        // limit codes draw the limit bar instead, and unknown codes get a generic failure toast.
        int errorCode = msg.arg1;
        LogUtil.debugLog(TAG, "handlePtzControlFail:" + errorCode);

        switch (errorCode) {
            case 380500:
                // 镜头被抢占
                Utils.showToast(this, R.string.camera_lens_too_busy);
                break;
            case 380501:
            case 380509:
            case 380513:
                break;
            case 380502:
                Utils.showToast(this, R.string.ptz_control_timeout_cruise_track_failed);
                break;
            case 380503:
                Utils.showToast(this, R.string.ptz_preset_invalid_position_failed);
                break;
            case 380504:
                Utils.showToast(this, R.string.ptz_preset_current_position_failed);
                break;
            case 380505:
                Utils.showToast(this, R.string.ptz_preset_sound_localization_failed);
                break;
            case 380506:
                Utils.showToast(this, R.string.ptz_is_preseting);
                break;
            case 380507:
            case 380508:
            case 380512:
                Utils.showToast(this, R.string.ptz_operation_too_frequently);
                break;
            case 380510:
                Utils.showToast(this, R.string.ptz_preset_exceed_maxnum_failed);
                break;
            case 380511:
                // 遮挡区不允许控制云台
                Utils.showToast(this, R.string.ptz_privacying_failed);
                break;
            case 380514:
                // 镜像设置时，不允许控制云台
                Utils.showToast(this, R.string.ptz_mirroring_failed);
                break;
            case 380515:
            case 380516:
            case 380517:
            case 380518:
                // 已达到云台运动限位
                setPtzDirectionIv(-1, errorCode);
                break;
            default:
                Utils.showToast(this, R.string.ptz_operation_failed);
                break;
        }
    }

    private void hidePageAnim() {
        // Stops and drops the page animation and hides its image; the second block clears the
        // image even when no animation was held.
        mHandler.removeMessages(MSG_HIDE_PAGE_ANIM);
        if (mPageAnimDrawable != null) {
            if (mPageAnimDrawable.isRunning()) {
                mPageAnimDrawable.stop();
            }
            mPageAnimDrawable = null;
            mPageAnimIv.setBackgroundDrawable(null);
            mPageAnimIv.setVisibility(View.GONE);
        }

        if (mPageAnimIv != null) {
            mPageAnimIv.setBackgroundDrawable(null);
            mPageAnimIv.setVisibility(View.GONE);
        }
    }

    /**
     * Talk mode set by getEzvizSpecsType; every talk handler chooses between push-to-talk and
     * always-on talk with it.
     */
    private boolean mHalfDuplex = false;

    private void setRealPlayTalkUI() {
        // Without a player, device info or talk support, the landscape talk button is hidden;
        // otherwise the portrait talk button is enabled only for an online device with camera
        // info, and both talk buttons are shown.
        if (mEZPlayer == null || mDeviceInfo == null || mDeviceInfo.isSupportTalk() == EZTalkbackCapability.EZTalkbackNoSupport) {
            mRealPlayFullTalkBtn.setVisibility(View.GONE);
            return;
        }
        if (mCameraInfo != null && mDeviceInfo.getStatus() == 1) {
            mRlTalking.setEnabled(true);
        } else {
            mRlTalking.setEnabled(false);
        }
        if (mDeviceInfo.isSupportTalk() != EZTalkbackCapability.EZTalkbackNoSupport) {
            mRlTalking.setVisibility(View.VISIBLE);
            mRealPlayFullTalkBtn.setVisibility(View.VISIBLE);
        } else {
            mRlTalking.setVisibility(View.GONE);
            mRealPlayFullTalkBtn.setVisibility(View.GONE);
        }
    }

    private void updateUI() {
        // Applies talk, quality and pan-tilt availability. Without pan-tilt or zoom support, or
        // without a player, the pan-tilt entries are disabled and hidden.
        setRealPlayTalkUI();
        setVideoLevel();
        if (getSupportPtz() == 1) {
            mRealPlayFullPtzBtn.setVisibility(View.VISIBLE);
            mLlYuntai.setVisibility(View.VISIBLE);
            mTvYuntai.setVisibility(View.VISIBLE);
        } else {
            mRealPlayFullPtzBtn.setVisibility(View.GONE);
            mLlYuntai.setEnabled(false);
            mLlYuntai.setVisibility(View.INVISIBLE);
            mTvYuntai.setVisibility(View.INVISIBLE);
            mRealPlayFullPtzBtn.setEnabled(false);
        }

    }

    private void handleGetCameraInfoSuccess() {
        LogUtil.infoLog(TAG, "handleGetCameraInfoSuccess");
        updateUI();
    }

    private void handleVoiceTalkSucceed() {
        // Marks talking and opens the microphone; for half duplex, startVoiceTalkUI(1) then closes
        // it again until the button is pressed. Landscape also gets a success toast.
        mIsOnTalk = true;
        mEZPlayer.setVoiceTalkStatus(true);
        if (mOrientation != Configuration.ORIENTATION_PORTRAIT) {
            new CustomToast(this).updatePositionByPortrait(mOrientation, mRealPlaySv).show(CustomToast.MMW_TALKING_SUCCESS);
        }
        startVoiceTalkUI(1);
    }

    private void handleVoiceTalkFailed(ErrorInfo errorInfo) {
        // Stops the talk, which resets the talk UI, then shows a toast chosen by error code.
        LogUtil.debugLog(TAG, "Talkback failed. " + errorInfo.toString());
        closeTalkPopupWindow();
        switch (errorInfo.errorCode) {
            case 360001:
            case 360002:
            case 361001:
            case 361002:
                Utils.showToast(this, R.string.realplay_play_talkback_request_timeout);
                break;
            case 382101:
            case 382102:
            case 382103:
                Utils.showToast(this, R.string.realplay_play_talkback_network_exception);
                break;
            case 400901:
                Utils.showToast(this, R.string.realplay_fail_device_not_exist);
                break;
            case 400904:
                Utils.showToast(this, R.string.realplay_play_talkback_fail_ison);
                break;
            case 400905:
                //"遮挡区不允许对讲"
                Utils.showToast(this, R.string.realplay_play_talkback_fail_privacy);
                break;
            default:
                Utils.showToast(this, R.string.realplay_play_talkback_fail);
                break;
        }
    }

    private void handleVoiceTalkStoped() {
        // Clears the talk state and the forced orientation, toggles landscape controls, shows the
        // end UI, and while playing restores stream audio from the sound setting, which undoes the
        // mute from startVoiceTalk.
        if (mIsOnTalk) {
            mIsOnTalk = false;
            setForceOrientation(0);
        }
        if (mOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            onRealPlaySvClick();
        }

        startVoiceTalkUI(2);

        if (mStatus == 3 && mEZPlayer != null) {
            if (mLocalInfo.isSoundOpen()) {
                mEZPlayer.openSound();
            } else {
                mEZPlayer.closeSound();
            }
        }
    }

    private void handleSetVedioModeSuccess() {
        // Refreshes the labels and closes the dialog. A playing stream is stopped and started
        // again, with a 500 ms sleep on the main thread between the two.
        closeQualityPopupWindow();
        setVideoLevel();
        try {
            mWaitDialog.setWaitText(null);
            mWaitDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mStatus == 3) {
            stopRealPlay();
            SystemClock.sleep(500);
            startRealPlay();
        }
    }

    private void handleSetVedioModeFail(int errorCode) {
        // The labels are refreshed from mCurrentQulityMode, which still holds the previous level
        // after a failure.
        closeQualityPopupWindow();
        setVideoLevel();
        try {
            mWaitDialog.setWaitText(null);
            mWaitDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }

        Utils.showToast(this, R.string.realplay_set_vediomode_fail);
    }

    private void handleRecordSuccess(String strRecordFile) {
        // Sets the recording state, marks the record button for the current orientation, gives the
        // record bar a dark background in portrait and a clear one in landscape, and starts the
        // clock at 00:00.
        if (mCameraInfo != null) {
            new CustomToast(this).updatePositionByPortrait(mOrientation, mRealPlaySv).show(CustomToast.MMW_RECORD_START);
            if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
                mIvPhotoRecord.setSelected(true);
            } else {
                mRealPlayFullRecordBtn.setSelected(true);
            }
            if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
                mRealPlayRecordLy.setBackgroundColor(getResources().getColor(R.color.color_66000000));
            } else {
                mRealPlayRecordLy.setBackgroundColor(Color.TRANSPARENT);
            }
            mIsRecording = true;
            mRealPlayRecordLy.setVisibility(View.VISIBLE);
            mRealPlayRecordTv.setText(getString(R.string.camera_recorded)+ " "+ "00:00");
            mRecordSecond = 0;
        }

    }

    private void handleRecordFail() {
        // Called only when a start failed, while mIsRecording is still false, so in practice only
        // the toast shows.
        Utils.showToast(this, R.string.remoteplayback_record_fail);
        if (mIsRecording) {
            stopRealPlayRecord();
        }
    }

    private void hideControlRlAndFullOperateBar(boolean isAlways) {
        // Closes the quality popup and hides the landscape bar, except during a half-duplex talk.
        closeQualityPopupWindow();
        if (mRealPlayFullOperateBar != null && (!mHalfDuplex || !mIsOnTalk)) {
            mRealPlayFullOperateBar.setVisibility(View.GONE);
        }
        // isAlways in landscape keeps the title bar up, as the stop and fail screens need;
        // otherwise the title bar is hidden.
        if (isAlways && mOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (!mIsOnTalk && !mIsOnPtz) {
                mLandscapeTitleBar.setVisibility(View.VISIBLE);
            }
        } else {

            mLandscapeTitleBar.setVisibility(View.GONE);
        }
    }

    private void updateRealPlayUI() {
        // Per-second tick on the main thread: hides the controls after five counted seconds,
        // updates the bitrate and advances the record clock.
        if (mControlDisplaySec == 5) {
            mControlDisplaySec = 0;
            hideControlRlAndFullOperateBar(false);
        }
        checkRealPlayFlow();
        if (mIsRecording) {
            updateRecordTime();
        }

    }

    private void updateRecordTime() {
        // Blinks the record dot and formats mRecordSecond modulo 3600 as mm:ss: 3725 s leaves 125
        // s, shown as 02:05, so whole hours are dropped.
        if (mRealPlayRecordIv.getVisibility() == View.VISIBLE) {
            mRealPlayRecordIv.setVisibility(View.INVISIBLE);
        } else {
            mRealPlayRecordIv.setVisibility(View.VISIBLE);
        }
        int leftSecond = mRecordSecond % 3600;
        int minute = leftSecond / 60;
        int second = leftSecond % 60;
        String osdTime = String.format("%02d:%02d", minute, second);
        mRealPlayRecordTv.setText(getString(R.string.camera_recorded)+ " "+ osdTime);
    }

    private void handlePlaySuccess(Message msg) {
        // Moves to status 3, applies the sound setting and lays out the playing UI; then, for a
        // code that worked but is not cached yet, saves it.
        LogUtil.d(TAG, "handlePlaySuccess");
        mStatus = 3;
        setRealPlaySound();
        // 更新比例
        mRealRatio = 0.5625f;
        // isConfigBigScreen is fixed true and mRealRatio is 0.5625, so the operate bar rebuild,
        // initUI and setBigScreenOperateBtnLayout all run on each success.
        boolean isConfigBigScreen = true;
        if (isConfigBigScreen) {
            initOperateBarUI(mRealRatio <= 0.5625f);
            initUI();// 配置完引用后,才初始化UI
            if (mRealRatio <= 0.5625f) {
                setBigScreenOperateBtnLayout();
            }
        }
        // 设置画面布局
        setRealPlaySvLayout();
        setRealPlaySuccessUI();
        updatePtzUI();
        updateTalkUI();
        if (mDeviceInfo != null && mDeviceInfo.isSupportTalk() != EZTalkbackCapability.EZTalkbackNoSupport) {
            mRlTalking.setEnabled(true);
        } else {
            mRlTalking.setEnabled(false);
        }
        if (mEZPlayer != null) {
            mStreamFlow = mEZPlayer.getStreamFlow();
        }
        // A code that played but is not cached is written back: to the pu service through
        // updatePuService when the dialog flag was set, to the encrypt status with ENCRYPT_TYPE,
        // and to ACache under the serial with lifetime 24*60*60 = 86400.
        if (!TextUtils.isEmpty(mVerifyCode) && TextUtils.isEmpty(ACache.get(this).getAsString(serialNo))) {
        	if(mIsCheck){ 
        	// 设备端加密修改
        	mPresenter.updatePuService(puId, mVerifyCode);
        	}
            mPresenter.setDeviceEncryptStatus(ENCRYPT_TYPE, mVerifyCode,false);

            ACache.get(this).put(serialNo, mVerifyCode, 24 * 60 * 60);
        }
    }

    private void setRealPlaySvLayout() {
        // Sizes the surface for the orientation: portrait height is the screen height minus the
        // stored navigation bar height; landscape adds the real navigation bar height when one
        // exists.
        RelativeLayout.LayoutParams realPlaySvlp;
        //是否有底部导航栏
        boolean hasNavigationBar = NavigationBarUtil.checkDeviceHasNavigationBar(this);
        int screenWidth = mLocalInfo.getScreenWidth();
        int screenHeight = 0;
        if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
            screenHeight = mLocalInfo.getScreenHeight() -
                    mLocalInfo.getNavigationBarHeight();
        } else {
            if (hasNavigationBar) {
                screenHeight = mLocalInfo.getScreenHeight() + NavigationBarUtil.getNavigationBarHeight(this);
            } else {
                screenHeight = mLocalInfo.getScreenHeight();
            }

        }
        // The default size passed is full width by width * 0.5625, for example 1080 by 607 px.
        realPlaySvlp = Utils.getPlayViewLp(mRealRatio, mOrientation, mLocalInfo.getScreenWidth(), (int) (mLocalInfo.getScreenWidth() * 0.5625f), screenWidth, screenHeight);

        if (mOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            // 横屏且屏幕长宽比不小于 2 时铺满长边
            if ((screenHeight / screenWidth * 1.0f) >= 2.0f) {
                // The quotient is taken in int before the float multiply, so 2340 / 1080 = 2
                // passes while 2000 / 1080 = 1 does not.
                realPlaySvlp.width = screenHeight;
            }
        }
        RelativeLayout.LayoutParams svLp = new RelativeLayout.LayoutParams(realPlaySvlp.width, realPlaySvlp.height);
        mRealPlaySv.setLayoutParams(svLp);
        // The gesture listener's bounds follow the new size, and zoom returns to 1.
        mRealPlayTouchListener.setSacaleRect(4f, 0, 0, realPlaySvlp.width, realPlaySvlp.height);
        setPlayScaleUI(1.0f, null, null);
    }

    private void handlePlayFail(Object obj) {
        // errorCode stays 0 when the message carries no ErrorInfo, and updateRealPlayFailUI treats
        // 0 as its default case.
        int errorCode = 0;
        if (obj != null) {
            ErrorInfo errorInfo = (ErrorInfo) obj;
            errorCode = errorInfo.errorCode;
            LogUtil.debugLog(TAG, "handlePlayFail:" + errorInfo.errorCode);
        }
        hidePageAnim();
        stopRealPlay();
        updateRealPlayFailUI(errorCode);
    }

    // 密码错误,需要重新显示密码显示框，出错后重新输入密码，播放
    private void updateRealPlayFailUI(int errorCode) {
        // Picks a tip by error code; a null tip falls through to the stop UI.
        String tip = null;
        LogUtil.i(TAG, "updateRealPlayFailUI: errorCode:" + errorCode);
        switch (errorCode) {
            case 380045:
                tip = getString(R.string.remoteplayback_over_link);
                break;
            case 400034:
                tip = getString(R.string.realplay_fail_connect_device);
                break;
            case 400035:
            case 400036:
                // 加密秘钥错误
                if (!TextUtils.isEmpty(mVerifyCode)) {
                    ToastUtil.alert(context, getString(R.string.a_register_code_error));
                }
                // Wrong code: the code is removed from DataManager and ACache, and the input
                // dialog is shown if not already up; its callback retries play. tip stays null
                // here, so the stop UI shows behind the dialog.
                DataManager.getInstance().setDeviceSerialVerifyCode(serialNo, null);
                ACache.get(this).remove(serialNo);
                if (mAlertDialog == null) {
                    mAlertDialog = VerifyCodeInput.VerifyCodeInputDialog(this, this);
                }
                if (!mAlertDialog.isShowing()) {
                    // mVerifyCode is cleared only when the dialog is newly shown.
                    mVerifyCode = "";
                    mAlertDialog.show();
                }
                break;
            case 400901:
                if (mCameraInfo != null) {
                    mCameraInfo.setIsShared(0);
                }
                tip = getString(R.string.realplay_fail_device_not_exist);
                break;
            case 400902:
                // 400902 leaves the UI as stopRealPlay left it.
                return;
            case 400903:
                tip = "请在萤石客户端关闭终端绑定";
                break;
            default:
                // Other codes, including 0, get a tip that Utils.getErrorTip builds from the code.
                tip = Utils.getErrorTip(this, R.string.realplay_play_fail,
                        errorCode);
                break;

        }

        if (!TextUtils.isEmpty(tip)) {
            setRealPlayFailUI(tip);
        } else {
            setRealPlayStopUI();
        }
    }

    /**
     * One-second timer feeding MSG_PLAY_UI_UPDATE. startUpdateTimer cancels any previous timer
     * first, so at most one runs.
     */
    private Timer mUpdateTimer = null;
    private TimerTask mUpdateTimerTask = null;

    // timer：刷新ui和录像计时
    private void startUpdateTimer() {
        // Starts the per-second tick that drives updateRealPlayUI.
        stopUpdateTimer();
        mUpdateTimer = new Timer();
        mUpdateTimerTask = new TimerTask() {
            @Override
            public void run() {
                // Runs on the timer thread: counts visible-control seconds up to 5, and advances
                // the record clock when the OSD time string changes.
                if (mLandscapeTitleBar != null && mRealPlayControlRl != null) {
                    if (mLandscapeTitleBar.getVisibility() == View.VISIBLE || mRealPlayControlRl.getVisibility() == View.VISIBLE) {
                        if (mControlDisplaySec < 5) {
                            mControlDisplaySec++;
                        }
                    }
                }
                //更新录像信息时间
                if (mEZPlayer != null && mIsRecording) {
                    Calendar osdTime = mEZPlayer.getOSDTime();
                    if (osdTime != null) {
                        String playtime = Utils.OSD2Time(osdTime);
                        if (!TextUtils.equals(playtime, mRecordTime)) {
                            mRecordSecond++;
                            mRecordTime = playtime;
                        }
                    }
                }

                if (mHandler != null) {
                    mHandler.sendEmptyMessage(MSG_PLAY_UI_UPDATE);
                }
            }
        };
        // The first run is immediate, then every 1000 ms.
        mUpdateTimer.schedule(mUpdateTimerTask, 0, 1000);
    }

    private void stopUpdateTimer() {
        // Cancels the timer and its task and drops queued UI updates, so no tick arrives after a
        // stop.
        mHandler.removeMessages(MSG_PLAY_UI_UPDATE);
        if (mUpdateTimer != null) {
            mUpdateTimer.cancel();
            mUpdateTimer = null;
        }

        if (mUpdateTimerTask != null) {
            mUpdateTimerTask.cancel();
            mUpdateTimerTask = null;
        }

    }

    private void dismissPopWindow(PopupWindow p) {
        // Skipped while finishing; dismiss exceptions are swallowed.
        if (p == null || isFinishing()) {
            return;
        }

        try {
            p.dismiss();
        } catch (Exception e) {
            // 忽略关闭异常
        }
    }

    /**
     * Scale 1 hides the ratio label and clears the display region, unless already at 1. A repeated
     * non-1 scale only moves the display region. A new non-1 scale also places and sets the label
     * and hides the controls. mPlayScale records the scale.
     */
    private void setPlayScaleUI(float scale, CustomRect oRect, CustomRect mRect) {
        RelativeLayout.LayoutParams params;
        if (scale == 1.0f) {
            if (mPlayScale == scale) {
                return;
            }
            mRealPlayRatioTv.setVisibility(View.GONE);
            try {
                if (mEZPlayer != null) {
                    mEZPlayer.setDisplayRegion(false, null, null);
                }
            } catch (BaseException e) {
                e.printStackTrace();
            }
        } else {
            if (mPlayScale == scale) {
                try {
                    if (mEZPlayer != null) {
                        mEZPlayer.setDisplayRegion(true, oRect, mRect);
                    }
                } catch (BaseException e) {
                    e.printStackTrace();
                }

                return;
            }
            params = (RelativeLayout.LayoutParams) mRealPlayRatioTv
                    .getLayoutParams();
            if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
                params.setMargins(Utils.dip2px(this, 10),
                        Utils.dip2px(this, 10), 0, 0);
            } else {
                params.setMargins(Utils.dip2px(this, 70),
                        Utils.dip2px(this, 20), 0, 0);
            }
            mRealPlayRatioTv.setLayoutParams(params);

            // The label is the first three characters of the scale text plus X: 2.3456 becomes
            // 2.3X and 1.1 becomes 1.1X.
            String sacleStr = String.valueOf(scale) + "";
            mRealPlayRatioTv.setText(sacleStr.subSequence(0,
                    Math.min(3, sacleStr.length()))
                    + "X");
            mRealPlayRatioTv.setVisibility(View.VISIBLE);

            hideControlRlAndFullOperateBar(false);
				try {
                if (mEZPlayer != null) {
                    mEZPlayer.setDisplayRegion(true, oRect, mRect);
                }
            } catch (BaseException e) {
                e.printStackTrace();
            }

        }
        mPlayScale = scale;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean res = false;
        switch (v.getId()) {
            case R.id.realplay_pages_gallery:
                mRealPlayTouchListener.touch(event);
                res = false;
                break;
            case R.id.realplay_full_operate_bar:
                res = true;
                break;
            default:
                break;
        }
        return res;
    }

    private class RealPlayBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Screen off stops play as onStop does and marks status 4, but does not set mIsOnStop.
            if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                closePtzPopupWindow(true);
                closeTalkPopupWindow();
                if (mStatus != 2) {
                    stopRealPlay();
                    mStatus = 4;
                    setRealPlayStopUI();
                }
            }
        }
    }

    /**
     * Verification code dialog, created once on the first wrong-code failure and reused.
     */
    private AlertDialog mAlertDialog = null;// 验证码输入框

    /**
     * Binds the loading overlay; its play icon uses the same play/stop click case as the play
     * buttons.
     */
    private void initLoadingUI() {

        mRealPlayLoadingRl = (RelativeLayout) findViewById(R.id.realplay_loading_rl);
        mRealPlayTipTv = (TextView) findViewById(R.id.realplay_tip_tv);
        mRealPlayPlayIv = (ImageView) findViewById(R.id.realplay_play_iv);
        mRealPlayPlayLoading = (LoadingTextView) findViewById(R.id.realplay_loading);
        mRealPlayPlayPrivacyLy = (LinearLayout) findViewById(R.id.realplay_privacy_ly);
        mRealPlayPlayIv.setOnClickListener(this);
        mPageAnimIv = (ImageView) findViewById(R.id.realplay_page_anim_iv);
    }

    /**
     * Shows progress% at once; if no newer value has replaced it after 500 ms, it adds a random 0
     * to 19, so 40 can become 47%. The int addition happens before the "%" is appended.
     */
    private void updateLoadingProgress(final int progress) {

        mRealPlayPlayLoading.setTag(progress);
        mRealPlayPlayLoading.setText(progress + "%");
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mRealPlayPlayLoading != null) {
                    Integer tag = (Integer) mRealPlayPlayLoading.getTag();
                    if (tag != null && tag.intValue() == progress) {
                        Random r = new Random();
                        mRealPlayPlayLoading.setText(progress + r.nextInt(20) + "%");
                    }
                }
            }
        }, 500);
    }

    /**
     * 设置UI为开始加载状态
     */
    private void setStartloading() {
        // Loading: overlay with the percentage text only.
        mRealPlayLoadingRl.setVisibility(View.VISIBLE);
        mRealPlayTipTv.setVisibility(View.GONE);
        mRealPlayPlayPrivacyLy.setVisibility(View.GONE);
        mRealPlayPlayIv.setVisibility(View.GONE);
        mRealPlayPlayLoading.setVisibility(View.VISIBLE);
    }

    /**
     * 设置UI为停止加载状态
     */
    public void setStopLoading() {
        // Stopped: overlay with the play icon only.
        mRealPlayLoadingRl.setVisibility(View.VISIBLE);
        mRealPlayTipTv.setVisibility(View.GONE);
        mRealPlayPlayPrivacyLy.setVisibility(View.GONE);
        mRealPlayPlayLoading.setVisibility(View.GONE);
        mRealPlayPlayIv.setVisibility(View.VISIBLE);
    }

    /**
     * 设置UI为加载失败状态
     */
    public void setLoadingFail(String tip) {
        // Failed: overlay with the tip text only.
        mRealPlayLoadingRl.setVisibility(View.VISIBLE);
        mRealPlayTipTv.setVisibility(View.VISIBLE);
        mRealPlayTipTv.setText(tip);
        mRealPlayPlayPrivacyLy.setVisibility(View.GONE);
        mRealPlayPlayIv.setVisibility(View.GONE);
        mRealPlayPlayLoading.setVisibility(View.GONE);
    }

    private void setLoadingSuccess() {
        // Playing: overlay and its parts hidden.
        mRealPlayLoadingRl.setVisibility(View.GONE);
        mRealPlayTipTv.setVisibility(View.GONE);
        mRealPlayPlayIv.setVisibility(View.GONE);
    }

}
