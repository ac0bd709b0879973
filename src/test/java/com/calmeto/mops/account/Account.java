package com.calmeto.mops.account;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.calmeto.mops.FirstAppActivity;
import com.calmeto.mops.common.UserSession;
import com.calmeto.mops.testing.AppRun;
import com.calmeto.mops.widget.TimerCounter;
import com.datayp.android.mpos.R;

import org.robolectric.util.ReflectionHelpers;

/** The ways into the account screens as a user takes them: the app's start up to its account tab, and typing into fields. */
final class Account {

    private Account() {
    }

    /** Starts the app (splash, then FrameworkActivity) and opens its account tab. */
    static Activity accountTab() {
        // A new process: the session singleton and the shared SMS countdown start anew, as the test's application does
        ReflectionHelpers.setStaticField(UserSession.class, "instance", null);
        if (TimerCounter.instance != null && TimerCounter.instance.timer != null) {
            TimerCounter.instance.timer.cancel();
        }
        TimerCounter.instance = null;
        Activity splash = AppRun.open(FirstAppActivity.class, null);
        AppRun.waitOnClock("the splash to end", splash::isFinishing);
        Activity home = AppRun.follow(splash);
        home.findViewById(R.id.rb_account).performClick();
        AppRun.waitFor("the account tab", () -> home.findViewById(R.id.ll_safecenter).isShown());
        return home;
    }

    /** The screen the activity started last, or null. */
    static Intent started(Activity on) {
        return shadowOf(on).getNextStartedActivity();
    }

    static void type(Activity on, int id, String text) {
        ((EditText) on.findViewById(id)).setText(text);
    }

    /** The SMS code the server sent to the phone last. */
    static String sms(String phone) {
        return AppRun.server().smsCode(phone);
    }
}
