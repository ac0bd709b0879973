package com.calmeto.mops.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.util.DisplayMetrics;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.calmeto.mops.common.UserSession;
import com.calmeto.mops.manager.model.qrcode.ResultMsg;
import com.calmeto.mops.ui.base.BaseActivity;
import com.calmeto.mops.widget.address.PasswordPopup;
import com.umeng.socialize.UMShareListener;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Map;

/**
 * Empty checks and small helpers shared by the screens: phone text, contacts, screen size, the
 * transaction-password popup, sharing and map navigation.
 */
public final class ObjectUtils {

    /**
     * Receives the password typed into the popup opened by showPasswordInput.
     */
    public interface InputCallback {
        void onInput(String password);
    }

    /**
     * The popup last opened by showPasswordInput.
     */
    private static PasswordPopup passwordPopup;

    private ObjectUtils() {
    }

    /**
     * True for null, for empty text, collections, maps and arrays.
     */
    public static boolean isEmpty(Object obj) {
        if (obj == null) {
            return true;
        }
        if (obj instanceof CharSequence) {
            return ((CharSequence) obj).length() == 0;
        }
        if (obj instanceof Collection) {
            return ((Collection<?>) obj).isEmpty();
        }
        if (obj instanceof Map) {
            return ((Map<?, ?>) obj).isEmpty();
        }
        if (obj.getClass().isArray()) {
            return Array.getLength(obj) == 0;
        }
        return false;
    }

    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }

    public static boolean isNull(Object obj) {
        return obj == null;
    }

    public static boolean isFilled(EditText editText) {
        return !isEmpty(editText.getText());
    }

    /**
     * Mobile number text in 3-4-4 groups, as the phone inputs show it: "138 1234 5678".
     */
    public static String formatPhone(String phone) {
        if (phone == null) {
            return null;
        }
        String digits = phone.replace(" ", "");
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < digits.length(); i++) {
            if (i == 3 || i == 7) {
                sb.append(' ');
            }
            sb.append(digits.charAt(i));
        }
        return sb.toString();
    }

    /**
     * The first phone number of the contact picked from the contacts list, or null.
     */
    public static String getContactPhone(Activity activity, Uri contactUri) {
        String phone = null;
        Cursor cursor = activity.getContentResolver().query(contactUri, null, null, null, null);
        if (cursor == null) {
            return null;
        }
        if (cursor.moveToFirst()) {
            String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
            Cursor phones = activity.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{contactId}, null);
            if (phones != null) {
                if (phones.moveToFirst()) {
                    phone = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                }
                phones.close();
            }
        }
        cursor.close();
        return phone;
    }

    /**
     * Width and height of the screen in pixels.
     */
    public static int[] getScreenSize(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return new int[]{dm.widthPixels, dm.heightPixels};
    }

    /**
     * The installed app's versionCode, 0 when it can't be read.
     */
    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * A code made only of digits.
     */
    public static boolean matchesCodePattern(String text) {
        return text != null && text.matches("\\d+");
    }

    /**
     * A web address.
     */
    public static boolean matchesTextPattern(String text) {
        return text != null && text.matches("(?i)https?://.+");
    }

    public static void showSoftInput(EditText editText) {
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Opens the transaction-password popup under the title bar; the password typed goes to the
     * callback encrypted with the user's key, as the pay screens send it.
     */
    public static void showPasswordInput(BaseActivity activity, final InputCallback callback) {
        passwordPopup = new PasswordPopup(activity);
        passwordPopup.listener = new PasswordPopup.PasswordPopupListener() {
            @Override
            public void onInput(String input) {
                callback.onInput(CryptoUtil.encrypt(input, DigestUtil.hexDigest(UserSession.getInstance().getUserName(), "MD5")));
            }

            @Override
            public void onCancel() {
            }
        };
        passwordPopup.showAt(activity.topBarManager.view, activity);
    }

    /**
     * The popup last opened by showPasswordInput; its realNameAuth tells how a forgotten
     * password is reset.
     */
    public static PasswordPopup createPasswordPopup() {
        return passwordPopup;
    }

    /**
     * Shares the text and link through the apps that take plain text.
     */
    public static void share(Activity activity, String title, String url, UMShareListener listener) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, title + "\n" + url);
        listener.onStart(null);
        try {
            activity.startActivity(Intent.createChooser(intent, title));
            listener.onResult(null);
        } catch (Exception e) {
            listener.onError(null, e);
        }
    }

    /**
     * Shares a payment result: the merchant and amounts go before the link.
     */
    public static void share(Activity activity, String title, ResultMsg msg, String url, UMShareListener listener) {
        share(activity, title + "\n" + msg.getMerchantName() + " " + msg.getTransAmt() + "元", url, listener);
    }

    /**
     * Opens a map app at the given point; throws when no app can show it.
     */
    public static void openMapNavigation(Context context, String latitude, String longitude, String placemark) {
        Uri uri = Uri.parse("geo:" + latitude + "," + longitude + "?q=" + latitude + "," + longitude + "(" + Uri.encode(placemark) + ")");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
