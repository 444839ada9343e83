/*
 * Builds in code a dark view for a dialog asking whether to hide the floating window. It holds a
 * caption, a looping four-frame picture, and Cancel and Hide buttons. showDialog wraps the view in
 * an AlertDialog and starts a Handler loop that swaps the picture every 700 ms while the static
 * isStart flag is true. Cancel and the back key call FloatWindowSmallView's hideFloatWindow with
 * false, and Hide calls it with true, after closing the dialog. Dismissal clears isStart and drops
 * pending frames, which ends the loop.
 */
package com.brivovex.sdk.union.ui.floatwidget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivovex.sdk.union.ui.NoDoubleClickListener;
import com.brivovex.sdk.union.ui.res.UIManager;

public class FloatWindowHideGif extends LinearLayout {

    private Context mContext;
    private LinearLayout view;
    private AlertDialog dialog;
    private ImageView iv_gif;
    private int[] image_item;
    /**
     * Index of the next frame in image_item. It stays between 0 and 3 and is reset to 0 when the
     * dialog closes.
     */
    private int number = 0;

    /**
     * Static, so it is shared by every instance; it gates each reschedule of the frame loop.
     */
    public static boolean isStart = false;

    public FloatWindowHideGif(Context context) {
        super(context);
        mContext = context;
        view = this;
        image_item = new int[]{
                UIManager.getDrawable(mContext, "yw_float_hide_gif_03"),
                UIManager.getDrawable(mContext, "yw_float_hide_gif_02"),
                UIManager.getDrawable(mContext, "yw_float_hide_gif_03"),
                UIManager.getDrawable(mContext, "yw_float_hide_gif_01"),
        };
        initView();
    }

    public void initView() {
        // 外部父层布局
        LinearLayout.LayoutParams captionParams = new LinearLayout.LayoutParams(dip2px(mContext, 250), dip2px(mContext, 50));
        LinearLayout captionLayout = new LinearLayout(mContext);
        captionLayout.setLayoutParams(captionParams);
        // 图标
        LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(dip2px(mContext,40), dip2px(mContext,40));
        iconParams.rightMargin = dip2px(mContext,10);
        ImageView iv = new ImageView(mContext);
        iv.setImageResource(UIManager.getDrawable(mContext,"yw_title_floatwindow"));
        iv.setLayoutParams(iconParams);
        // 说明文字
        TextView tv = new TextView(mContext);
        tv.setTextColor(Color.parseColor("#FFFFFF"));
        tv.setText("翻一翻可以显示/隐藏哦!");
        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP,20);

        captionLayout.setGravity(Gravity.CENTER);
        captionLayout.addView(tv);

        LinearLayout.LayoutParams gifParams = new LinearLayout.LayoutParams(dip2px(mContext, 250),dip2px(mContext,125));
        iv_gif = new ImageView(mContext);
        iv_gif.setImageResource(UIManager.getDrawable(mContext,"yw_float_hide_gif_01"));
        iv_gif.setLayoutParams(gifParams);

        LinearLayout.LayoutParams buttonRowParams = new LinearLayout.LayoutParams(dip2px(mContext,250),dip2px(mContext, 50));
        // MATCH_PARENT with weight 1. With weightSum 2, each button takes half the row.
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT,1f);
        LinearLayout buttonRow = new LinearLayout(mContext);
        // A weight sum of 2 makes the row's width split evenly between the two weighted buttons.
        buttonRow.setWeightSum(2);
        Button btnCancel = new Button(mContext);
        Button btnHide = new Button(mContext);
        btnCancel.setText("取消");
        btnHide.setText("隐藏");
        btnCancel.setLayoutParams(buttonParams);
        btnHide.setLayoutParams(buttonParams);
        buttonRow.setLayoutParams(buttonRowParams);
        buttonRow.addView(btnCancel);
        buttonRow.addView(btnHide);



        // Outer size of 250 x 225 dp equals the three stacked children: 50 + 125 + 50 dp.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dip2px(mContext, 250), dip2px(mContext, 225));
        view.setLayoutParams(lp);
        view.setGravity(Gravity.CENTER);
        view.setOrientation(VERTICAL);
        view.addView(captionLayout);
        view.addView(iv_gif);
        view.addView(buttonRow);
        view.setBackgroundColor(Color.parseColor("#424242"));

        btnCancel.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                closeDialog();
                FloatWindowSmallView.getInstance().hideFloatWindow(false);
            }
        });
        btnHide.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                closeDialog();
                FloatWindowSmallView.getInstance().hideFloatWindow(true);
            }
        });

    }

    public void showDialog() {
        // A new AlertDialog is built on each call, around the same view.
        dialog = new AlertDialog.Builder(mContext).setView(view).create();
        dialog.setOnKeyListener(keylistener);
        dialog.setCanceledOnTouchOutside(false);
        // However the dialog goes (its screen closing too), the frame loop stops with it.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                isStart = false;
                handler.removeCallbacksAndMessages(null);
            }
        });
        dialog.show();
        // Set after show() so the dialog's window exists: 300 dp wide, with the height fitting the
        // content.
        dialog.getWindow().setLayout(dip2px(mContext,300), ViewGroup.LayoutParams.WRAP_CONTENT);
        isStart = true;
        startPlay();
    }
    DialogInterface.OnKeyListener keylistener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_BACK
                    && event.getRepeatCount() == 0) {
                closeDialog();
                FloatWindowSmallView.getInstance().hideFloatWindow(false);
                return true;
            }
            return false;
        }
    };

    public void closeDialog() {
        // The guard makes a second call, or a call before showDialog, do nothing. Resetting number
        // makes the next showDialog start from the first frame.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            isStart = false;
            number = 0;
        }
    }

    /**
     * The no-argument Handler binds to the looper of the thread that constructs this view, so
     * frames run on that thread.
     */
    private final Handler handler = new Handler();

    /**
     * Each call posts one frame 700 ms later, then reschedules itself while isStart is true. A
     * tick still pending when the dialog closes is dropped.
     */
    public void startPlay() {
        if (isStart) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                        // Example: with number at 3, the fourth frame is shown and number wraps
                        // back to 0.
                        iv_gif.setImageResource(image_item[number]);
                        number++;
                        if (number >= 4) {
                            number = 0;
                        }
                        startPlay();
                }
            },700);
        }
    }

    /**
     * 根据手机的屏幕密度将 dp 单位转成 px
     */
    public int dip2px(Context context, float pixels) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds to the nearest pixel. Example: density 2.75 and 250
        // dp give 687.5 + 0.5 = 688.
        return (int) (pixels * scale + 0.5f);
    }
}
