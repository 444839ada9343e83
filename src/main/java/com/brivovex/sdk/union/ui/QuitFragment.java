/*
 * Builds the exit confirmation page from data saved earlier: a title and an explanation from the
 * NorteriaConfig preferences and an image file under the app's files directory, each used only
 * when present. Both buttons share one NoDoubleClickListener, which tells them apart by identity.
 * Exit finishes the activity and then reports CODE_QUIT through ActivityContainer.onResult;
 * continue only finishes.
 */
package com.brivovex.sdk.union.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivovex.sdk.union.ui.res.UIManager;
import com.brivovex.sdk.union.util.FuncUtils;

import java.io.File;

/**
 * 退出游戏确认页：显示 SDKManager.getExitNotice 保存的退出文案与图片
 */
public class QuitFragment extends BaseFragment {

    /**
     * Kept as fields so the shared listener can compare the clicked view against them.
     */
    private Button btnExit; //退出游戏按钮
    private Button btnContinue; //继续游戏按钮

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(UIManager.getLayout(activity, "iyw_fragment_quit"), container, false);
        TextView tvTitle = (TextView) view.findViewById(UIManager.getID(activity, "yw_quit_title"));
        TextView tvExplain = (TextView) view.findViewById(UIManager.getID(activity, "yw_quit_explain"));
        ImageView ivImage = (ImageView) view.findViewById(UIManager.getID(activity, "yw_quit_image"));
        btnExit = (Button) view.findViewById(UIManager.getID(activity, "yw_quit_btn_exit"));
        btnContinue = (Button) view.findViewById(UIManager.getID(activity, "yw_quit_btn_continue"));

        // The texts the server sent last; without them the layout's own wording stays.
        SharedPreferences sp = activity.getSharedPreferences("NorteriaConfig", Context.MODE_PRIVATE);
        // The empty default makes a missing key behave like an empty value, so in both cases the
        // layout text stays.
        String account = sp.getString("exit_account", "");
        String explain = sp.getString("exit_explain", "");
        if (!TextUtils.isEmpty(account)) {
            tvTitle.setText(account);
        }
        if (!TextUtils.isEmpty(explain)) {
            tvExplain.setText(explain);
        }
        // The image getExitNotice downloaded; the placeholder stays when there is none.
        File image = new File(activity.getFilesDir(), "exitImage/exitImage.png");
        if (image.exists()) {
            // decodeFile returns null when the file cannot be decoded, so an unreadable file also
            // leaves the placeholder.
            Bitmap bitmap = BitmapFactory.decodeFile(image.getAbsolutePath());
            if (bitmap != null) {
                ivImage.setImageBitmap(bitmap);
            }
        }

        // Both buttons use the same listener instance, so a tap on either one also blocks the
        // other for the delay.
        btnExit.setOnClickListener(noDoubleClickListener);
        btnContinue.setOnClickListener(noDoubleClickListener);
        return view;
    }

    /**
     * A field initializer runs when the fragment is constructed, so this is set before
     * onCreateView hands it to the buttons.
     */
    private NoDoubleClickListener noDoubleClickListener = new NoDoubleClickListener() {
        @Override
        public void onNoDoubleClick(View v) {
            // Comparison is by identity against the fields; a click from any other view does
            // nothing.
            if (v == btnExit) {
                activity.finish();
                ActivityContainer.onResult(ActivityContainer.CODE_QUIT, FuncUtils.jsonData("退出游戏"));
            } else if (v == btnContinue) {
                activity.finish();
            }
        }
    };
}
