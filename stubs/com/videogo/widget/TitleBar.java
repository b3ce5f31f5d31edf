/*
 * Stand-in for the videogo EZOpen SDK (EZVIZ cameras): the landscape title bar: buttons on the left, a
 * title after them.
 */
package com.videogo.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TitleBar extends LinearLayout {
    private final TextView title;
    private Drawable buttonBackground;

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        title = new TextView(context);
        addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    /** Title colour, the bar's background and the background of left views added after. */
    public void setStyle(int textColor, Drawable background, Drawable buttonBackground) {
        title.setTextColor(textColor);
        setBackground(background);
        this.buttonBackground = buttonBackground;
    }

    public void addLeftView(View view) {
        if (view.getBackground() == null && buttonBackground != null) {
            view.setBackground(buttonBackground.getConstantState().newDrawable());
        }
        addView(view, indexOfChild(title));
    }

    public void setTitle(String text) {
        title.setText(text);
    }
}
