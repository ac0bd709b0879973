/*
 * Builds a row of five star TextViews and colors them to show a score. A click sets the score
 * through setRating and then tells the listener. Calling setRating from code only recolors the
 * stars and sends no notice.
 */
package com.calmeto.mops.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 五星评分：点第 n 颗星评 n 分，前 n 颗点亮，并回调 onRatingChanged(n)
 */
public class RatingBarView extends LinearLayout {

    private static final int STAR_COUNT = 5;
    private static final int COLOR_ON = 0xffffa800;
    private static final int COLOR_OFF = 0xffcccccc;

    /**
     * Clicks give 1 to 5; setRating takes any int, so values above 5 light every star and values
     * of 0 or less light none.
     */
    private int rating;
    private OnRatingListener onRatingListener;

    public RatingBarView(Context context) {
        this(context, null);
    }

    public RatingBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        for (int i = 0; i < STAR_COUNT; i++) {
            TextView star = new TextView(context);
            star.setText("★");
            star.setTextSize(24);
            star.setPadding(4, 0, 4, 0);
            // Copied into a final local so each click handler keeps its own score from 1 to 5.
            final int score = i + 1;
            star.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setRating(score);
                    if (onRatingListener != null) {
                        onRatingListener.onRatingChanged(score);
                    }
                }
            });
            addView(star);
        }
        // Starts with every star grey.
        setRating(0);
    }

    public void setRating(int rating) {
        this.rating = rating;
        // Example: rating 3 colors stars 0, 1 and 2 with COLOR_ON, and stars 3 and 4 with
        // COLOR_OFF.
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextColor(i < rating ? COLOR_ON : COLOR_OFF);
        }
    }

    public int getRating() {
        return rating;
    }

    public void setOnRatingListener(OnRatingListener listener) {
        this.onRatingListener = listener;
    }

    public interface OnRatingListener {
        /**
         * Receives the clicked score, counted from 1.
         */
        void onRatingChanged(int index);
    }
}
