/*
 * Drives the gesture password flow through the safety centre. safeCenterWithGesture logs in, opens
 * the centre with PasswordTest.safeCenter and turns the switch on. It then draws a pattern, a
 * different one, and the first one again, and returns the centre once the create screen closes.
 * The tests log in again to see the switch come back on, then turn it off. One test draws the
 * saved pattern; the other goes through the forgotten-pattern popup and an SMS code, which leads
 * back to the create screen. Each test uses its own phone number.
 */
package com.calmeto.mops.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.Switch;
import android.widget.TextView;

import com.calmeto.mops.testing.AppRun;
import com.calmeto.mops.testing.Users;
import com.calmeto.mops.ui.activitys.setting.CreateGestureActivity;
import com.calmeto.mops.ui.activitys.setting.GestureLoginActivity;
import com.datayp.android.mpos.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Job B7: the gesture password from the safety centre: drawn twice and saved, checked again to turn it off. */
@RunWith(RobolectricTestRunner.class)
public class GestureTest {

    /**
     * L and OTHER share only cell 0, so either one drawn after the other is a mismatch; L runs
     * along the top row (0, 1, 2) and then down to 5.
     */
    static final int[] L = {0, 1, 2, 5};
    static final int[] OTHER = {0, 3, 6, 7};

    /** Draws the cells (0-8 by rows) on the pattern view with one stroke. */
    static void draw(Activity on, int... cells) {
        View view = on.findViewById(R.id.lockPatternView);
        // Cell centres come from the view's width, so the test waits for layout; at width 0 every
        // touch would land on the view's corner.
        AppRun.waitFor("the pattern view's layout", () -> view.getWidth() > 0);
        // Each cell is a third of the width, and touches go to the cell's centre: at width 300,
        // size is 100 and cell 5 maps to x = 100*2+50 = 250, y = 100*1+50 = 150.
        float size = view.getWidth() / 3f;
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < cells.length; i++) {
            // The first cell starts the stroke with DOWN and the rest are MOVEs; event times rise
            // by one per cell from the shared down time t.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i, action, size * (cells[i] % 3) + size / 2,
                    size * (cells[i] / 3) + size / 2, 0));
        }
        // UP closes the single stroke with a time after the last MOVE.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + cells.length, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    static String message(Activity on) {
        return ((TextView) on.findViewById(R.id.messageTv)).getText().toString();
    }

    static Activity safeCenterWithGesture(String phone) {
        Users.login(phone);
        Activity safe = PasswordTest.safeCenter();
        Switch gesture = safe.findViewById(R.id.gesturePassword);
        // A new phone starts with the switch off; a checked switch would open the unlock screen
        // instead.
        assertFalse(gesture.isChecked());
        gesture.performClick();
        Activity create = AppRun.next(safe);
        assertTrue(create instanceof CreateGestureActivity);
        draw(create, L);
        assertEquals("请再次绘制手势密码", message(create));
        draw(create, OTHER);
        // After the mismatch the test draws L and not OTHER, and that draw saves, so the first
        // pattern is the one kept.
        assertEquals("与上次绘制不一致，请重新绘制", message(create));
        draw(create, L);
        // Saving ends in finish() after the flow completes, so the test waits for isFinishing
        // before it reads the toast.
        AppRun.waitFor("the gesture saved", create::isFinishing);
        assertEquals("手势密码设置成功", ShadowToast.getTextOfLatestToast());
        return safe;
    }

    @Test
    public void createsGestureAndUnlocksWithIt() {
        String phone = "13913004001";
        safeCenterWithGesture(phone);
        // the server keeps it: a new login restores it and the safety centre shows it on
        Users.login(phone);
        Activity safe = PasswordTest.safeCenter();
        Switch gesture = safe.findViewById(R.id.gesturePassword);
        assertTrue(gesture.isChecked());

        gesture.performClick();
        Activity unlock = AppRun.next(safe);
        assertTrue(unlock instanceof GestureLoginActivity);
        draw(unlock, OTHER);
        // A wrong pattern reports 4 tries left and leaves the unlock screen open.
        assertEquals("手势密码错误，剩余尝试次数：4", message(unlock));
        assertFalse(unlock.isFinishing());
        draw(unlock, L);
        assertTrue(unlock.isFinishing());
        assertEquals("手势密码正确", message(unlock));
    }

    @Test
    public void forgottenGestureIsResetAfterSmsCheck() {
        String phone = "13913004002";
        Activity safe = safeCenterWithGesture(phone);
        safe.findViewById(R.id.gesturePassword).performClick();
        Activity unlock = AppRun.next(safe);
        unlock.findViewById(R.id.tv_forget_pwd).performClick();
        // The forget link shows a PopupWindow rather than a new activity, so the popup is taken
        // from the application's shadow.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The previous code is kept so the wait below only passes once a new SMS has arrived.
        String before = Account.sms(phone);
        AppRun.waitFor("the SMS code", () -> !Account.sms(phone).equals(before));
        View content = popup.getContentView();
        ((TextView) content.findViewById(R.id.edt_pwd)).setText(Account.sms(phone));
        content.findViewById(R.id.btn_sub).performClick();
        // A correct code closes the popup and opens the create screen so a new pattern can be
        // drawn.
        Activity create = AppRun.next(unlock);
        assertTrue(create instanceof CreateGestureActivity);
        assertFalse(popup.isShowing());
    }
}
