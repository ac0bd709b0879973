/*
 * First-run guide: the first launch shows three swipeable images with a matching radio-button
 * indicator and skip, register, login and start buttons, while later launches go straight to
 * FrameworkActivity. The "LODING" preference decides which path runs and is written before the
 * guide appears. Skip, register and login open their screens with a loadingTag extra, start opens
 * FrameworkActivity, and each path finishes this activity. JPush is told of resume and pause.
 */
package com.calmeto.mops;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.jpush.android.api.JPushInterface;

import com.datayp.android.mpos.R;
import com.calmeto.mops.ui.activitys.merchant.LoginActivity;
import com.calmeto.mops.ui.activitys.merchant.RegisterActivity2;
import com.calmeto.mops.ui.adapter.GuidePagerAdapter;
import com.calmeto.mops.util.ObjectUtils;
import com.calmeto.mops.util.PrefsUtil;

import java.util.ArrayList;

public class LoadingActivity extends Activity implements View.OnClickListener {
    // 定义ViewPager对象
    private ViewPager pager;
    // 定义指示器
    RadioGroup indicatorGroup;
    // 定义ViewPager滑动中切换图片数组
    public ArrayList<View> pageViews = new ArrayList<View>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loading);
        // Any non-empty stored value counts as seen; the flag is saved before the guide is
        // finished, so leaving midway still skips it on the next launch.
        if(!ObjectUtils.isEmpty(PrefsUtil.getString(this, "LODING", ""))){
            startFramework();
        }else{
            PrefsUtil.putString(this, "LODING", "LODING");
            pageViews.add(createPageImage(R.mipmap.default_one));
            pageViews.add(createPageImage(R.mipmap.default_two));
            pageViews.add(createPageImage(R.mipmap.default_three));

            pager = (ViewPager) findViewById(R.id.mViewPager);
            indicatorGroup = (RadioGroup) findViewById(R.id.mRadioGroup);
            final ImageView view = (ImageView) findViewById(R.id.btn_skip);
            view.setOnClickListener(this);
            View register = findViewById(R.id.btn_register);
            register.setOnClickListener(this);
            GuidePagerAdapter adapter = new GuidePagerAdapter(pageViews);
            pager.setAdapter(adapter);
            // Indicator buttons get ids 0 to size-1, so a page position can go straight into
            // indicatorGroup.check.
            createIndicator(indicatorGroup, pageViews.size());
            Button login = (Button) findViewById(R.id.btn_login);
            login.setOnClickListener(this);
            pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageSelected(int position) {
                    // 通过指示器 当前选中的页面来选中
                    indicatorGroup.check(position);
                    // Position 2 is the last of the three pages: there the start button replaces
                    // the skip image, and moving back restores skip.
                    if (position == 2) {
                        findViewById(R.id.btn_start).setVisibility(View.VISIBLE);
                        view.setVisibility(View.GONE);
                    } else {
                        findViewById(R.id.btn_start).setVisibility(View.GONE);
                        view.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
            findViewById(R.id.btn_start).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startFramework();
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Exceptions from the push library are caught and dropped so the lifecycle call still
        // completes.
        try {
            JPushInterface.onResume(this);
        } catch (Exception e) {
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            JPushInterface.onPause(this);
        } catch (Exception e) {
        }
    }
    public final void startFramework() {
        startActivity(new Intent(this, FrameworkActivity.class));
        overridePendingTransition(R.anim.fade_in, android.R.anim.fade_out);
        finish();
    }

    /**
     * 通过指示器显示当前页面的位置
     *
     * @param radioGroup
     * @param size
     */
    private void createIndicator(RadioGroup radioGroup, int size) {
        // With no pages nothing is built and the group keeps its current children.
        if (size == 0) {
            return;
        }
        radioGroup.removeAllViewsInLayout();
        DisplayMetrics displaymetrics = getResources().getDisplayMetrics();
        float density = displaymetrics.density;
        int mWidth = (int) (15 * density + 0.5f);
        int mHeight = (int) (10 * density + 0.5f);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mWidth, mHeight);
        // A single page hides the indicator but still builds its one button.
        if (size == 1 && radioGroup != null) {
            radioGroup.setVisibility(View.INVISIBLE);
        }
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                RadioButton button = (RadioButton) View.inflate(this, R.layout.radiobutton_, null);
                // Each id equals its page index; onPageSelected relies on this to check the right
                // button.
                button.setId(i);
                radioGroup.addView(button);
            }
            // Starts with the first button checked, matching the pager's first page.
            radioGroup.check(radioGroup.getChildAt(0).getId());
        }
    }
    /**
     * 构建页面图片
     */
    private ImageView createPageImage(int drawableId) {
        ImageView imageView = new ImageView(this);
        imageView.setImageResource(drawableId);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // FIT_XY stretches each image to fill the page without keeping its aspect ratio.
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        return imageView;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        // Every button handled here adds the loadingTag extra; the view id picks the target
        // screen.
        intent.putExtra("loadingTag","loadingTag");
        switch (v.getId()) {
            case R.id.btn_skip:
                intent.setClass(this, FrameworkActivity.class);
                break;
            case R.id.btn_register:
                intent.setClass(this, RegisterActivity2.class);
                break;
            case R.id.btn_login:
                intent.setClass(this, LoginActivity.class);
                break;
        }
        startActivity(intent);
        finish();
    }
}
