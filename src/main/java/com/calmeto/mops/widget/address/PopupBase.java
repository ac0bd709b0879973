/*
 * Base for full-screen popups. The constructor inflates a shared wrapper, places the subclass
 * layout inside its data area, and sets size, focus and a translucent background. It then installs
 * dismiss-on-touch handlers and finally calls init, so the subclass can look up its views with
 * findView. Subclass field initializers run only after this constructor returns, so init must not
 * rely on them.
 */
package com.calmeto.mops.widget.address;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.datayp.android.mpos.R;

public abstract class PopupBase extends PopupWindow {
    public Activity activity;
    public View contentView;
    public int layoutId;
    private LinearLayout dataLayout;


    /**
     * Optional hook for subclasses to report results; it stays null unless the caller sets it.
     */
    public ValuesCallback callback;

    public PopupBase(final Activity activity, int id) {
        super();
        this.activity = activity;
        this.layoutId = id;
        LayoutInflater inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.view_popupwindow, null);
        final FrameLayout frame = (FrameLayout) contentView.findViewById(R.id.mFrame);
        dataLayout = (LinearLayout) contentView.findViewById(R.id.data_layout);
        dataLayout.addView(inflater.inflate(layoutId,null));

        setContentView(contentView);
        setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(0x90000000));

        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A touch on the wrapper closes the popup only when released above the frame's top
                // edge, with y taken in the wrapper's coordinates; every touch is consumed.
                int height = frame.getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        if (isShowing()) {
                            dismiss();
                        }
                    }
                }
                return true;
            }
        });

        frame.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any touch event on the frame closes the popup, not only a release.
                if (isShowing()) {
                    dismiss();
                }
                return true;
            }
        });

        // Called last so the content view and data layout exist before the subclass uses findView.
        init();
    }

    abstract void init();

    public View findView(int id) {
        return contentView.findViewById(id);
    }

}
