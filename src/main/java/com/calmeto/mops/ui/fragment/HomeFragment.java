/*
 * The home screen fragment: a banner carousel, a draggable grid of menu entries, shortcut tiles
 * and a title bar that shows the chosen city. loadAppMenu closes any open ad dialogs, settles the
 * city and sends the REQUEST_MENU query. onSuccess stores the parsed LoadResource on the
 * MenuManager singleton, sets the message dot and rebuilds the grid through refreshMenu, then,
 * unless skipAd is set, walks the resource groups to show ad dialogs, fill the banner or store
 * merchant items. A failed or empty response falls back to the local banner images and default
 * menus. updateNewFlags copies "not new" state from previously loaded menus onto the current ones.
 */
package com.calmeto.mops.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.datayp.android.mpos.R;
import com.jude.rollviewpager.RollPagerView;
import com.jude.rollviewpager.hintview.ColorPointHintView;
import com.calmeto.mops.CityPickerActivity;
import com.calmeto.mops.common.ApiUrlConfig;
import com.calmeto.mops.common.MenuManager;
import com.calmeto.mops.common.MenuNavigator;
import com.calmeto.mops.common.MyApplication;
import com.calmeto.mops.common.UserSession;
import com.calmeto.mops.manager.model.base.BaseResp;
import com.calmeto.mops.manager.api.BaseRequestFactory;
import com.calmeto.mops.manager.api.AccountApi;
import com.calmeto.mops.manager.api.UserApi;
import com.calmeto.mops.manager.request.user.LoadParam;
import com.calmeto.mops.manager.response.AppHomeMenuBean;
import com.calmeto.mops.manager.response.LoadResource;
import com.calmeto.mops.manager.response.update.ResuItem;
import com.calmeto.mops.ui.activitys.AposQRActivity;
import com.calmeto.mops.ui.activitys.CommonWebActivity;
import com.calmeto.mops.ui.activitys.account.coupon.CouponListActiveActivity;
import com.calmeto.mops.ui.activitys.home.ViolationQueryActivity;
import com.calmeto.mops.ui.activitys.member.WifiFirstActivity;
import com.calmeto.mops.ui.activitys.merchant.LoginActivity;
import com.calmeto.mops.ui.activitys.msg.MessageListActivity;
import com.calmeto.mops.ui.activitys.paycode.PaymentCodeActivity;
import com.calmeto.mops.ui.adapter.BannerPagerAdapter;
import com.calmeto.mops.ui.adapter.HomeMenuAdapter;
import com.calmeto.mops.ui.base.BaseFragment;
import com.calmeto.mops.ui.base.TitleBar;
import com.calmeto.mops.util.Logger;
import com.calmeto.mops.util.ObjectUtils;
import com.calmeto.mops.util.PrefsUtil;
import com.calmeto.mops.util.ToastUtils;
import com.calmeto.mops.util.ViewUtil;
import com.calmeto.mops.widget.CallbackHolder;
import com.calmeto.mops.widget.address.AdDialog;
import com.calmeto.mops.widget.address.AdImageDialog;
import com.calmeto.mops.widget.gridview.drage.DragGridView;
import com.calmeto.mops.widget.tab.RedTipTextView;

import java.util.ArrayList;

/**
 * 主页面
 */
public final class HomeFragment extends BaseFragment {

	/**
	 * Request code that routes the menu query's result in onSuccess and onFailure.
	 */
	private final int REQUEST_MENU = 23;
	/**
	 * Request code for the coupon request sent from the popup ad's click listener.
	 */
	private final int REQUEST_COUPON = 25;
	public final int TYPE_HOME = 1;
	private RollPagerView bannerView;
	private DragGridView gridView;
	/**
	 * Local banner images, used by initBanner when the menu query fails or returns nothing usable.
	 */
	private int[] bannerImages = new int[] { R.mipmap.indexbanner1,
			R.mipmap.indexbanner2 };
	private HomeMenuAdapter menuAdapter;
	private RedTipTextView dipTipView;
	/**
	 * When above zero after a menu response, event 1201 is raised at the end of the REQUEST_MENU
	 * branch.
	 */
	public int pendingCount;
	private AdImageDialog adDialog;
	private AdDialog defaultAdDialog;
	/**
	 * Selects setMenuItemsSimple instead of setMenuItems when the grid is refilled, both here and
	 * in refreshMenu.
	 */
	public boolean reloadMenu;
	/**
	 * When true, the next successful menu response skips all ad and banner group handling once and
	 * resets the flag.
	 */
	private boolean skipAd;
	/**
	 * First item of the last ad.default or ad.user group seen; cleared on each non-empty menu
	 * response before the groups are scanned.
	 */
	public ResuItem popupAd;

	@Override
	public final void onResume() {
		super.onResume();
		// The adapter is only created inside refreshMenu, so nothing is refreshed until the first
		// menu response has arrived.
		if(menuAdapter!=null){
			// False here means default menus are not installed; only the new-feature flags are
			// reconciled against the current menus.
			updateNewFlags(false);
			if (reloadMenu) {
				menuAdapter.setMenuItemsSimple(MenuManager.getInstance()
						.getUserMenus());
			} else {
				menuAdapter.setMenuItems(MenuManager.getInstance()
						.getUserMenus());
			}
			menuAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public final int getLayoutId() {
		return R.layout.fragment_home;
	}

	/**
	 * Builds the carousel from the two local images: page 0 opens the investment web page, page 1
	 * opens violation query, and any other position leaves the intent null and does nothing.
	 */
	final void initBanner() {
		bannerView.setHintView(new ColorPointHintView(activity, getResources().getColor(
				R.color.color_bg_bar), getResources().getColor(
				R.color.color_useless_gray)));
		BannerPagerAdapter adapter = new BannerPagerAdapter(bannerImages);
		adapter.listener = new BannerPagerAdapter.BannerClickListener() {
			@Override
			public final void onPageClick(int position) {
				Intent intent = null;
				switch (position) {
				case 0:
					intent = new Intent(activity, CommonWebActivity.class);
					intent.putExtra("ACTIVITY_TITLE", "投资理财");
					intent.putExtra(
							"VALUE",
									"https://invest.example/channel/toChannelRegister/1?channelCode=YOUR_CHANNEL_CODE&isCps=false&effect=b");
					intent.putExtra("canPullRefresh", false);
					startActivity(intent);
					break;
				case 1:
					navigateTo(ViolationQueryActivity.class);
					break;
				}
			}
		};
		bannerView.setAdapter(adapter);
	}

	/**
	 * Handles both request codes; for the menu query, the parsed resource drives the title-bar
	 * dot, the grid and the ad and banner groups.
	 */
	@Override
	public final void onSuccess(int requestCode, BaseResp resp) {
		switch (requestCode) {
		case REQUEST_MENU:
			// The resource is cleared before parsing so that an unparseable response leaves no
			// stale resource behind.
			MenuManager.getInstance().resource = null;LoadResource resource=BaseRequestFactory.parseResponse(resp,LoadResource.class);
			// An empty parse result takes the else branch, which behaves like onFailure: local
			// banner and default menus.
			if (!ObjectUtils.isEmpty(resource)){
				MenuManager.getInstance().resource = resource;
				popupAd = null;
				final LoadResource resu = MenuManager.getInstance().resource;
				if (!ObjectUtils.isEmpty(resu)) {
					if(resu.isHasNewMsg){
						activity.topBarManager.dipsView.setVisibility(View.VISIBLE);
					}else{
						activity.topBarManager.hideDips();
					}
					// False keeps the server-supplied menus rather than replacing them with
					// defaults.
					refreshMenu(false);
					if(skipAd){
						skipAd = false;
					}else{
						if(!ObjectUtils.isEmpty(resu.items)&&resu.items.size()>0){
						// Only groups with at least one item are handled, and every ad group uses
						// just its first item.
						for (ResuItem obj : resu.items) {
							if(!ObjectUtils.isEmpty(obj.items)&&obj.items.size()>0){
								if (obj.group.equalsIgnoreCase("ad.image")) {
									obj.tag = obj.group;
									ResuItem item = obj.items.get(0);
									// Each dialog is created once and then reused; a later
									// response only swaps the item and re-initialises it if the
									// dialog is not already on screen.
									if (adDialog == null) {
									adDialog = new AdImageDialog(activity, item);adDialog.show();} else {
									if (!adDialog.isShowing()) {adDialog.item = item;adDialog.initView();adDialog.show();}
									}
								} else if (obj.group.equalsIgnoreCase("ad.default") || obj.group.equalsIgnoreCase("ad.user")) {
									popupAd = obj.items.get(0);
									popupAd.tag = obj.group; final ResuItem item = popupAd;
									if (defaultAdDialog == null) {
									defaultAdDialog = new AdDialog(activity, item);
										// A non-empty info string is sent as a coupon request; an
										// empty one sends the user to login instead.
										defaultAdDialog.listener = new AdDialog.ClickListener() {
											@Override
											public final void onClick(String info) {
												if (!ObjectUtils.isEmpty(info)) {
													requestManager.sendRequest(REQUEST_COUPON,new UserApi().attendCoupon(info));
												} else {startActivity(LoginActivity.class);
												}}};defaultAdDialog.show();} else {
											if (!defaultAdDialog.isShowing()){defaultAdDialog.item = item;defaultAdDialog.initView();defaultAdDialog.show();
											}
									}
								} else if (obj.group.equalsIgnoreCase("banner.host")) {
									// A host banner with items replaces the local images, and
									// tapping page N opens item N's linkUrl in the web activity;
									// an empty list runs the callback, which falls back to
									// initBanner.
									final ArrayList<ResuItem> items = obj.items;
									final Context context = activity;
									RollPagerView pagerView = bannerView;
									CallbackHolder.Callback callback = new CallbackHolder.Callback() {
										@Override
										public void perform() {
											initBanner();
										}
									};
									if (!ObjectUtils.isEmpty(items) && items.size() > 0) {
										Logger.info(context.getClass(), "initBanner:" + items.size());
										if (!ObjectUtils.isEmpty(items)) {
											pagerView.setHintView(new ColorPointHintView(context,
													context.getResources().getColor(R.color.color_bg_bar),
													context.getResources().getColor(R.color.color_useless_gray)));
											BannerPagerAdapter adapter = new BannerPagerAdapter(context, items);
											// 点击轮播图打开对应页面
											adapter.listener = new BannerPagerAdapter.BannerClickListener() {
												@Override
												public void onPageClick(int position) {
													ResuItem clicked = items.get(position);
													Intent intent = new Intent(context, CommonWebActivity.class);
													intent.putExtra("VALUE", clicked.linkUrl);
													context.startActivity(intent);
												}
											};
											pagerView.setVisibility(View.VISIBLE);
											pagerView.setAdapter(adapter);
										}
									} else {
										callback.perform();
									}
								} else if (obj.group.equalsIgnoreCase("banner.mcht")) {
									// Merchant banner items are only stored on
									// MenuManager.resuItems; nothing is displayed from them here.
									MenuManager.getInstance().resuItems = obj.items;
								}
							}
						}}
					}
				}
			}else{
				initBanner();
				refreshMenu(true);
			}
			// Runs after every REQUEST_MENU success, whether or not the resource was empty.
			if (pendingCount > 0) {
				notifyEvent(1201);
			}break;
			// Only the image ad dialog is dismissed; on success the session is marked activated
			// and the coupon list is opened.
			case REQUEST_COUPON:
				if (!ObjectUtils.isEmpty(adDialog)){
					adDialog.dismiss();
				}
				if (resp.isSuceed) {
					UserSession.getInstance().markActivated();
					super.startActivity(CouponListActiveActivity.class);
				}
				break;
		}
	}

	/**
	 * A menu failure clears the resource and falls back to local banner and default menus; a
	 * coupon failure shows the returned content as a toast.
	 */
	@Override
	public final void onFailure(int requestCode, String content) {
		switch (requestCode) {
		case REQUEST_MENU:
			MenuManager.getInstance().resource = null;
			initBanner();
			refreshMenu(true);
			break;
		case REQUEST_COUPON:
			ToastUtils.showToast(activity, content);
			break;
		}
	}

	/**
	 * Three shortcut tiles play a press animation and navigate when it finishes; the Wi-Fi and
	 * bank-card tiles open at once, the latter loading a URL from ApiUrlConfig.
	 */
	@Override
	public final void initViews() {
		bannerView = (RollPagerView) findView(R.id.mBannerView);
		gridView = (DragGridView) findView(R.id.home_grideview);
		// Sets a translucent pixel format on the host activity's window.
		activity.getWindow().setFormat(PixelFormat.TRANSLUCENT);
		dipTipView = (RedTipTextView) findView(R.id.tv_dip);
		findView(R.id.layout_mycard).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ViewUtil.playPressAnimation(view, new ViewUtil.AnimationCallback() {
					@Override
					public void onFinished() {
						navigateTo(CouponListActiveActivity.class);
					}
				});
			}
		});
		findView(R.id.layout_camera).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ViewUtil.playPressAnimation(view, new ViewUtil.AnimationCallback() {
					@Override
					public void onFinished() {
						navigateTo(AposQRActivity.class);
					}
				});
			}
		});
		findView(R.id.layout_paycode).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ViewUtil.playPressAnimation(view, new ViewUtil.AnimationCallback() {
					@Override
					public void onFinished() {
						navigateTo(PaymentCodeActivity.class);
					}
				});
			}
		});
		findView(R.id.layout_wf).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				startActivity(WifiFirstActivity.class);
			}
		});
		findView(R.id.layout_bk).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(activity, CommonWebActivity.class);
				intent.putExtra("ACTIVITY_TITLE", "我要办卡" );
				intent.putExtra("VALUE", ApiUrlConfig.getInstance().applyBankCardUrl);
				startActivity(intent);
			}
		});
	}

	/**
	 * Synchronized, so overlapping calls on the same fragment run one at a time.
	 */
	public final synchronized void loadAppMenu() {
		if(!ObjectUtils.isEmpty(adDialog))adDialog.dismiss();
		if(!ObjectUtils.isEmpty(defaultAdDialog))defaultAdDialog.dismiss();
		// Falls back to getDefaultCity when no city is stored, then writes it back, so the
		// preference holds a city after this call.
		String city = PrefsUtil.getString(getContext(), "city");
		if (ObjectUtils.isEmpty(city)) {
			city = getDefaultCity();
		}
		PrefsUtil.putString(getContext(), "city", city);
		activity.topBarManager.setLeftTitle(city);
		LoadParam param = new LoadParam();
		param.city = city;
		requestManager.sendRequest(REQUEST_MENU, new AccountApi().createRequest("appMenu/queryAppMenu", param));
	}

	/**
	 * The left title shows the stored or default city and opens the city picker; the right side
	 * opens the message list.
	 */
	@Override
	public final void initTitleBar() {
		super.initTitleBar();
		activity.topBarManager.showLeftLayout();
		activity.topBarManager.setTitle("");
		activity.topBarManager.setTitleBarBackground(R.color.color_bg_bar);
		TitleBar titleBar = activity.topBarManager;
		if (!ObjectUtils.isEmpty(titleBar.backIcon)) {
			titleBar.backIcon.setVisibility(View.GONE);
		}
		activity.topBarManager.setLeftTitle(!ObjectUtils.isEmpty(PrefsUtil.getString(activity, "city")) ? PrefsUtil.getString(activity, "city") : getDefaultCity());
		activity.topBarManager.setLeftClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(CityPickerActivity.class);
			}
		});
		activity.topBarManager.showMsgLayout();

		activity.topBarManager.setRightClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(MessageListActivity.class);
			}
		});
		activity.topBarManager.findView(R.id.iv_mainpage).setVisibility(View.VISIBLE);
		boolean isLogin = UserSession.getInstance().isLoggedIn();
		// The tip state is 1 only when the user is logged in and the IS_DIP preference is
		// non-empty; otherwise it is 0.
		boolean isOpen = isLogin && !ObjectUtils.isEmpty(PrefsUtil.getString(UserSession.appContext, "IS_DIP", ""));
		if (isOpen) {
			dipTipView.setTipState(1);
		} else {
			dipTipView.setTipState(0);
		}
	}

	//更新菜单
	private void refreshMenu(boolean isFailed) {
		// On the first call this creates the adapter and wires item clicks; later calls refill the
		// existing adapter and notify it.
		updateNewFlags(isFailed);
		if (menuAdapter == null) {
			menuAdapter = new HomeMenuAdapter(getContext());
			menuAdapter.setMenuItems(MenuManager.getInstance().getUserMenus());
			gridView.setAdapter(menuAdapter);
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
					// openMenu runs on every item click; the drag check below only decides whether
					// gridView.onItemClick is also called.
					MenuNavigator.openMenu(activity, menuAdapter.getItemAt(position));
					// 拖动结束后的点击只重置拖动状态
					if (gridView.isDragged) {
						gridView.isDragged = false;
					} else {
						gridView.onItemClick();
						Log.d("homedebug","点击 Item "+position);
					}
				}
			});
		} else {
			if (reloadMenu) {
				menuAdapter.setMenuItemsSimple(MenuManager.getInstance().getUserMenus());
			} else {
				menuAdapter.setMenuItems(MenuManager.getInstance().getUserMenus());
			}
			menuAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 更新菜单的新功能标记状态
	 */
	private void updateNewFlags(boolean isFailed) {
		// 更新新功能标签
		ArrayList<AppHomeMenuBean> oldMenus = MenuNavigator.loadHomeMenus();
		//若首页菜单接口获取失败，将首页菜单设置成默认状态
		if(isFailed){
			// onFailure sets the resource to null, so an empty LoadResource is created to hold the
			// defaults.
			MenuManager manager=MenuManager.getInstance();
			ArrayList<AppHomeMenuBean> defaultMenus = MyApplication.getInstance().loadDefaultMenus();
			if(ObjectUtils.isEmpty(manager.resource)){
				manager.resource = new LoadResource();
			}
			// If no defaults load, the resource keeps whatever menus it had, possibly none.
			if(defaultMenus != null){
				manager.resource.setUserAppMenus(defaultMenus);
			}
		}
		// Matches by menu code: if previously loaded menu "A" is not new and the current "A" is
		// new, the current one is set not new; a code absent from the old list keeps its flag.
		ArrayList<AppHomeMenuBean> usrMenus = MenuManager.getInstance().getUserMenus();
		if (oldMenus != null && usrMenus != null) {
			for (AppHomeMenuBean menu : usrMenus) {
				for (AppHomeMenuBean oldMenu : oldMenus) {
					if (menu.getMenuCode().equals(oldMenu.getMenuCode())) {
						if (!oldMenu.isNew()) {
							menu.setNew(false);
							Logger.info(this.getClass(), menu.getMenuName());
							// The inner loop stops only after clearing a flag; a matching old
							// entry still marked new lets the scan continue.
							break;
						}
					}
				}
			}
		}
	}
}
