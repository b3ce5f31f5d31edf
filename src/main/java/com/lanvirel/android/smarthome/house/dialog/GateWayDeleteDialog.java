/*
 * Confirmation dialog for deleting a gateway sub-device, built on RxDialog. The constructor sets
 * up its own layout and wires the two buttons. setSubPuListBean stores the target device and fills
 * the message with its name. Confirm dismisses the dialog and passes that stored device to the
 * GateWayDelOnClickLinstener, while cancel only dismisses.
 */
package com.lanvirel.android.smarthome.house.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lanvirel.android.smarthome.house.R;
import com.lanvirel.android.smarthome.house.entity.GateWaySubDevice;

public class GateWayDeleteDialog extends RxDialog {
    public  interface  GateWayDelOnClickLinstener{
        void onDelOnClick(GateWaySubDevice.SubPuListBean subPuListBean);
    }
    private Context mContext=null;
    private GateWayDelOnClickLinstener gateWayDelOnClickLinstener=null;
    /**
     * Passed as-is on confirm, including null if setSubPuListBean was never called.
     */
    public GateWaySubDevice.SubPuListBean subPuListBean=null;
    public GateWayDeleteDialog(Context context) {
        super(context);
        this.mContext = context;
        initView();

    }


    public void setGateWayDelOnClickLinstener(GateWayDelOnClickLinstener gateWayDelOnClickLinstener) {
        this.gateWayDelOnClickLinstener = gateWayDelOnClickLinstener;
    }
    public void  setSubPuListBean(GateWaySubDevice.SubPuListBean subPuListBean){
        this.subPuListBean=subPuListBean;
        // The text view already exists because initView runs in the constructor. A null bean is
        // still stored but leaves the message text unchanged; otherwise the device name fills the
        // placeholder in the gateway_del_show pattern.
        if(dialog_delete_gateway_content!=null&&subPuListBean!=null)
        dialog_delete_gateway_content.setText(String.format(mContext.getResources().getString(R.string.gateway_del_show),subPuListBean.getName()));
    }

    TextView device_cancel = null;
    TextView device_sure = null;
    TextView dialog_delete_gateway_content = null;

    void initView() {
        View viewDialog = LayoutInflater.from(mContext).inflate(R.layout.dialog_gateway_delete, null);
        device_cancel = (TextView) viewDialog.findViewById(R.id.dialog_cancle_gateway_cancel);
        device_sure = (TextView) viewDialog.findViewById(R.id.dialog_add_gateway_sure);
        dialog_delete_gateway_content = (TextView) viewDialog.findViewById(R.id.dialog_delete_gateway_content);
        device_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isShowing()) {
                    dismiss();
                }
            }
        });
        device_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismiss is requested before the listener runs, and the listener is skipped when
                // none was set.
                if (isShowing()) {
                    dismiss();
                }
                if (gateWayDelOnClickLinstener != null) {
                    gateWayDelOnClickLinstener.onDelOnClick(subPuListBean);
                }

            }
        });
        setContentView(viewDialog);
        setCanceledOnTouchOutside(false);
    }
}
