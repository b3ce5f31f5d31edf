/*
 * Builds the gateway's "More" page in code, as a vertical column of text rows: back, the gateway
 * name, and help. Each row is made and appended by row(), so rows appear in the order of the
 * calls. The page sets a white status bar with dark text.
 */
package com.lanvirel.android.smarthome.house.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvirel.android.smarthome.house.R;
import com.lanvirel.android.smarthome.house.base.BaseActivity;
import com.lanvirel.android.smarthome.house.util.StatusBarUtils;

/**
 * "More" of a gateway's sub-device page: the gateway's name (extra "name") and its help page.
 */
public class GateWayMoreActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setColor(context, ContextCompat.getColor(this, R.color.color_white_100));
        // Dark status bar text keeps it readable on the white bar set just above.
        StatusBarUtils.setTextDark(this, true);
        LinearLayout page = new LinearLayout(this);
        page.setOrientation(LinearLayout.VERTICAL);
        TextView back = row(page, getString(R.string.l_back));
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishAct();
            }
        });
        // With no "name" extra, setText(null) leaves this row blank.
        row(page, getIntent().getStringExtra("name")).setGravity(Gravity.CENTER);
        // The help row starts WebViewActivity with no "title" extra, so that activity shows its
        // help page.
        row(page, getString(R.string.l_help)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(GateWayMoreActivity.this, WebViewActivity.class));
            }
        });
        setContentView(page);
    }

    /**
     * Appends one full-width row to page and returns it, so the caller can add a click listener or
     * a gravity.
     */
    private TextView row(LinearLayout page, String text) {
        TextView row = new TextView(this);
        // 16 dp becomes pixels; at density 2.0 that is 32 px on each side.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        row.setPadding(padding, padding, padding, padding);
        // The plain setTextSize takes sp, so the text follows the user's font scale.
        row.setTextSize(15);
        row.setTextColor(ContextCompat.getColor(this, R.color.color_333333));
        row.setText(text);
        page.addView(row, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        return row;
    }
}
