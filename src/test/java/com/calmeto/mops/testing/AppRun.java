package com.calmeto.mops.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.calmeto.mops.FirstAppActivity;
import com.calmeto.mops.common.MenuManager;
import com.calmeto.mops.common.MessageDispatcher;
import com.calmeto.mops.common.UserSession;
import com.calmeto.mops.net.NetworkClient;
import com.calmeto.mops.widget.TimerCounter;
import com.datayp.android.mpos.R;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import server.StubServer;

/**
 * Runs the app under Robolectric against the stand-in server (stubs/server), started once on the port the build
 * reserved (System property mops.server.port), unless mops.offline is set; the app reaches it through its host
 * setting mops.server.
 * Requests finish on other threads and answer on the main looper, so waiting runs that looper and its clock.
 */
public final class AppRun {

    private static StubServer server;

    private static Application app;

    /** The screens the current test opened, in order. */
    private static final List<ActivityController<?>> screens = new ArrayList<>();

    private AppRun() {
    }

    public static synchronized StubServer server() {
        if (server == null) {
            try {
                server = StubServer.start(Integer.parseInt(System.getProperty("mops.server.port", "8080")));
            } catch (Exception e) {
                throw new IllegalStateException("stand-in server did not start", e);
            }
        }
        return server;
    }

    /**
     * Runs the main looper, its clock 100 ms on at each turn, until the condition holds; ten seconds at most. The
     * condition is only looked at once the app has had the answers to the requests it sent (see {@link #settle}).
     */
    public static void waitFor(String what, BooleanSupplier condition) {
        waitFor(what, 10, condition);
    }

    /** As {@link #waitFor(String, BooleanSupplier)}, for steps that take longer, e.g. the card reader's. */
    public static void waitFor(String what, int seconds, BooleanSupplier condition) {
        waitFor(what, seconds, 20, Integer.MAX_VALUE, condition);
    }

    /**
     * As {@link #waitFor(String, BooleanSupplier)}, for what comes on the app's own clock (the splash's delay, a
     * screen's poll period): as nothing but the app's requests, whose answers it still has, is waited for, the clock
     * goes on without pausing for other threads; a minute on that clock at most.
     */
    public static void waitOnClock(String what, BooleanSupplier condition) {
        waitFor(what, 10, 0, 600, condition);
    }

    /** Turns of the main looper, each with a pause for other threads, until the condition holds. */
    private static void waitFor(String what, int seconds, long pause, int turns, BooleanSupplier condition) {
        newProcess();
        long end = System.currentTimeMillis() + seconds * 1000L;
        for (int turn = 1; true; turn++) {
            settle(end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            settle(end);
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end || turn >= turns) {
                throw new AssertionError("timed out waiting for " + what);
            }
            try {
                Thread.sleep(pause);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Taps what opens a date picker (shown under the tag), picks the day in it (null: the day it offers) and
     * confirms it.
     */
    public static void pickDate(View opener, String tag, Calendar day) {
        Activity activity = (Activity) opener.getContext();
        opener.performClick();
        waitFor("date picker", () -> activity.getFragmentManager().findFragmentByTag(tag) != null);
        DatePickerDialog picker = (DatePickerDialog) activity.getFragmentManager().findFragmentByTag(tag);
        if (day != null) {
            picker.onDayOfMonthSelected(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        }
        picker.getDialog().findViewById(com.wdullaer.materialdatetimepicker.R.id.mdtp_ok).performClick();
        waitFor("date picked", () -> activity.getFragmentManager().findFragmentByTag(tag) == null);
    }

    /**
     * Starts an activity as the system would, up to resumed and visible; one that finishes in onCreate is destroyed
     * there, without the rest of its lifecycle, as Android does. Screens that finished are destroyed once it shows.
     */
    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        if (!Boolean.getBoolean("mops.offline")) {
            server();
        }
        newProcess();
        if (intent == null) {
            intent = new Intent(RuntimeEnvironment.getApplication(), type);
        }
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).create();
        screens.add(controller);
        if (controller.get().isFinishing()) {
            return controller.destroy().get();
        }
        controller.start().postCreate(null).resume().visible().topActivityResumed(true);
        for (ActivityController<?> earlier : screens) {
            if (earlier != controller && earlier.get().isFinishing() && !earlier.get().isDestroyed()) {
                earlier.pause().stop().destroy();
            }
        }
        settle(System.currentTimeMillis() + 10000L);
        return controller.get();
    }

    /**
     * Hands the app the answers to the requests it has sent, as soon as the server gives them and before its clock
     * moves on, as a user waits for a screen's loading to end before looking or tapping: the requests answer in no
     * time on the app's clock, and what a screen does with an answer (another request, another screen) is done
     * before the test goes on. Gives up at the deadline; the caller's checks then fail.
     */
    private static void settle(long end) {
        do {
            while (requesting() && System.currentTimeMillis() < end) {
                try {
                    Thread.sleep(2);
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
            }
            shadowOf(Looper.getMainLooper()).idle();
        } while (requesting() && System.currentTimeMillis() < end);
    }

    /**
     * Whether the app's request queue (NetworkClient's, which every screen's RequestSender uses) has requests whose
     * answers have not yet been posted to the main looper.
     */
    private static boolean requesting() {
        List<?> requests = ReflectionHelpers.getField(ReflectionHelpers.getField(NetworkClient.getInstance(), "client"), "requests");
        synchronized (requests) {
            return !requests.isEmpty();
        }
    }

    /**
     * Ends the app's run in this test, as a user leaving it: the screens the test opened are paused, stopped and
     * destroyed, last first, so that what they keep running (refresh timers, polls) stops with them. For an @After of
     * tests that leave such a screen open.
     */
    public static void close() {
        for (int i = screens.size() - 1; i >= 0; i--) {
            Activity screen = screens.get(i).get();
            if (!screen.isDestroyed()) {
                screens.get(i).pause().stop().destroy();
            }
        }
        screens.clear();
    }

    /**
     * Each test has a new application: the app's process-wide singletons that hold it (the session, the message
     * dispatcher, the request queue, the SMS countdowns) or its data (the home menu) are made anew for it, as in a new
     * process; requests the last test left unanswered are cancelled, so that their answers reach none of its screens.
     */
    private static void newProcess() {
        if (app != RuntimeEnvironment.getApplication()) {
            app = RuntimeEnvironment.getApplication();
            screens.clear();
            NetworkClient client = ReflectionHelpers.getStaticField(NetworkClient.class, "instance");
            if (client != null) {
                client.cancelAll();
            }
            ReflectionHelpers.setStaticField(NetworkClient.class, "instance", null);
            for (String counter : new String[] {"instance", "instanceB", "instanceC", "instanceD"}) {
                ReflectionHelpers.setStaticField(TimerCounter.class, counter, null);
            }
            UserSession old = ReflectionHelpers.getStaticField(UserSession.class, "instance");
            if (old != null) {
                old.dbHelper.db.close();
            }
            ReflectionHelpers.setStaticField(UserSession.class, "instance", null);
            UserSession.getInstance();
            ReflectionHelpers.setStaticField(MessageDispatcher.class, "instance", null);
            ReflectionHelpers.setStaticField(MenuManager.class, "instance", null);
        }
    }

    /** Follows the intent the activity started last into the screen it names. */
    public static Activity follow(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) {
            throw new AssertionError(from.getClass().getSimpleName() + " started no screen");
        }
        try {
            return open(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The screen the activity starts next, once it starts one (press animations run first). */
    public static Activity next(Activity on) {
        waitFor(on.getClass().getSimpleName() + " to start a screen", () -> shadowOf(on).peekNextStartedActivity() != null);
        return follow(on);
    }

    /** Taps a view and follows the screen it starts. */
    public static Activity tap(Activity on, int id) {
        return tap(on, on.findViewById(id));
    }

    public static Activity tap(Activity on, View view) {
        view.performClick();
        return next(on);
    }

    /** Presses keys of the screen's own keypad. */
    public static void press(Activity on, int... keys) {
        for (int key : keys) {
            View v = on.findViewById(key);
            v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
            v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        }
    }

    /** Starts the app up to its home with the server's menu; the phone's user is logged in first. */
    public static Activity home(String phone) {
        Users.login(phone);
        return home();
    }

    /** Starts the app up to its home with the server's menu, as whoever is logged in (or nobody). */
    public static Activity home() {
        Activity splash = open(FirstAppActivity.class, null);
        waitOnClock("the splash to end", splash::isFinishing);
        Activity home = follow(splash);
        GridView menu = home.findViewById(R.id.home_grideview);
        waitFor("the home menu", () -> menu.getAdapter() != null && menu.getAdapter().getCount() > 0);
        return home;
    }

    /** Opens a home menu item by its name: from the home grid, or from "全部" (AppMenuActivity) otherwise. */
    public static Activity menu(Activity home, String name) {
        GridView grid = home.findViewById(R.id.home_grideview);
        if (row(grid, name) < 0) {
            clickRow(grid, "全部");
            Activity all = next(home);
            clickRow(all.findViewById(R.id.gridview_more), name);
            return next(all);
        }
        clickRow(grid, name);
        return next(home);
    }

    /** Clicks the row of a list whose texts hold the given text, once the list shows it. */
    public static void clickRow(AdapterView<?> list, String text) {
        waitFor("a row " + text + " in " + list, () -> row(list, text) >= 0);
        int i = row(list, text);
        list.performItemClick(list.getAdapter().getView(i, null, list), i, list.getAdapter().getItemId(i));
    }

    /** The position of the first row whose texts hold the given text, or -1. */
    private static int row(AdapterView<?> list, String text) {
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            if (texts(list.getAdapter().getView(i, null, list)).contains(text)) {
                return i;
            }
        }
        return -1;
    }

    /** Hands the result a finished screen set back to the screen that started it for a result. */
    public static void back(Activity from, Activity to) {
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    /** The texts a screen shows, in view order, for printing and checks. */
    public static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString().trim();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                out.append(text).append(" | ");
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    /** Taps the text in the dialog showing last, or the layout around it that takes the tap, once it shows. */
    public static void tapInDialog(String text, int seconds) {
        waitFor("a dialog with " + text, seconds, () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text) != null);
        View view = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /** The shown text view that reads the given text, or null. */
    public static View find(View view, String text) {
        return find(view, TextView.class, v -> v.isShown() && text.contentEquals(v.getText()));
    }

    /** The first view of the type in the view tree, or null. */
    public static <T extends View> T find(View view, Class<T> type) {
        return find(view, type, v -> true);
    }

    /** The first view of the type in the view tree, depth first, that passes the test, or null. */
    public static <T extends View> T find(View view, Class<T> type, Predicate<T> which) {
        if (type.isInstance(view) && which.test(type.cast(view))) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type, which);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
