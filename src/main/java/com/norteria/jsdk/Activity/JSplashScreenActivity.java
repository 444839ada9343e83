/*
 * Plays a sequence of splash images from the app's assets and then ends itself. onCreate loads
 * splash/splashscreen_0.png, splashscreen_1.png and so on until one is missing, giving each a 1500
 * ms slot. The handler then shows the images one at a time, fading each in over half its slot and
 * out over the other half, and posts itself again after the full slot. When the index passes the
 * end of the list, or no image was found at all, onTimeout sends SPLASH_RESULT to this activity's
 * own onActivityResult and finishes it.
 */
package com.norteria.jsdk.Activity;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.norteria.jsdk.Model.JConstants;
import com.norteria.jsdk.Model.ScreenUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class JSplashScreenActivity extends Activity{

    /**
     * Index of the next image to show. The handler advances it after scheduling each image, and
     * relies on the list lookup failing once it passes the end.
     */
    private int currentImage = 0;
    /**
     * Both animators are shared by every image and are retargeted on each call rather than created
     * anew.
     */
    private ValueAnimator fadeIn = ValueAnimator.ofFloat(0,1);
    private ValueAnimator fadeOut = ValueAnimator.ofFloat(1,0);
    private ArrayList<Integer> mListDurations;
    private ArrayList<Drawable> mListImages;
    private String mMainActivity;
    private ImageView imgView;
    /**
     * Fades the view from transparent to opaque over half of time, and when that ends starts
     * outAlphaAnim with the same time, so one slot splits into equal halves: 1500 ms becomes 750
     * ms in and 750 ms out.
     */
    private void enterAlphaAnim(final View view, final int time){
        fadeIn.setTarget(view);
        fadeIn.setDuration(time / 2).start();
        fadeIn.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                view.setAlpha((Float) animation.getAnimatedValue());
            }
        });
        fadeIn.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                outAlphaAnim(view, time);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    /**
     * Second half of an image's slot, fading alpha from 1 back to 0 over time / 2; integer
     * division drops an odd millisecond.
     */
    private void outAlphaAnim(final View view, final int time){
        fadeOut.setTarget(view);
        fadeOut.setDuration(time / 2).start();
        fadeOut.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                view.setAlpha((Float) animation.getAnimatedValue());
            }
        });
    }

    /**
     * Probes numbered assets from 0 upward, decoding each into mListImages and recording 1500 ms
     * in mListDurations; the first failed open ends the loop. With three files, opening
     * splashscreen_3.png throws IOException and the method returns 3 × 1500 = 4500. onCreate
     * ignores this value and checks the list size instead.
     */
    private int initFromAsset( ) {
        mListImages = new ArrayList<Drawable>();
        mListDurations = new ArrayList<Integer>();
        int i = 0;
        for (i = 0;; i++) {
            try {
                InputStream is = getAssets().open( String.format( "splash/splashscreen_%d.png", i ) );

                mListImages.add( Drawable.createFromStream(is, null) );
                is.close();
                mListDurations.add( Integer.valueOf( "1500" ) );

            } catch (IOException e) {
                return i * Integer.valueOf( "1500" );
            } catch (Exception e) {
                // unknown error
                e.printStackTrace();
                // Any other failure returns 0 but leaves the images already loaded in the lists,
                // so onCreate may still play them.
                return 0;
            }
        }
    }

    /**
     * Drives the sequence with one message per image: show image currentImage, start its fade,
     * schedule the next message after its full duration, then advance the index.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {

                imgView.setImageDrawable(mListImages.get(currentImage));

                enterAlphaAnim(imgView,mListDurations.get(currentImage));
                // The delayed message is posted before the increment, but it runs later and so
                // reads the incremented index.
                handler.sendEmptyMessageDelayed(0, mListDurations.get(currentImage));
                currentImage++;
            }catch (Exception e){
                // 所有图片播放完毕后索引越界，结束闪屏
                onTimeout();
            }
        }
    };


    /**
     * Hands SPLASH_REQUEST and SPLASH_RESULT with an empty intent to this activity's own
     * onActivityResult instead of starting another screen, then closes the activity.
     */
    private void startRealMainAndKillSelf( ){
        this.onActivityResult(JConstants.SPLASH_REQUEST, JConstants.SPLASH_RESULT, new Intent());
        finish();
    }
    private void onTimeout( ) {
        startRealMainAndKillSelf();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initFromAsset();
        if (mListImages.size()> 0)
        {
            // The view is sized long screen side by short side, so on a 1080 × 2340 screen lp is
            // 2340 wide and 1080 high whatever the current orientation.
            int w = Math.max(ScreenUtils.getScreenWidth(this),ScreenUtils.getScreenHeight(this));
            int h = Math.min(ScreenUtils.getScreenWidth(this),ScreenUtils.getScreenHeight(this));
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int)(w/1.0),(int)(h/1.0));

            imgView = new ImageView(this);
            LinearLayout layout=new LinearLayout(this);
            LinearLayout.LayoutParams lay=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
            layout.addView(imgView);
            layout.setLayoutParams(lay);
            layout.setBackgroundColor(Color.WHITE);
            layout.setGravity(Gravity.CENTER);
            imgView.setLayoutParams(lp);
            setContentView(layout);
            // This first message shows image 0 at once; later images arrive through the delayed
            // sends in the handler.
            handler.sendEmptyMessage(0);
        } else {
            // With no splash assets the activity ends immediately, by the same path as a finished
            // sequence.
            onTimeout();
        }
    }

    // 重载按返回键
    @Override
    public void onBackPressed( ) {
        //在闪屏页禁止返回
    }
    /**
     * Converts dp to pixels by multiplying by the display density and adding 0.5 before
     * truncating, which rounds positive values to the nearest pixel: 10 dp at density 2.75 gives
     * 27.5 + 0.5 = 28.
     */
    public static int dip2px(Context context, float dpValue){
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int)(dpValue * scale + 0.5f);
    }
}
