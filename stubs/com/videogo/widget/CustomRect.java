/*
 * Stand-in for the videogo EZOpen SDK (EZVIZ cameras): a rectangle in view pixels, as the zoom gesture
 * reports it.
 */
package com.videogo.widget;

public class CustomRect {
    private float left, top, right, bottom;

    public void set(float left, float top, float right, float bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    public float getLeft() {
        return left;
    }

    public float getTop() {
        return top;
    }

    public float getRight() {
        return right;
    }

    public float getBottom() {
        return bottom;
    }

    public float getWidth() {
        return right - left;
    }

    public float getHeight() {
        return bottom - top;
    }
}
