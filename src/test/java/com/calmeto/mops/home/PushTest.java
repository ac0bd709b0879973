/*
 * Sends broadcasts shaped like the push SDK's and checks what the app does with them. push sends a
 * custom message and returns the app's own re-broadcast, if any, by comparing the application's
 * broadcast list before and after. tapNotification sends a notification-opened broadcast. With no
 * running task set, the tap starts FirstAppActivity, and Home.after follows the splash to the
 * home. With a task list whose top is FrameworkActivity, the second tap switches the open home to
 * the merchant tab.
 */
package com.calmeto.mops.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RadioGroup;

import com.calmeto.mops.FirstAppActivity;
import com.calmeto.mops.FrameworkActivity;
import com.calmeto.mops.manager.receiver.PushMessage;
import com.calmeto.mops.testing.AppRun;
import com.calmeto.mops.ui.fragment.MerchantFragment;
import com.datayp.android.mpos.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import cn.jpush.android.api.JPushInterface;

/**
 * JpushReceiver, given what the push SDK broadcasts: a custom message goes on in the app by its contentType, a tapped
 * notification opens the app at the merchant tab (HOME_POSITION 2).
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    @Test
    public void customMessagesGoOnInTheAppByType() {
        // MSG_PWD and MSG_RET both go to the payment code receiver, while SCAN_RET and RECV_RET
        // each have their own action.
        assertEquals("PAYMENTCODE_RECEIVER", push("MSG_PWD").getAction());
        assertEquals("PAYMENTCODE_RECEIVER", push("MSG_RET").getAction());
        assertEquals("SCANPAY_RECEIVER", push("SCAN_RET").getAction());
        Intent received = push("RECV_RET");
        assertEquals("RECVPAY_RECEIVER", received.getAction());
        PushMessage message = (PushMessage) received.getSerializableExtra(PushMessage.class.getName());
        assertEquals("RECV_RET", message.contentType);
        assertEquals("{\"orderId\":\"42\"}", message.content);
        // An unknown content type gets no re-broadcast, so push returns null.
        assertEquals(null, push("OTHER"));
    }

    @Test
    public void tappedNotificationOpensMerchantTab() {
        Context app = RuntimeEnvironment.getApplication();
        tapNotification();
        // The receiver starts the screen from the application context, so the started intent is
        // read from the application's shadow and not an activity's.
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(FirstAppActivity.class.getName(), start.getComponent().getClassName());
        // Starting an activity from outside an activity context needs FLAG_ACTIVITY_NEW_TASK.
        assertTrue("a receiver starts screens in a new task", (start.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        FrameworkActivity home = Home.after(AppRun.open(FirstAppActivity.class, start));
        assertEquals(MerchantFragment.class, TabsTest.shownTab(home));

        // Moving to the first tab first makes the later switch back to the merchant tab
        // observable.
        home.findViewById(R.id.rb_home).performClick();
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = task.baseActivity = new ComponentName(app, FrameworkActivity.class);
        // With FrameworkActivity reported as the running task's top and base, the second tap is
        // expected to reach the open home rather than the splash.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        tapNotification();
        AppRun.waitFor("the merchant tab", () -> TabsTest.shownTab(home) == MerchantFragment.class);
        assertEquals(R.id.rb_merchant, ((RadioGroup) home.findViewById(R.id.rg_tab)).getCheckedRadioButtonId());
    }

    /** Broadcasts a tapped notification as the push SDK does. */
    private static void tapNotification() {
        Context app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).setPackage(app.getPackageName())
                .putExtra(JPushInterface.EXTRA_NOTIFICATION_ID, 1));
        AppRun.waitFor("the notification", () -> true);
    }

    /** Broadcasts a custom message of the type as the push SDK does; gives what the app broadcast on, or null. */
    private static Intent push(String contentType) {
        Context app = RuntimeEnvironment.getApplication();
        // A copy of the list fixes the count before sending, so it can be compared with the list
        // afterwards.
        List<Intent> before = new ArrayList<>(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents());
        app.sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).setPackage(app.getPackageName())
                .putExtra(JPushInterface.EXTRA_MESSAGE, "{\"content\":{\"orderId\":\"42\"},\"contentType\":\"" + contentType + "\"}"));
        // The always-true wait only lets the posted work run: the receiver and any re-broadcast it
        // makes.
        AppRun.waitFor("the message", () -> true);
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        Intent last = sent.get(sent.size() - 1);
        // Two new broadcasts mean the one sent here plus the app's re-broadcast, so the last is
        // returned; one new broadcast means the app sent nothing, and null is returned.
        return sent.size() == before.size() + 2 ? last : null;
    }
}
