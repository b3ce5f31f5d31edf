/*
 * Lets the user choose between two configuration modes, shown by the ap_img and smartlink_img
 * images, and then confirm. isAporSmartLink holds the choice and starts as true; the mode button
 * flips it and swaps the image, and the public getter exposes the current value. The layout is set
 * in onCreate, so the views exist only once the dialog is shown.
 */
package com.lanvirel.android.smarthome.house.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvirel.android.smarthome.house.R;

public class MmwXioazhiDialog extends Dialog {



    private Button dialog_btn_model;
    private XioazhiCongigureInterface mInterface;

    public void setCongigureInterface(XioazhiCongigureInterface mInterface) {
        this.mInterface = mInterface;
    }

    /**
     * setAporSmartLink changes only this flag, not the image; the image changes only when the mode
     * button is tapped.
     */
    private boolean isAporSmartLink = true;

    public MmwXioazhiDialog(@NonNull Context context) {
        super(context);
    }

    public MmwXioazhiDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    public boolean isAporSmartLink() {
        return isAporSmartLink;
    }

    public void setAporSmartLink(boolean aporSmartLink) {
        isAporSmartLink = aporSmartLink;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_xiaozhi_model);
        initView();
    }
    private TextView dialog_tv_sure;
    private ImageView dialog_iv_model;
    private void initView() {
        dialog_btn_model = (Button) findViewById(R.id.dialog_btn_model);
        dialog_tv_sure = (TextView) findViewById(R.id.dialog_tv_sure);
        dialog_iv_model = (ImageView) findViewById(R.id.dialog_iv_model);
        dialog_btn_model.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap toggles the mode: false becomes true with ap_img, and true becomes
                // false with smartlink_img.
                if (!isAporSmartLink){
                    isAporSmartLink=true;
                    dialog_iv_model.setImageResource(R.mipmap.ap_img);
                }else{
                    isAporSmartLink=false;
                    dialog_iv_model.setImageResource(R.mipmap.smartlink_img);
                }
            }
        });

        dialog_tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm doesn't dismiss the dialog; with no interface set, the tap does nothing.
                if (mInterface!=null){
                    mInterface.xiaozhiConfigure();
                }
            }
        });
    }


    public interface XioazhiCongigureInterface{
        void xiaozhiConfigure();
    }
}
