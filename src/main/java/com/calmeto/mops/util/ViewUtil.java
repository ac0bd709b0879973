package com.calmeto.mops.util;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * View helpers: a button enabled only while its inputs hold text, list height, press and hide
 * animations.
 */
public final class ViewUtil {

    /**
     * Called when the press animation has ended.
     */
    public interface AnimationCallback {
        void onFinished();
    }

    private ViewUtil() {
    }

    /**
     * Enables the button only while every input holds text.
     */
    public static void updateButtonState(Button button, TextView... inputs) {
        button.setEnabled(!hasEmptyText(inputs));
    }

    public static void updateButtonEnabled(Button button, TextView... inputs) {
        updateButtonState(button, inputs);
    }

    /**
     * True when any of the inputs is empty.
     */
    public static boolean hasEmptyText(TextView... inputs) {
        for (TextView input : inputs) {
            if (input.getText().toString().trim().length() == 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Sizes the list to the height of all its rows, at most maxHeight pixels.
     */
    public static void setListViewHeight(ListView listView, int maxHeight) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        int height = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View item = adapter.getView(i, null, listView);
            item.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            height += item.getMeasuredHeight();
        }
        height += listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = Math.min(height, maxHeight);
        listView.setLayoutParams(params);
    }

    /**
     * Shrinks and fades the view out, then calls the callback (which usually removes it).
     */
    public static void playHideAnimation(View view, AnimationCallback callback) {
        AnimationSet animation = new AnimationSet(true);
        animation.addAnimation(new ScaleAnimation(1f, 0f, 1f, 0f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f));
        animation.addAnimation(new AlphaAnimation(1f, 0f));
        animation.setDuration(200);
        animation.setAnimationListener(callingAtEnd(callback));
        view.startAnimation(animation);
    }

    /**
     * Shrinks the view briefly and springs it back, then calls the callback.
     */
    public static void playPressAnimation(View view, AnimationCallback callback) {
        ScaleAnimation animation = new ScaleAnimation(1f, 0.9f, 1f, 0.9f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(100);
        animation.setRepeatCount(1);
        animation.setRepeatMode(Animation.REVERSE);
        animation.setAnimationListener(callingAtEnd(callback));
        view.startAnimation(animation);
    }

    private static Animation.AnimationListener callingAtEnd(final AnimationCallback callback) {
        return new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                callback.onFinished();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        };
    }
}
