/*
 * Gateway wait dialog with a 90 second countdown. The constructor builds the view and starts a
 * CountDownTimer that ticks every second. Each tick shows the remaining seconds and, on every
 * tenth second, calls the GateWayLinstener; when time runs out the dialog is dismissed. Any
 * dismissal cancels the timer through the dismiss listener. The close icon ends the countdown
 * early and the help link opens WebViewActivity.
 */
package com.lanvirel.android.smarthome.house.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvirel.android.smarthome.house.R;
import com.lanvirel.android.smarthome.house.activity.WebViewActivity;

public class GateWayDialog extends RxDialog implements View.OnClickListener {


    public interface GateWayLinstener {
        void countDownTimer();


    }

    private TextView textViewTime = null;
    private TextView helpTv = null;
    private ImageView closeIv = null;
    private CountDownTimer countDownTimer = null;
    private GateWayLinstener linstener = null;

    public GateWayDialog(Context context, float alpha, int gravity) {
        super(context, alpha, gravity);
        initView();
        countDownTimer = new CountDownTimer(90000, 1000) {
            @Override
            public void onTick(long l) {

                Log.e("gateWay", (l / 1000) + "");
                // Remaining milliseconds are floored to whole seconds, so 80000 and 80999 both
                // give 80, a multiple of ten that triggers the listener, while 79000 gives 79 and
                // does not.
                int countDownTime = (int) (l / 1000);
                if (countDownTime % 10 == 0) {
                    // The timer is already running when the constructor returns, so ticks before
                    // setLinstener is called are not reported.
                    if (linstener != null) {
                        Log.e("gateWay", countDownTime + "");
                        linstener.countDownTimer();
                    }
                }
                if (textViewTime != null) {
                    textViewTime.setText((l / 1000) + "S");
                }
            }

            @Override
            public void onFinish() {
                if (textViewTime != null) {
                    textViewTime.setText("");
                }
                dismiss();

            }
        };

        countDownTimer.start();
        // Cancels the timer whenever the dialog goes away, whether through onFinish, the close
        // icon or a caller's dismiss, so no later tick updates a closed dialog.
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
            }
        });
    }

    public void setLinstener(GateWayLinstener linstener) {
        this.linstener = linstener;
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.e("---", "onStart");

    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.e("---", "onStop");
    }

    void initView() {
        View viewDialog = LayoutInflater.from(getContext()).inflate(R.layout.dialog_gateway, null);
        textViewTime = (TextView) viewDialog.findViewById(R.id.gateway_time_tv);
        helpTv = (TextView) viewDialog.findViewById(R.id.gateway_help_tv);
        helpTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        closeIv = (ImageView) viewDialog.findViewById(R.id.gateway_dis_iv);
        helpTv.setOnClickListener(this);
        closeIv.setOnClickListener(this);
        setContentView(viewDialog);
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.gateway_help_tv:
                Intent i = new Intent(mContext, WebViewActivity.class);
                mContext.startActivity(i);
                break;
            case R.id.gateway_dis_iv:
                if (countDownTimer != null) {
                    // Calling onFinish directly clears the label and dismisses at once; the cancel
                    // that follows stops further ticks.
                    countDownTimer.onFinish();
                    countDownTimer.cancel();
                }
                break;
            default:
                break;
        }
    }
}
