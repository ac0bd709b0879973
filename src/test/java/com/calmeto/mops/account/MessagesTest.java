/*
 * Tests the message centre reached from the account tab's bar button. messages opens it and waits
 * for the type rows. row finds a list position by the texts in a freshly built row view, and open
 * clicks that row and returns the next activity. One test checks that a new user's system type
 * shows one unread welcome message. It then opens the message, sees its title colour change to the
 * read colour, and finds the unread badge gone on a later visit. The other checks that the
 * trade-notification type shows "暂无消息" in its row and on its own screen.
 */
package com.calmeto.mops.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calmeto.mops.testing.AppRun;
import com.calmeto.mops.testing.Users;
import com.calmeto.mops.ui.activitys.msg.MessageListActivity;
import com.calmeto.mops.ui.activitys.msg.MessageListChildActivity;
import com.calmeto.mops.ui.activitys.msg.MsgTypeTextActivity;
import com.datayp.android.mpos.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job B11: the message centre from the account tab: types, a type's list, a message's text; read marks stick. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

    static Activity messages() {
        Activity msgs = AppRun.tap(Account.accountTab(), R.id.layout_bar_right);
        assertTrue(msgs instanceof MessageListActivity);
        ListView types = msgs.findViewById(R.id.mListView);
        AppRun.waitFor("the message types", () -> types.getAdapter() != null && types.getAdapter().getCount() > 0);
        return msgs;
    }

    /** The row of the list that shows the text. */
    static int row(ListView list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // getView is called with no convertView, so each call builds a new row from the
            // adapter's current data.
            if (AppRun.texts(list.getAdapter().getView(i, null, list)).contains(text)) {
                return i;
            }
        }
        // A missing row fails the test with the text it looked for.
        throw new AssertionError("no row " + text);
    }

    static Activity open(Activity on, String text) {
        ListView list = on.findViewById(R.id.mListView);
        int i = row(list, text);
        // The position is passed as the row id as well.
        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
        return AppRun.next(on);
    }

    @Test
    public void readsMessageAndTheMarkSticks() {
        Users.login("13913007001");
        Activity msgs = messages();
        ListView types = msgs.findViewById(R.id.mListView);
        View system = types.getAdapter().getView(row(types, "系统消息"), null, types);
        // tv_number holds the unread count, 1 for the single message a new account has.
        assertEquals("1", ((TextView) system.findViewById(R.id.tv_number)).getText().toString());
        assertTrue(AppRun.texts(system).contains("注册成功"));

        Activity list = open(msgs, "系统消息");
        assertTrue(list instanceof MessageListChildActivity);
        ListView items = list.findViewById(R.id.mListView);
        // The adapter also counts footer rows, so they are subtracted to expect exactly one
        // message.
        AppRun.waitFor("the messages", () -> items.getAdapter() != null && items.getAdapter().getCount() - items.getFooterViewsCount() == 1);
        TextView title = items.getAdapter().getView(0, null, items).findViewById(R.id.tv_title);
        // An unread title is drawn in #333333; after reading it should turn #999999.
        assertEquals(Color.parseColor("#333333"), title.getCurrentTextColor());
        Activity text = open(list, "注册成功");
        assertTrue(text instanceof MsgTypeTextActivity);
        assertEquals("注册成功", ((TextView) text.findViewById(R.id.tv_titles)).getText().toString());
        assertTrue(((TextView) text.findViewById(R.id.tv_info)).getText().toString().startsWith("欢迎使用"));
        // The read mark arrives after the message opens, so the row is rebuilt on each check until
        // its colour changes.
        AppRun.waitFor("the read mark", () -> ((TextView) items.getAdapter().getView(0, null, items)
                .findViewById(R.id.tv_title)).getCurrentTextColor() == Color.parseColor("#999999"));

        // a later visit shows it read
        Activity again = messages();
        ListView types2 = again.findViewById(R.id.mListView);
        View system2 = types2.getAdapter().getView(row(types2, "系统消息"), null, types2);
        // With nothing unread the badge is hidden rather than showing 0.
        assertFalse(system2.findViewById(R.id.tv_number).getVisibility() == View.VISIBLE);
    }

    @Test
    public void emptyTypeShowsNoMessages() {
        Users.login("13913007002");
        Activity msgs = messages();
        ListView types = msgs.findViewById(R.id.mListView);
        assertTrue(AppRun.texts(types.getAdapter().getView(row(types, "交易通知"), null, types)).contains("暂无消息"));
        Activity list = open(msgs, "交易通知");
        AppRun.waitFor("the empty list", () -> AppRun.texts(list.getWindow().getDecorView()).contains("暂无消息"));
    }
}
