// Stand-in for dongjunkun CouponView (yyydjk.com.library), not served by any registry: only the members the app calls.
package yyydjk.com.library;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A LinearLayout cut like a coupon: a row of small white half circles along its top and bottom
 * edges, over whatever background it has.
 */
public class CouponView extends LinearLayout {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private final float gap;

    public CouponView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        paint.setColor(0xFFFFFFFF);
        radius = 4 * getResources().getDisplayMetrics().density;
        gap = 4 * getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = (int) ((getWidth() - gap) / (2 * radius + gap));
        float start = (getWidth() - count * (2 * radius + gap) + gap) / 2 + radius;
        for (int i = 0; i < count; i++) {
            float x = start + i * (2 * radius + gap);
            canvas.drawCircle(x, 0, radius, paint);
            canvas.drawCircle(x, getHeight(), radius, paint);
        }
    }
}
