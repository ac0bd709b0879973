package com.calmeto.mops.merchant;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;

import com.calmeto.mops.testing.AppRun;
import com.calmeto.mops.widget.PickImgViewWithUpload;
import com.datayp.android.mpos.R;
import com.calmeto.mops.widget.address.RequestProgressDialog;
import com.lzy.imagepicker.ui.ImageGridActivity;

import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Small waits and steps on the merchant screens: the dialog a screen shows, its toasts, the screen it started, a photo picked. */
final class Screens {

    private Screens() {
    }

    /** Waits for a dialog other than the request progress to show, and gives the last shown. */
    static Dialog dialog() {
        AppRun.waitFor("a dialog", () -> shown() != null);
        return shown();
    }

    private static Dialog shown() {
        Dialog last = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && !(d instanceof RequestProgressDialog)) {
                last = d;
            }
        }
        return last;
    }

    /** Waits for a toast and gives its text. */
    static String toast() {
        AppRun.waitFor("a toast", () -> ShadowToast.getLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    /** The simple class name of the screen the activity started last, or null. */
    static String next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName().replaceAll(".*\\.", "");
    }

    /** Waits for the activity to start the screen for a result, and opens it. */
    static <T extends Activity> T forResult(Activity from, Class<T> screen) {
        return AppRun.open(screen, startedForResult(from, screen));
    }

    /** Waits for the activity to start the screen for a result; skips other starts (Robolectric keeps one list for the app). */
    static Intent startedForResult(Activity from, Class<?> screen) {
        Intent[] found = new Intent[1];
        AppRun.waitFor(screen.getSimpleName(), () -> {
            ShadowActivity.IntentForResult next;
            while (found[0] == null && (next = shadowOf(from).getNextStartedActivityForResult()) != null) {
                if (next.intent.getComponent() != null && screen.getName().equals(next.intent.getComponent().getClassName())) {
                    found[0] = next.intent;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** From the app's start, opens the home menu's item of that name among all menus ("全部") and gives its screen. */
    static Activity menu(String name) {
        Activity home = AppRun.home();
        Activity all = AppRun.follow(tapItem(home, home.findViewById(R.id.home_grideview), "全部"));
        GridView more = all.findViewById(R.id.gridview_more);
        return AppRun.follow(tapItem(all, more, name));
    }

    /** Taps the item of the grid that shows the name; gives the activity, which started its screen. */
    private static Activity tapItem(Activity on, GridView grid, String name) {
        while (shadowOf(on).getNextStartedActivity() != null) {
            continue;
        }
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View item = grid.getAdapter().getView(i, null, grid);
            if (AppRun.texts(item).startsWith(name + " |")) {
                grid.performItemClick(item, i, i);
                AppRun.waitFor(name + " to open", () -> shadowOf(on).peekNextStartedActivity() != null);
                return on;
            }
        }
        throw new AssertionError("no menu " + name + " in " + AppRun.texts(grid));
    }

    /** Picks a photo into the screen's image grid as a user does (the "+" cell, the picker) and waits for its upload. */
    static void pickPhoto(Activity screen, PickImgViewWithUpload grid) {
        int before = grid.getSuccessFileUrl().size();
        pickImage(screen, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888),
                grid.getAdapter().getView(grid.getAdapter().getCount() - 1, null, grid));
        AppRun.waitFor("photo uploaded", () -> grid.getSuccessFileUrl().size() == before + 1);
    }

    private static int photos;

    /** Saves the image as the newest picture on the device, opens the picker from the view and picks it. */
    static void pickImage(Activity screen, Bitmap image, View opener) {
        File folder = screen.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        folder.mkdirs();
        File file = new File(folder, "photo" + (++photos) + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        file.setLastModified(System.currentTimeMillis() + photos * 1000L);
        opener.performClick();
        Intent pick = startedForResult(screen, ImageGridActivity.class);
        shadowOf(screen).getNextStartedActivity(); // the same start, from the list of all started screens
        ImageGridActivity picker = AppRun.open(ImageGridActivity.class, pick);
        picker.onItemClick(null, null, 0, 0);
        if (!picker.isFinishing()) {
            AppRun.find(picker.getWindow().getDecorView(), Button.class, b -> b.getText().toString().startsWith("完成")).performClick();
        }
        shadowOf(screen).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }
}
