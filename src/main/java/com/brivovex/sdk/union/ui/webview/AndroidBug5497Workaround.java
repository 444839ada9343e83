/*
 * Resizes the content view of a full-screen activity when the soft keyboard changes the visible
 * area. assistActivity attaches a global layout listener to the first child of
 * android.R.id.content. On each layout pass the visible frame height is compared with the last
 * one; when it changes, the child's height is set to the visible height or back to MATCH_PARENT.
 * Call it after setContentView, because with no child yet nothing is attached.
 */
package com.brivovex.sdk.union.ui.webview;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * 全屏窗口里 adjustResize 不生效（Android issue 5497）：软键盘弹出时按可见区域缩小页面，
 * 收起时恢复，网页输入框不被键盘挡住。
 */
public class AndroidBug5497Workaround {

    public static void assistActivity(Activity activity) {
        new AndroidBug5497Workaround(activity);
    }

    private final View childOfContent;
    private int usableHeightPrevious;

    private AndroidBug5497Workaround(Activity activity) {
        FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        childOfContent = content.getChildAt(0);
        if (childOfContent == null) {
            return;
        }
        childOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                possiblyResizeChildOfContent();
            }
        });
    }

    private void possiblyResizeChildOfContent() {
        Rect r = new Rect();
        childOfContent.getWindowVisibleDisplayFrame(r);
        int usableHeightNow = r.bottom - r.top;
        if (usableHeightNow == usableHeightPrevious) {
            return;
        }
        int usableHeightSansKeyboard = childOfContent.getRootView().getHeight();
        int heightDifference = usableHeightSansKeyboard - usableHeightNow;
        ViewGroup.LayoutParams params = childOfContent.getLayoutParams();
        // If more than a quarter of the root height is hidden, that counts as the keyboard: root
        // 1920 and visible 1100 give a difference of 820, which is over 480, so the height becomes
        // 1100.
        if (heightDifference > usableHeightSansKeyboard / 4) {
            // 键盘弹出
            params.height = usableHeightSansKeyboard - heightDifference;
        } else {
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        childOfContent.requestLayout();
        usableHeightPrevious = usableHeightNow;
    }
}
