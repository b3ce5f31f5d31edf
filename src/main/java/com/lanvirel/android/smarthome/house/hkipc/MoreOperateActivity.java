/*
 * Camera settings screen. On create it asks the presenter for the defence state, the storage
 * status and the shade state, and then fills labels from the static device info. Each tap shows a
 * wait dialog and calls the presenter. The matching contract callback or onCommonResult then
 * dismisses the dialog and updates the checkbox or text. Shade requests answer through
 * onCommonResult by request type, and a successful set schedules a re-query after ten seconds.
 * onDestroy cancels that pending re-query.
 */
package com.lanvirel.android.smarthome.house.hkipc;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvirel.android.ezopen.sdk.EzOpenManager;
import com.lanvirel.android.nativehost.lib.utils.ToastUtil;
import com.lanvirel.android.smarthome.house.R;
import com.lanvirel.android.smarthome.house.base.BaseUrlActivity;
import com.lanvirel.android.smarthome.house.dialog.MmwFormatSDCardDialog;
import com.lanvirel.android.smarthome.house.hkipc.camera.CameraContract;
import com.lanvirel.android.smarthome.house.hkipc.camera.CameraModel;
import com.lanvirel.android.smarthome.house.hkipc.camera.CameraPresenter;
import com.lanvirel.android.smarthome.house.hkipc.view.CustomRelativeLayout;
import com.lanvirel.android.smarthome.house.util.StatusBarUtils;
import com.videogo.openapi.bean.EZCameraInfo;
import com.videogo.openapi.bean.EZDeviceInfo;
import com.videogo.openapi.bean.EZDeviceRecordFile;
import com.videogo.openapi.bean.EZStorageStatus;

import java.util.List;

import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_more_operate)
public class MoreOperateActivity extends BaseUrlActivity<CameraPresenter, CameraModel> implements CameraContract.View {


    @ViewInject(R.id.checkboxSet)
    CheckBox mCheckBoxSet;

    @ViewInject(R.id.mTogBtn)
    CheckBox mTogBtn;
    @ViewInject(R.id.more_operate_formatStorage)
    RelativeLayout mRlFormatStorage;


    @ViewInject(R.id.camera_tv_name)
    TextView mTvName;
    @ViewInject(R.id.camera_tv_version)
    TextView mTvVersion;
    @ViewInject(R.id.camera_tv_SDCard_state)
    TextView mTvSDCardState;
    @ViewInject(R.id.camera_iv_SDCard_state)
    ImageView mIvSDCardState;
    @ViewInject(R.id.more_operate_set)
    CustomRelativeLayout mRlOperateSet;
    /**
     * These three flags are derived in getStorageStatusResult: status 0 sets isEmulate, 2 sets
     * isNeedFormat, and 3 sets isFormatting.
     */
    private boolean isEmulate = false;//模拟
    private boolean isNeedFormat = false; //需要格式化
    private boolean isFormatting = false;//正在格式化
    private List<EZStorageStatus> mStorageStatusList;
    private Handler mHandler;

    /**
     * These fields copy the static references once, when the activity is constructed, and later
     * reassignment of the statics is not seen here.
     */
    private EZDeviceInfo mDeviceInfo = EzOpenManager.mEZDeviceInfo;
    private EZCameraInfo mCameraInfo = EzOpenManager.mCameraInfo;
    /**
     * Shade state as an int; mCheckBoxSet is checked when it is 1. It is seeded from the intent
     * and overwritten by the 10000 reply in onCommonResult.
     */
    private int mEnable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setColor(this, ContextCompat.getColor(this, R.color.color_white_100));
        StatusBarUtils.setTextDark(this, true);
        // When the extra is absent the value is 0, so the first shade tap requests 1.
        mEnable = getIntent().getIntExtra("priEnable",0);
        initData();
        initView();
    }

    private void initView() {
        // The static device info may be unset, in which case the labels keep their layout text.
        if (EzOpenManager.mEZDeviceInfo != null) {
            mTvName.setText(EzOpenManager.mEZDeviceInfo.getDeviceName());
            mTvVersion.setText(EzOpenManager.mEZDeviceInfo.getDeviceVersion());
        }
    }

    private void initData() {
        // These flags are cleared before the first query; getStorageStatusResult clears them
        // again on each result.
        isEmulate = false;
        isFormatting = false;
        isNeedFormat = false;

        // The reply to this request arrives in checkIPcStateResult, which drives mTogBtn.
        mPresenter.checkIPCState();
        //获取sd卡信息
        mPresenter.getStorageStatus();

        mPresenter.getShadeState();
    }

    @Override
    public void initPresenter() {
        mPresenter.setVM(this, mModel);
    }

    @Event(type = View.OnClickListener.class,
            value = R.id.title_left_btn)
    private void onTitleBack(View v) {
        // The transition is overridden after finishing so that the exit uses these animations.
        finishAct();
        overridePendingTransition(R.anim.activity_left_in, R.anim.activity_right_out);
    }


    @Event(type = View.OnClickListener.class,
            value = {R.id.more_operate_defence, R.id.more_operate_set})
    private void onDefence(View v) {
        switch (v.getId()) {
            case R.id.more_operate_defence:
                // Missing device info is treated the same as no defence support.
                if (mDeviceInfo == null || !mDeviceInfo.isSupportDefence()) {
                    ToastUtil.alert(context, getString(R.string.t_camera_not_support_defence));
                } else {
                    showDialog();
                    // Requests the opposite of the current toggle. The toggle itself flips only
                    // when setDefenceResult reports success.
                    mPresenter.setDefence(!mTogBtn.isChecked());
                }
                break;
            case R.id.more_operate_set:
                showDialog();
                // The message is replaced only if the base class's dialog exists.
                if(webServiceDialog != null){
                    webServiceDialog.setMessage(context.getResources().getString(R.string.account_setting_camera));
                }
                // Sends the inverse of mEnable: 1 sends 0, and any other value sends 1. The dialog
                // stays up until onCommonResult dismisses it.
                mPresenter.setShadeState(mEnable == 1 ? 0 : 1);
                break;
        }
    }

    @Event(type = View.OnClickListener.class, value = R.id.more_operate_formatStorage)
    private void onFormatStorage(View v) {
        // Formatting-in-progress is checked first. If neither flag is set, the tap does nothing.
        if (isFormatting) {
            ToastUtil.alert(context, getString(R.string.t_camera_formatting));
        } else if (isNeedFormat) {
            MmwFormatSDCardDialog sdCardDialog = new MmwFormatSDCardDialog(context);
            sdCardDialog.setData(mPresenter, mStorageStatusList);
            sdCardDialog.show();
        }
    }

    @Event(type = View.OnClickListener.class, value = R.id.more_operate_flip_screen)
    private void onFlip(View v) {
        if (mDeviceInfo == null || !mDeviceInfo.isSupportMirrorCenter()) {//不支持翻转
            ToastUtil.alert(context, getString(R.string.t_camera_not_support_flip));
        } else {
            mPresenter.controlVideoFlip(mCameraInfo.getCameraNo());
            ToastUtil.alert(context, getString(R.string.t_camera__flip_success));
        }
    }

    @Override
    public void checkIPcStateResult(Integer integer) {
        // The toggle is checked only for a result of 1; any other value unchecks it.
        mTogBtn.setChecked(integer == 1);
    }

    @Override
    public void checkIPcStateFail() {

    }

    @Override
    public void setDefenceResult(boolean defence) {
        dissMessDialog();
        if (defence) {
            // On success the toggle is flipped locally rather than re-queried.
            mTogBtn.setChecked(!mTogBtn.isChecked());
        } else {
            ToastUtil.alert(context, getString(R.string.t_camera_oparate_fail));
        }
    }

    @Override
    public void setDefenceFail() {

    }

    @Override
    public void getStorageStatusResult(List<EZStorageStatus> ezStorageStatuses) {
        mStorageStatusList = ezStorageStatuses;
        // The flags are reset before the scan so that a new status list fully replaces the old
        // result.
        isEmulate = false;
        isNeedFormat = false;
        isFormatting = false;
        if (ezStorageStatuses != null && ezStorageStatuses.size() > 0) {
            // A flag is set when any entry has that status, so several flags can be true at once.
            for (int i = 0; i < ezStorageStatuses.size(); i++) {
                if (ezStorageStatuses.get(i).getStatus() == 0) {
                    isEmulate = true;
                }
                if (ezStorageStatuses.get(i).getStatus() == 2) {
                    isNeedFormat = true;
                }
                if (ezStorageStatuses.get(i).getStatus() == 3) {
                    isFormatting = true;
                }
            }
        }
        String result = "";
        // Priority is no list, then isEmulate, then isNeedFormat, then isFormatting. For statuses
        // [2, 0] the common text wins. An empty, non-null list sets no flag and clears the text to
        // "".
        if (mStorageStatusList == null) {
            result = getString(R.string.t_camera_no_sdCard);
        } else if (isEmulate) {
            result = getString(R.string.t_camera_common);
        } else if (isNeedFormat) {
            mIvSDCardState.setVisibility(View.VISIBLE);
            mRlFormatStorage.setBackgroundResource(R.drawable.common_pressed_selector);
            result = getString(R.string.t_camera_need_format);
        } else if (isFormatting) {
            mRlFormatStorage.setBackgroundResource(R.drawable.common_pressed_selector);
            result = getString(R.string.t_camera_need_formatting);
        }

        mTvSDCardState.setText(result);

    }

    @Override
    public void searchRecordFileFromDeviceResult(List<EZDeviceRecordFile> ezDeviceRecordFiles) {

    }

    @Override
    public void getDeviceEncryptStatus(int type, boolean isSuccess) {

    }

    @Override
    public void getPuServiceResult(String json) {

    }

    @Override
    public void updatePuServiceResult(String json) {

    }

    @Override
    public void formatStorageResult(boolean state) {
        dissMessDialog();
        if (state) {
            ToastUtil.alert(context, getString(R.string.t_camera_format_success));
            // After a successful format, storage is queried again so the card state shown on
            // screen refreshes.
            mPresenter.getStorageStatus();
        } else {
            ToastUtil.alert(context, getString(R.string.t_camera_format_fail));
        }
    }

    @Override
    public void onCommonResult(int requestType, String response) throws Exception {
        Log.e("onCommonResult",response);
        // A malformed response or a missing "code" or "msg" key throws JSONException, which
        // propagates out of this method.
        JSONObject jsonObject = new JSONObject(response);
        String code = jsonObject.getString("code");
        String msg = jsonObject.getString("msg");

        // The code is compared as the string "200". Any other code dismisses the dialog and shows
        // msg.
        if (TextUtils.equals("200",code)) {
            switch (requestType) {
                case 10000://获取遮蔽状态
                    dissMessDialog();
                    JSONObject data = jsonObject.getJSONObject("data");
                    mEnable = data.getInt("enable");
                    mRlOperateSet.setEnabled(true);
                    mCheckBoxSet.setChecked(mEnable == 1);
                    break;
                case 10001://设置遮蔽状态后延时重新获取
                    // The Handler is created once and reused, so onDestroy can remove every
                    // pending re-query through it.
                    if (mHandler == null) {
                        mHandler = new Handler();
                    }
                    // After 10000 ms the shade state is fetched again; the 10000 branch then
                    // dismisses the dialog and updates the checkbox.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mPresenter.getShadeState();
                        }
                    }, 10000);
                    break;
            }
        } else {
            dissMessDialog();
            ToastUtil.alert(context, msg);
        }

    }

    @Override
    protected void onDestroy() {
        if (mHandler != null) {
            // A null token removes all pending callbacks, so the delayed getShadeState never runs
            // after the activity is destroyed.
            mHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }
}
