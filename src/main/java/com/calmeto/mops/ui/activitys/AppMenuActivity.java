/*
 * Shows two drag-enabled grids of app menus, the user's own menus and the rest, and lets the user
 * move items between them in an edit mode before saving the user list to the server. Each onResume
 * rebuilds both grids from MenuManager: onConfirm wires the user grid, and the more grid is wired
 * inline. refreshMenus is where the edit flag changes: it stores the flag, pushes it to both
 * adapters and swaps the top bar's right button between entering edit mode and sending
 * appMenu/updateAppMenu. A successful reply goes through onSuccess back to view mode; back and the
 * left button leave edit mode before they close the screen.
 */
package com.calmeto.mops.ui.activitys;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.datayp.android.mpos.R;
import com.calmeto.mops.common.MenuManager;
import com.calmeto.mops.common.MenuNavigator;
import com.calmeto.mops.common.MyApplication;
import com.calmeto.mops.common.UserSession;
import com.calmeto.mops.manager.api.AccountApi;
import com.calmeto.mops.manager.model.base.BaseResp;
import com.calmeto.mops.manager.request.AppMenuParam;
import com.calmeto.mops.manager.request.BaseRequest;
import com.calmeto.mops.manager.response.AppHomeMenuBean;
import com.calmeto.mops.ui.adapter.HomeMenuAdapter;
import com.calmeto.mops.ui.activitys.merchant.LoginActivity;
import com.calmeto.mops.ui.base.BaseActivity;
import com.calmeto.mops.util.ObjectUtils;
import com.calmeto.mops.util.PrefsUtil;
import com.calmeto.mops.util.ToastUtils;
import com.calmeto.mops.util.ViewUtil;
import com.calmeto.mops.widget.gridview.drage.DragGridView;

import java.util.ArrayList;

public class AppMenuActivity extends BaseActivity {
    HomeMenuAdapter userMenuAdapter;
    private DragGridView userGridView;
    DragGridView moreGridView;
    HomeMenuAdapter moreMenuAdapter;

    /**
     * Mirrors the last value passed to refreshMenus; handleBack and the save listener read it.
     */
    boolean editMode = false;
    private final int initialMode = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApplication.getInstance().netReady = false;
        setContentView(R.layout.activity_menu);

        topBarManager.setTitle("全部应用");
        topBarManager.setRightText("管理");
        // Before any edit, the right button only enters edit mode; refreshMenus later replaces
        // this listener.
        topBarManager.setRightClickListener(v -> refreshMenus(true));
        topBarManager.setLeftClickListener(v -> handleBack());
        userGridView = (DragGridView) findViewById(R.id.gridview_user);
        moreGridView = (DragGridView) findViewById(R.id.gridview_more);
    }

    /**
     * Without a session this opens login and leaves the mode untouched. Adapters that are still
     * null are skipped, so a call before onResume has built them only changes the top bar.
     */
    private void refreshMenus(final boolean editMode) {
        if (!UserSession.getInstance().isLoggedIn()) {
            navigateTo(LoginActivity.class, null);
            return;
        }
        this.editMode = editMode;
        if (!ObjectUtils.isNull(moreMenuAdapter)) {
            moreMenuAdapter.setEditMode(editMode);
        }
        if (!ObjectUtils.isNull(userMenuAdapter)) {
            userMenuAdapter.setEditMode(editMode);
        }
        if (editMode) {
            //进入编辑模式
            topBarManager.setRightText("完成");
            // The save listener collects the user grid's item ids in adapter order; if that grid
            // is empty or was never built, an empty list is sent.
            topBarManager.setRightClickListener(v -> {
                ArrayList<Integer> lists = new ArrayList<>();
                //从adapter里获取当前的菜单,将其id传给服务器
                if (AppMenuActivity.this.editMode && !ObjectUtils.isNull(userMenuAdapter) && userMenuAdapter.items.size() > 0) {
                    for (AppHomeMenuBean itemBean : userMenuAdapter.items) {
                        lists.add(itemBean.getId());
                    }
                }
                AccountApi accountApi = new AccountApi();
                // The request pairs the ids with the city saved in preferences under "city".
                String city = PrefsUtil.getString(AppMenuActivity.this, "city");

                //更新应用菜单,触发退出编辑模式
                AppMenuParam appMenuParam = new AppMenuParam();
                appMenuParam.appMenuIds = lists;
                appMenuParam.city = city;
                BaseRequest request = accountApi.createRequest("appMenu/updateAppMenu", appMenuParam);
                // onSuccess does not look at the request id, so any successful reply is treated as
                // this save.
                requestManager.sendRequest(1, request);
            });
        } else {
            //离开编辑模式,按钮恢复为管理
            topBarManager.setRightText("管理");
            topBarManager.setRightClickListener(v -> refreshMenus(true));
        }
    }

    @Override
    public final void onSuccess(int requestId, BaseResp response) {
        // Only a successful response leaves edit mode and tells the home (message 3103). Failures
        // are ignored, so the screen stays in edit mode.
        if (response.isSuceed) {
            refreshMenus(false);
            exitWithResult(3103);
        }
    }

    @Override
    public final void onFailure(int requestId, String errorMsg) {

    }

    /**
     * Switches between the empty placeholder and the user grid; the more grid is not touched.
     */
    final void setEmptyVisible(boolean visible) {
        if (visible) {
            findViewById(R.id.empty_view).setVisibility(View.VISIBLE);
            userGridView.setVisibility(View.GONE);
        } else {
            findViewById(R.id.empty_view).setVisibility(View.GONE);
            userGridView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds a fresh adapter from MenuManager's user menus, so a second run drops moves that were
     * never saved.
     */
    final void onConfirm() {
        userMenuAdapter = new HomeMenuAdapter(this);
        userMenuAdapter.replaceItems(MenuManager.getInstance().getUserMenus());
        userGridView.setAdapter(userMenuAdapter);
        // The item moves to the more adapter only after the hide animation ends; it is read before
        // removal so the index still points at it, and the empty view then follows the remaining
        // count.
        userMenuAdapter.deleteListener = position -> ViewUtil.playHideAnimation(userGridView.getChildAt(position), () -> {
            moreMenuAdapter.addItem(userMenuAdapter.items.get(position));
            userMenuAdapter.removeItem(position);
            if (userMenuAdapter.items.size() == 0) {
                setEmptyVisible(true);
            } else {
                setEmptyVisible(false);
            }
        });
        // A drag in either grid puts the screen into edit mode.
        userGridView.setDragCallback(() -> refreshMenus(true));
        userGridView.setOnItemLongClickListener((parent, view, position, id) -> {
            userGridView.startDrag(position);
            return false;
        });
        userGridView.setOnItemClickListener((adapterView, view, i, l) -> MenuNavigator.openMenu(AppMenuActivity.this, userMenuAdapter.getItemAt(i)));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The user grid is built only when there are user menus; otherwise only the empty view
        // shows and userMenuAdapter stays as it was, null on first entry.
        if (ObjectUtils.isNull(MenuManager.getInstance().getUserMenus())||MenuManager.getInstance().getUserMenus().size()<=0){
            setEmptyVisible(true);
        }else {
            MenuNavigator.markNewMenus(false);
            onConfirm();
        }
        if (!ObjectUtils.isNull(MenuManager.getInstance().getMoreMenus())) {
            MenuNavigator.markNewMenus(true);
            moreMenuAdapter = new HomeMenuAdapter(this, (byte) 0);
            moreMenuAdapter.replaceItems(MenuManager.getInstance().getMoreMenus());
            // Tapping delete on a more item moves it into the user grid. If that grid was never
            // built because it started empty, it is built here before counting. The user grid
            // holds at most 11 items: with 10 the move goes ahead and the count becomes 11, and
            // the next attempt only shows a toast.
            moreMenuAdapter.deleteListener = position -> {
                if (ObjectUtils.isNull(userMenuAdapter)) {
                    setEmptyVisible(false);
                    onConfirm();
                }
                int userMenuCount = userMenuAdapter.items.size();
                if (userMenuCount > 0 && userMenuCount == 11) {
                    ToastUtils.showToast(AppMenuActivity.this, "不能超过11个哦");
                } else {
                    ViewUtil.playHideAnimation(moreGridView.getChildAt(position), () -> {
                        userMenuAdapter.addItem(moreMenuAdapter.items.get(position));
                        moreMenuAdapter.removeItem(position);
                        setEmptyVisible(false);
                    });
                }
            };
            moreGridView.setAdapter(moreMenuAdapter);
            moreGridView.setDragCallback(() -> refreshMenus(true));
            moreGridView.setOnItemLongClickListener((parent, view, position, id) -> {
                moreGridView.startDrag(position);
                return false;
            });
            moreGridView.setOnItemClickListener((adapterView, view, i, l) -> MenuNavigator.openMenu(AppMenuActivity.this, moreMenuAdapter.getItemAt(i)));
        }
    }

    /**
     * Leaving edit mode here sends nothing to the server; the moved items stay on screen, and only
     * a later back closes it.
     */
    final void handleBack() {
        if (editMode) {
            refreshMenus(false);
        } else {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first event of a back press goes to handleBack; repeated events fall through to
        // the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            handleBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Every finish, including the one from handleBack, first calls exitWithResult with 3103.
     */
    @Override
    public void finish() {
        exitWithResult(3103);
        super.finish();
    }
}
