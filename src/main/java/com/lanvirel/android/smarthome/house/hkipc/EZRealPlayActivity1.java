/*
 * Activity shell bound to the ez_realplay_page1 layout and to a CameraPresenter/CameraModel pair
 * through its base class. It declares itself as click, surface, handler, touch, verify-code and
 * camera-contract listener. Every callback body shown is empty or returns false, so no event or
 * presenter result changes anything on screen.
 */
package com.lanvirel.android.smarthome.house.hkipc;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;

import com.lanvirel.android.ezopen.view.VerifyCodeInput;
import com.lanvirel.android.smarthome.house.R;
import com.lanvirel.android.smarthome.house.base.BaseUrlActivity;
import com.lanvirel.android.smarthome.house.hkipc.camera.CameraContract;
import com.lanvirel.android.smarthome.house.hkipc.camera.CameraModel;
import com.lanvirel.android.smarthome.house.hkipc.camera.CameraPresenter;
import com.videogo.openapi.bean.EZDeviceRecordFile;
import com.videogo.openapi.bean.EZStorageStatus;

import java.util.List;

import org.xutils.view.annotation.ContentView;

@ContentView(R.layout.ez_realplay_page1)
public class EZRealPlayActivity1 extends BaseUrlActivity<CameraPresenter, CameraModel> implements View.OnClickListener, SurfaceHolder.Callback, Handler.Callback, View.OnTouchListener, VerifyCodeInput.VerifyCodeInputListener, CameraContract.View {

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStatusColor comes from the base class; this call runs after super.onCreate has
        // finished.
        setStatusColor(this, false);
    }

    @Override
    public void initPresenter() {
        // Hands this view and the base class's model to the presenter, so presenter results come
        // back through the CameraContract.View methods below.
        mPresenter.setVM(this,mModel);
    }

    /**
     * 收到消息的时候回调的方法
     *
     * @param msg 消息
     * @return false
     */
    @Override
    public boolean handleMessage(Message msg) {
        // Returning false tells Handler that the message was not consumed, so the Handler's own
        // handleMessage still runs.
        return false;
    }


    /**
     * 按钮的点击事件
     * @param v : 被点击的  按钮
     */
    @Override
    public void onClick(View v) {

    }

    /**
     * surface view被创建的时候回调
     *
     * @param holder : surfaceview 的surfaceholder
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {

    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }

    @Override
    public boolean onTouch(View v,MotionEvent event) {
        // Returning false leaves the touch unconsumed, so the view's normal touch handling still
        // runs.
        return false;
    }
    @Override
    public void onInputVerifyCode(String code, boolean isAutoInput) {

    }

    @Override
    public void onInputVerifyCodeError() {

    }
//  ---------------------------------------------mvp----------------------------------------------

    @Override
    public void checkIPcStateResult(Integer integer) {

    }

    @Override
    public void checkIPcStateFail() {

    }

    /**
     * This callback and the rest of the CameraContract.View callbacks below have empty bodies, so
     * results delivered by the presenter are dropped here.
     */
    @Override
    public void setDefenceResult(boolean defence) {

    }

    @Override
    public void setDefenceFail() {

    }

    @Override
    public void getStorageStatusResult(List<EZStorageStatus> ezStorageStatuses) {

    }

    @Override
    public void searchRecordFileFromDeviceResult(List<EZDeviceRecordFile> ezDeviceRecordFiles) {

    }

    @Override
    public void getDeviceEncryptStatus(int EnableNomal, boolean isSupportDetect) {

    }

    @Override
    public void getPuServiceResult(String puServerVerson) {

    }

    @Override
    public void updatePuServiceResult(String code) {

    }

    @Override
    public void formatStorageResult(boolean state) {

    }

    /**
     * Declared to throw Exception to match the contract; the empty body never throws.
     */
    @Override
    public void onCommonResult(int requestType, String response) throws Exception {

    }
}
