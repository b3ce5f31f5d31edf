/*
 * Shows a QR code carrying the router name, the router password and account data for the device
 * being configured, then waits for the device's reply through MiotSmartVoiceConfig. onCreate reads
 * the device from the intent and encodes the QR bitmap in an AsyncTask off the main thread. It
 * then registers this activity as the SmartVoiceIReceiver and initialises the config. A reply that
 * decodes to the current user's cuId updates the device with its MAC and nickname and opens
 * MmwConfigSuccessActivity. onDestroy unregisters the receiver.
 */
package com.lanvirel.android.smarthome.house.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.ralvolin.qiaoqiao.VspOperation;
import com.lanvirel.android.smarthome.callback.SmartVoiceIReceiver;
import com.lanvirel.android.smarthome.house.R;
import com.lanvirel.android.smarthome.house.application.PubApplication;
import com.lanvirel.android.smarthome.house.base.BaseUrlActivity;
import com.lanvirel.android.smarthome.house.com.miot.orm.MmwDevice;
import com.lanvirel.android.smarthome.house.pay.Base64;
import com.lanvirel.android.smarthome.house.util.IntentUtils;
import com.lanvirel.android.smarthome.house.util.StatusBarUtils;
import com.lanvirel.android.smarthome.smartconfig.MiotSmartVoiceConfig;
import com.qrcode.core.BGAQRCodeUtil;
import com.qrcode.zxing.QRCodeEncoder;

import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_smart_qrcode)
public class SmartQrcodeActivity extends BaseUrlActivity implements SmartVoiceIReceiver {
    @ViewInject(R.id.smart_qrcode_image)
    ImageView smart_qrcode_image;


    /**
     * Read from the "device" extra. If it is missing, makeQrcodeContent throws inside
     * doInBackground, the bitmap stays null and the failure toast is shown.
     */
    MmwDevice mmwDevice = null;
    /**
     * Set by makeQrcodeContent to the same Base64 text that goes into the "userId" field.
     */
    private String userIdEncode = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setColor(context, ContextCompat.getColor(this, R.color.color_white_100));
        StatusBarUtils.setTextDark(this, true);
        MmwMainActivity.isConfigSuccess = true;
        mmwDevice = (MmwDevice) getIntent().getSerializableExtra("device");
        try {
            new AsyncTask<Void, Void, Bitmap>() {
                @Override
                protected Bitmap doInBackground(Void... params) {
                    Bitmap bitmap = null;
                    try {
                        // Builds the payload and encodes it at 150 dp, converted to pixels for
                        // this screen, passing the color #ff0000. Any exception leaves bitmap
                        // null.
                        bitmap= QRCodeEncoder.syncEncodeQRCode(makeQrcodeContent(mmwDevice),
                                BGAQRCodeUtil.dp2px(SmartQrcodeActivity.this, 150),
                                Color.parseColor("#ff0000"));

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return bitmap;
                }

                @Override
                protected void onPostExecute(Bitmap bitmap) {
                    // A null bitmap, from any encoding or payload error, produces the failure
                    // toast instead of an image.
                    if (bitmap!=null) {
                        smart_qrcode_image.setImageBitmap(bitmap);
                    } else {
                        Toast.makeText(SmartQrcodeActivity.this, "生成二维码失败", Toast.LENGTH_SHORT).show();
                    }
                }
            }.execute();

            // The receiver is registered before init, so a reply arriving during init is not
            // missed.
            MiotSmartVoiceConfig.getInstance().setSmartVoiceIReceiver(this);
            MiotSmartVoiceConfig.getInstance().init(PubApplication.getInstance());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void initPresenter() {

    }

    @Event(type = View.OnClickListener.class, value = {R.id.title_act_2})
    private void onTvBtnNext(View view) {
        finishAct();
        overridePendingTransition(R.anim.activity_left_in, R.anim.activity_right_out);
    }

    @Event(type = View.OnClickListener.class, value = {R.id.tv_new_config})
    private void onNewConfig(View view) {
        finishAct();
        overridePendingTransition(R.anim.activity_left_in, R.anim.activity_right_out);
    }

    @Event(type = View.OnClickListener.class, value = {R.id.title_tv_exit})
    private void onTvExit(View view) {
        Intent intent = null;
        // LOAD_MODE chooses the exit target: MmwMainActivity when true, MmwMainTestActivity
        // otherwise.
        if (MmwMainTestActivity.LOAD_MODE) {
            intent = new Intent(this, MmwMainActivity.class);
        } else {
            intent = new Intent(this, MmwMainTestActivity.class);
        }
        startActivity(intent);
        finishAct();
        overridePendingTransition(R.anim.activity_left_in, R.anim.activity_right_out);
    }

    /**
     * Builds {"company":"miot","ssid":…,"psw":…,"data":{"userId":…}}, where userId is the Base64
     * of an inner JSON holding kind, model, nickname, longitude, latitude, cuId and cuSession.
     * Throws if the device, its route or its QR data is null.
     */
    private String makeQrcodeContent(MmwDevice mmwDevice) throws Exception {
        JSONObject jsonObjectContent = new JSONObject();
        jsonObjectContent.put("company", "miot");
        jsonObjectContent.put("ssid", mmwDevice.getMmwRoute().getRouteName());
        jsonObjectContent.put("psw", mmwDevice.getMmwRoute().getRoutePassword());
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("kind", mmwDevice.getMmwQrcode().getKindId());
        jsonObject.put("model", mmwDevice.getMmwQrcode().getModelId());
        jsonObject.put("nickname", mmwDevice.getMmwQrcode().getName());
        jsonObject.put("longitude", sharedPreferencesUtil.getLocation().getLontitude());
        jsonObject.put("latitude", sharedPreferencesUtil.getLocation().getLatitude());
        jsonObject.put("cuId", sharedPreferencesUtil.getCu().getId());
        jsonObject.put("cuSession",VspOperation.sessionId);

        JSONObject userIdObject = new JSONObject();
        userIdEncode = Base64.encode(jsonObject.toString().getBytes("UTF-8"));
        // Encodes the same inner JSON text that userIdEncode holds, so both values are identical.
        userIdObject.put("userId", Base64.encode(jsonObject.toString().getBytes("UTF-8")));
        jsonObjectContent.put("data", userIdObject);
        return jsonObjectContent.toString();

    }

    /**
     * Acts only on a reply whose resultCode is "1". Its data string must hold a Base64 "userId"
     * and a "mac". The decoded userId is the inner object from makeQrcodeContent, so a matching
     * cuId ties the reply to this account, and replies for other accounts are ignored. Missing
     * keys throw JSONException to the caller.
     */
    @Override
    public void onVoiceReceiver(String message) throws Exception {
        JSONObject jsonObject = new JSONObject(message);
        if (jsonObject != null && jsonObject.getString("resultCode").equals("1")) {
            JSONObject dataObject = new JSONObject(jsonObject.getString("data"));
            if (dataObject != null) {
                String userId = new String(Base64.decode(dataObject.getString("userId")), "UTF-8");
                String mac = dataObject.getString("mac");
                JSONObject userIdObject = new JSONObject(userId);
                if (userIdObject != null && userIdObject.getString("cuId").equals(sharedPreferencesUtil.getCu().getId())) {
                    mmwDevice.setMacCode(mac);
                    mmwDevice.setName(userIdObject.getString("nickname"));
                    // The device now carries the MAC and the nickname echoed back in the reply,
                    // and it is passed on to the success screen.
                    IntentUtils.startSmartIntent(this, mmwDevice, MmwConfigSuccessActivity.class);
                    IntentUtils.romveActivity(this);
                    MiotSmartVoiceConfig.getInstance().onDestory();
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // The receiver is cleared before onDestory, so the config no longer holds a reference to
        // this finishing activity.
        MiotSmartVoiceConfig.getInstance().setSmartVoiceIReceiver(null);
        MiotSmartVoiceConfig.getInstance().onDestory();
        super.onDestroy();
    }
}
