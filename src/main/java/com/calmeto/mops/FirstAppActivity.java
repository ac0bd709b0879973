/*
 * Splash screen that, one second after start, asks the server for an optional ad image, shows it
 * with a countdown and skip button, then opens FrameworkActivity. A Handler drives both steps:
 * message 4 sends the request and message 3 ticks the countdown once per second. Every exit passes
 * on the HOME_POSITION extra this activity received, and onDestroy drops pending messages.
 */
package com.calmeto.mops;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.ViewPropertyAnimation;
import com.datayp.android.mpos.R;
import com.calmeto.mops.manager.api.BaseRequestFactory;
import com.calmeto.mops.manager.api.AccountApi;
import com.calmeto.mops.manager.model.base.BaseResp;
import com.calmeto.mops.manager.request.BaseParam;
import com.calmeto.mops.manager.response.AppLoadBean;
import com.calmeto.mops.ui.base.BaseActivity;
import com.calmeto.mops.util.Logger;
import com.calmeto.mops.util.ObjectUtils;

public class FirstAppActivity extends BaseActivity {
    private final int messageCode = 4;
    private ImageView adImage;
    private TextView skipButton;
    /**
     * Seconds shown on the skip button; message 3 counts it down and treats 1 as the end. At 0 a
     * pending tick neither navigates nor reschedules, which stops the loop.
     */
    int countdown = 6;
    int homePosition = 0;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_firstapp);
        topBarManager.hide();
        adImage = (ImageView) findViewById(R.id.iv_image);
        skipButton = (TextView) findViewById(R.id.btn_skip);
        skipButton.setVisibility(View.GONE);
        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Zeroing countdown turns any queued tick into a no-op, so the timer cannot open
                // FrameworkActivity again after this click.
                countdown = 0;
                Intent intent = new Intent();
                intent.putExtra("HOME_POSITION", homePosition);
                intent.setClass(FirstAppActivity.this, FrameworkActivity.class);
                startActivity(intent);
                finish();
            }
        });
        // The request waits one second in the handler; homePosition is read just below, before
        // this message can run.
        timerHandler.sendEmptyMessageDelayed(messageCode, 1000);

        Intent intent = getIntent();
        homePosition = intent.getIntExtra("HOME_POSITION", 0);
    }

    private Handler timerHandler = new Handler() {
        @Override
        @Deprecated
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case messageCode:
                    // The reply reaches onSuccess, which does not check the request code.
                    requestManager.sendRequest(1, new AccountApi().createRequest("appMenu/screen", new BaseParam()));
                    break;
                case 2:
                    // 退出
                    android.os.Process.killProcess(android.os.Process.myPid());
                    break;
                case 3:
                    // Trace: onSuccess shows 6S, its immediate tick drops it to 5S, later ticks
                    // show 4S to 1S one second apart, and the tick after 1S navigates, about five
                    // seconds after the image appears.
                    if (countdown == 1) {
                        goToFramework();
                    } else {
                        if (countdown > 0) {
                            countdown--;
                            skipButton.setText("跳过 " + countdown + "S");
                            timerHandler.sendEmptyMessageDelayed(3, 1000);
                        }
                    }
                    break;
                default:
                    break;
            }
        }

        ;
    };

    @Override
    public final void onSuccess(int requestCode, BaseResp response) {
        final AppLoadBean appLoad = BaseRequestFactory.parseResponse(response, AppLoadBean.class);
        String imageUrl = "";
        // The ad is clickable only when both imageUrl and linkUrl are non-empty; a click hands
        // linkUrl to FrameworkActivity in the VALUE extra.
        if (!ObjectUtils.isEmpty(appLoad) && !ObjectUtils.isEmpty(appLoad.imageUrl)) {
            imageUrl = appLoad.imageUrl;
            if (!ObjectUtils.isEmpty(appLoad.linkUrl)) {
                adImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(FirstAppActivity.this, FrameworkActivity.class);
                        intent.putExtra("HOME_POSITION", homePosition);
                        intent.putExtra("VALUE", appLoad.linkUrl);
                        startActivity(intent);
                        finish();
                    }
                });
            }
        }
        Logger.debug(getClass(), imageUrl);
        // With no image URL, including an unparsed reply, the app goes straight on with no
        // countdown.
        if (ObjectUtils.isEmpty(imageUrl)) {
            goToFramework();
        } else {
            // The image fades from alpha 0 to 1 over 400 ms; Glide loads with the application
            // context and caches with DiskCacheStrategy.ALL.
            Glide.with(getApplicationContext()).load(imageUrl).centerCrop().animate(new ViewPropertyAnimation.Animator() {
                @Override
                public void animate(View view) {
                    view.setAlpha(0f);
                    ObjectAnimator animator = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f);
                    animator.setDuration(400);
                    animator.start();
                }
            }).diskCacheStrategy(DiskCacheStrategy.ALL).into(adImage);
            skipButton.setVisibility(View.VISIBLE);
            skipButton.setText("跳过 " + countdown + "S");
            // Sent with no delay, so the first tick runs at once.
            timerHandler.sendEmptyMessage(3);
        }

    }

    @Override
    public final void onFailure(int requestCode, String message) {
        // Any request failure skips the ad screen.
        goToFramework();
    }

    public final void goToFramework() {
        Intent intent = new Intent(this, FrameworkActivity.class);
        intent.putExtra("HOME_POSITION", homePosition);
        startActivity(intent);
        overridePendingTransition(R.anim.fade_in, android.R.anim.fade_out);
        finish();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending request and tick messages are removed so neither runs after the activity is
        // gone; the handler field is then cleared.
        timerHandler.removeMessages(messageCode);
        timerHandler.removeMessages(3);
        timerHandler = null;
    }
}
