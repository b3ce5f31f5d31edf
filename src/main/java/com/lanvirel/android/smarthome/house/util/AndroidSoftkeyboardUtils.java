/*
 * Watches an activity's root content view with a global layout listener to tell when the soft
 * keyboard opens or closes, and offers static helpers to show or hide it. The keyboard counts as
 * visible when the visible display frame is more than a quarter shorter than the full height. The
 * one-argument assistActivity reports this through the static sKeyBoardCallBack. The four-argument
 * form instead shifts a padding view and sizes a view around the navigation bar. Each registered
 * listener holds its instance, which lives as long as the view tree keeps the listener.
 */
package com.lanvirel.android.smarthome.house.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.lanvirel.android.autolayout.view.utils.AutoUtils;
import com.lanvirel.android.smarthome.house.callback.SoftKeyBoardCallBack;

public class AndroidSoftkeyboardUtils {
    /**
     * Visible height at the last change; starting at 0 means the first layout pass always runs the
     * check.
     */
    private int usableHeightPrevious;
    private View mChildOfContent;
    private ViewTreeObserver mViewTreeObserver;
    private FrameLayout.LayoutParams frameLayoutParams;
    private View mPaddingView;
    private View mSecondView;

    /**
     * Cached from the first activity passed to hideSoftInputWindow and reused afterwards.
     */
    private static InputMethodManager mManager;

    /**
     * Shared by every instance made through the one-argument assistActivity; set it before layout
     * changes to receive reports.
     */
    public static SoftKeyBoardCallBack sKeyBoardCallBack;

    public static void assistActivity(@NonNull Activity activity) {
        new AndroidSoftkeyboardUtils(activity);

    }

    public static void assistActivity(@NonNull Activity activity, View view, View view1, View view2) {

        // Argument order: view becomes the padding view, view1 the navigation-bar view, and view2
        // is stored as mSecondView.
        new AndroidSoftkeyboardUtils(activity,
                view, view1, view2);
    }

    /**
     * show keyboard
     */
    public static void showSoftInputWindow(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Focus is requested first so that the view asked to show input has it.
            view.requestFocus();
            imm.showSoftInput(view, 0);
        }
    }

    /**
     * hide keyboard
     */

    public static void hideSoftInputWindow(Activity activity) {
        if (mManager == null) {
            mManager = (InputMethodManager) activity
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
        }
        // Hides only when the manager is active and some view has focus, since that view's window
        // token is needed.
        if (mManager.isActive() && activity.getCurrentFocus() != null) {
            mManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }


    private AndroidSoftkeyboardUtils(@NonNull Activity activity) {
        // Takes the content frame's first child as the laid-out root, whose visible frame and
        // layout params are used below.
        FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        mChildOfContent = content.getChildAt(0);
        mViewTreeObserver = mChildOfContent.getViewTreeObserver();
        mViewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                possiblyResizeChildOfContent();
            }
        });
        frameLayoutParams = (FrameLayout.LayoutParams) mChildOfContent.getLayoutParams();

    }

    private AndroidSoftkeyboardUtils(Activity activity, View view, View view2, View view3) {
        mPaddingView = view;
        mSecondView = view3;
        FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        mChildOfContent = content.getChildAt(0);
        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                possiblyResizeChildOfContent(activity);
                navigationbarListener(activity, view2);

            }
        });
        frameLayoutParams = (FrameLayout.LayoutParams) mChildOfContent.getLayoutParams();
    }


    private void possiblyResizeChildOfContent() {
        int usableHeightNow = computeUsableHeight();
        if (usableHeightNow != usableHeightPrevious) {
            // The root view height stands for the full height with no keyboard.
            int usableHeightSansKeyboard = mChildOfContent.getRootView().getHeight();
            int heightDifference = usableHeightSansKeyboard - usableHeightNow;

            // Root 1920 and visible 1000 give 920, which is over 480, so the keyboard counts as
            // shown; visible 1800 gives 120, so hidden.
            if (heightDifference > (usableHeightSansKeyboard / 4)) {

                if (sKeyBoardCallBack != null) {

                    sKeyBoardCallBack.isSoftKeyBoard(true);
                }
            } else {
                if (sKeyBoardCallBack != null) {

                    sKeyBoardCallBack.isSoftKeyBoard(false);
                }
            }
            // The callback fires only when the visible height changes, not on every layout pass.
            mChildOfContent.requestLayout();
            usableHeightPrevious = usableHeightNow;
        }
    }

    private void possiblyResizeChildOfContent(@NonNull Activity activity) {
        int usableHeightNow = computeUsableHeight();
        if (usableHeightNow != usableHeightPrevious) {
            // Here the full height is the screen height from NavigationBarUtil, not the root view
            // height.
            int usableHeightSansKeyboard = NavigationBarUtil
                    .getScreentHeight(activity);
            int heightDifference = usableHeightSansKeyboard - usableHeightNow;
            int statusBarHeight = NavigationBarUtil.getStatusBarHeight(activity);
            if (heightDifference > (usableHeightSansKeyboard / 4)) {
                // Pulls the padding view up by the keyboard height minus four status bar heights:
                // screen 1920, visible 1000 and status bar 60 give top padding -920 + 240 = -680.
                mPaddingView.setPadding(0, -heightDifference + statusBarHeight * 4, 0, 0);
            } else {
                // Keyboard hidden: the padding is reset.
                mPaddingView.setPadding(0, 0, 0, 0);
            }
            mChildOfContent.requestLayout();
            usableHeightPrevious = usableHeightNow;
        }
    }

    private int computeUsableHeight() {
        Rect r = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(r);
        // Height of the window's visible frame, which shrinks as the keyboard covers it.
        return (r.bottom - r.top);
    }

    @RequiresApi(api = Build.VERSION_CODES.HONEYCOMB)
    public void navigationbarListener(@NonNull Activity activity, @NonNull View view) {
        // Adds the status bar height back so the sum can be compared with the full screen height.
        int usableHeightNow = computeUsableHeight() + NavigationBarUtil.getStatusBarHeight(activity);
        // Scale factor for one design pixel; 200 design units give the view's base height.
        float baseW = AutoUtils.getPercentHeight1px();
        if (NavigationBarUtil.checkDeviceHasNavigationBar(activity)) {
            // Equality means the only missing height is the navigation bar, so the view shrinks by
            // it: baseW 1.5 and a 120 px bar give 300 - 120 = 180 px.
            if (NavigationBarUtil.getScreentHeight(activity) - usableHeightNow ==
                    NavigationBarUtil.getNavigationBarHeight(activity)) {
                view.setLayoutParams(new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT, (int) (200 * baseW - NavigationBarUtil.getNavigationBarHeight(activity))));
            } else {
                view.setLayoutParams(new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT, (int) (200 * baseW)));
            }
            // Nothing changes on devices without a navigation bar.
            mChildOfContent.requestLayout();
        }
    }
}
