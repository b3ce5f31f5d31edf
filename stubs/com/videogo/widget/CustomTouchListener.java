/*
 * Stand-in for the videogo EZOpen SDK (EZVIZ cameras): the play view's touch handling: tap, double
 * tap, a one-finger drag in a direction (0 up, 1 down, 2 left, 3 right) and a two-finger zoom that
 * reports where the whole picture lies (curRect) against the view (oRect).
 */
package com.videogo.widget;

import android.view.MotionEvent;
import android.view.View;

public abstract class CustomTouchListener implements View.OnTouchListener {
    private static final int NONE = 0, DRAG = 1, ZOOM = 2;
    private static final float SLOP = 20;
    private static final long DOUBLE_TAP_MILLIS = 300;

    private final CustomRect view = new CustomRect(), picture = new CustomRect();
    private float maxScale = 4, scale = 1, startScale, startDistance, downX, downY, lastX, lastY;
    private int mode;
    private long lastTap;

    public abstract boolean canZoom(float scale);

    public abstract boolean canDrag(int direction);

    public abstract void onSingleClick();

    public abstract void onDoubleClick(MotionEvent e);

    public abstract void onZoom(float scale);

    public abstract void onDrag(int direction, float distanceX, float distanceY);

    public abstract void onEnd(int mode);

    public abstract void onZoomChange(float scale, CustomRect oRect, CustomRect curRect);

    /** The view's rectangle and the largest zoom; resets the zoom to 1. */
    public void setSacaleRect(float maxScale, int left, int top, int right, int bottom) {
        this.maxScale = maxScale;
        view.set(left, top, right, bottom);
        picture.set(left, top, right, bottom);
        scale = 1;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (view.getWidth() <= 0) {
            setSacaleRect(maxScale, 0, 0, v.getWidth(), v.getHeight());
        }
        return touch(event);
    }

    public boolean touch(MotionEvent e) {
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mode = NONE;
                downX = lastX = e.getX();
                downY = lastY = e.getY();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                startDistance = distance(e);
                startScale = scale;
                mode = ZOOM;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == ZOOM) {
                    float s = Math.max(1, Math.min(maxScale, startScale * distance(e) / startDistance));
                    if (e.getPointerCount() > 1 && startDistance > 0 && canZoom(s)) {
                        zoom(s, (e.getX(0) + e.getX(1)) / 2, (e.getY(0) + e.getY(1)) / 2);
                        onZoom(s);
                    }
                } else if (mode == DRAG || Math.hypot(e.getX() - downX, e.getY() - downY) > SLOP) {
                    float dx = e.getX() - lastX, dy = e.getY() - lastY;
                    int direction = Math.abs(dx) > Math.abs(dy) ? (dx < 0 ? 2 : 3) : (dy < 0 ? 0 : 1);
                    if (scale > 1) {
                        mode = DRAG;
                        move(dx, dy);
                        onZoomChange(scale, view, picture);
                    } else if (canDrag(direction)) {
                        mode = DRAG;
                        onDrag(direction, dx, dy);
                    }
                    lastX = e.getX();
                    lastY = e.getY();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mode != NONE) {
                    onEnd(mode);
                } else if (e.getEventTime() - lastTap < DOUBLE_TAP_MILLIS) {
                    lastTap = 0;
                    onDoubleClick(e);
                } else {
                    lastTap = e.getEventTime();
                    onSingleClick();
                }
                mode = NONE;
                break;
            default:
                break;
        }
        return true;
    }

    private static float distance(MotionEvent e) {
        return e.getPointerCount() < 2 ? 0 : (float) Math.hypot(e.getX(0) - e.getX(1), e.getY(0) - e.getY(1));
    }

    /** Scales the picture about the focus point, which stays where it is on the view. */
    private void zoom(float s, float focusX, float focusY) {
        float fx = (focusX - picture.getLeft()) / picture.getWidth();
        float fy = (focusY - picture.getTop()) / picture.getHeight();
        float w = view.getWidth() * s, h = view.getHeight() * s;
        picture.set(focusX - fx * w, focusY - fy * h, focusX - fx * w + w, focusY - fy * h + h);
        scale = s;
        move(0, 0);
        onZoomChange(s, view, picture);
    }

    /** Moves the picture, keeping the view covered. */
    private void move(float dx, float dy) {
        float l = Math.min(view.getLeft(), Math.max(view.getRight() - picture.getWidth(), picture.getLeft() + dx));
        float t = Math.min(view.getTop(), Math.max(view.getBottom() - picture.getHeight(), picture.getTop() + dy));
        picture.set(l, t, l + picture.getWidth(), t + picture.getHeight());
    }
}
