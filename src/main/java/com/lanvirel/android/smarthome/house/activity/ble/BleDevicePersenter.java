/*
 * Turns a model-info lookup into a view update. It subscribes to the model's request, parses the
 * returned string with a shared PlatformParseParmas, and converts the parsed data into a BleModel.
 * It then stamps the BleModel with the device's MAC address and hands it to the view as JSON.
 */
package com.lanvirel.android.smarthome.house.activity.ble;

import android.text.TextUtils;

import com.android.miot.webservice.PlatformParseParmas;
import com.lanvirel.android.smarthome.house.com.miot.orm.BleModel;
import com.evrivex.ble.model.BleModelDevice;

import java.util.Map;

import rx.functions.Action1;

public class BleDevicePersenter extends BleDeviceContract.Persenter {
    /**
     * Instance from getInstance. Each result is passed to parse and then read back through getData
     * on this same object, so those two calls must stay in that order.
     */
    PlatformParseParmas platformParseParmas = PlatformParseParmas.getInstance();
    @Override
    public void onStart() {

    }

    @Override
    public void getModelInfo(Map<String, Object> parmas, final Object bleDevice) {
        // Request errors are only logged. An empty result, or a device that is not a
        // BleModelDevice, sends nothing to the view.
        mModel.getModelInfo(parmas).subscribe(new Action1<String>() {
            @Override
            public void call(String result) {

                if (!TextUtils.isEmpty(result)) {

                    if (bleDevice instanceof BleModelDevice) {
                        try{
                            // A parse exception is printed, and execution continues to the getData
                            // check below.
                            platformParseParmas.parse(result);
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                        BleModelDevice bleHisnse = (BleModelDevice) bleDevice;

                        // Conversion is skipped when the parsed data is an empty string.
                        if(!platformParseParmas.getData().equals("")){
                            BleModel modelIdRes = gson.fromJson(platformParseParmas.getData(),BleModel.class);
                            if (modelIdRes!=null){
                                // mCode is overwritten with the fixed value "7", and macCode is
                                // taken from the BleModelDevice passed in, before the model is
                                // serialized.
                                modelIdRes.mCode="7";
                                modelIdRes.macCode = bleHisnse.getMacAddress();
                                // Sent with code 1 only when gson returned a model.
                                mView.responseOnReceiver(1,"", gson.toJson(modelIdRes));
                            }
                        }


                    }


                }
            }


        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                throwable.printStackTrace();
            }
        });
    }
}
