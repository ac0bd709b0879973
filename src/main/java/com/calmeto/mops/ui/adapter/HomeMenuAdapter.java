/*
 * Backs the home screen's menu grid with a public list of menu beans, which must be set through
 * setMenuItems, setMenuItemsSimple or replaceItems before getCount is called. The first two copy
 * the input and append a trailing 全部 (all) entry with a local icon, while replaceItems stores the
 * caller's list as it is. In editMode each cell shows a delete or add badge whose taps go to
 * deleteListener, and onItemMoved reorders entries for the drag-enabled grid. setMenuItems writes,
 * and getView reads, flags on MyApplication that decide when the new badge appears.
 */
package com.calmeto.mops.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.datayp.android.mpos.R;
import com.calmeto.mops.common.MenuManager;
import com.calmeto.mops.common.MyApplication;
import com.calmeto.mops.manager.response.AppHomeMenuBean;
import com.calmeto.mops.util.ImageLoader;
import com.calmeto.mops.util.Logger;
import com.calmeto.mops.util.ObjectUtils;
import com.calmeto.mops.widget.gridview.drage.OnItemMoveListener;

import java.util.ArrayList;

public final class HomeMenuAdapter extends BaseAdapter implements
		OnItemMoveListener {

	private Context context;

	public ArrayList<AppHomeMenuBean> items;

	public boolean editMode;

	public HomeMenuAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Only the two-argument constructor sets this flag, and it ignores the value of its byte
	 * argument. When the flag is true, getView swaps the badge image for add_icon.
	 */
	private boolean showAddIcon;

	public HomeMenuAdapter(Context context, byte flag) {
		this.context = context;
		this.showAddIcon = true;
	}

	public void setMenuItems(ArrayList<AppHomeMenuBean> items) {

		this.items = new ArrayList<AppHomeMenuBean>();

		if (!ObjectUtils.isNull(items) && !items.isEmpty()) {
			this.items.addAll(items);
		}
		// The loop sets MyApplication.netReady to true at the first more-menu whose parsed android
		// version is at least MyApplication.unreadCount, and nothing here sets it back to false.
		// Float.valueOf throws on a null or non-numeric version, and this method has no catch
		// around it.
		if (!ObjectUtils.isNull(MenuManager.getInstance().getMoreMenus())) {
			for (AppHomeMenuBean moreMenu : MenuManager.getInstance()
					.getMoreMenus()) {
				float androidVersion = Float.valueOf(moreMenu
						.getAndroidVersion());
				if (androidVersion >= MyApplication.getInstance().unreadCount) {
					MyApplication.getInstance().netReady = true;
					break;
				}
			}
		}
		// The 全部 entry is always appended last. It carries a bitmapId, so getView takes the
		// bitmapId branch for it and ties its new badge to netReady.
		AppHomeMenuBean all = new AppHomeMenuBean();
		all.setMenuName("全部");
		all.setBitmapId(R.mipmap.icon_all);
		this.items.add(all);

	}

	public void addItem(AppHomeMenuBean item) {
		items.add(item);
		notifyDataSetChanged();
	}

	public void setMenuItemsSimple(ArrayList<AppHomeMenuBean> items) {

		this.items = new ArrayList<AppHomeMenuBean>();

		if (!ObjectUtils.isNull(items) && !items.isEmpty()) {
			this.items.addAll(items);
		}

		AppHomeMenuBean all = new AppHomeMenuBean();
		all.setMenuName("全部");
		all.setBitmapId(R.mipmap.icon_all);
		this.items.add(all);
	}

	/**
	 * This method keeps the caller's list itself and adds no 全部 entry; a null or empty input
	 * becomes a new empty list.
	 */
	public void replaceItems(ArrayList<AppHomeMenuBean> items) {

		this.items = ObjectUtils.isNull(items) || items.isEmpty() ? new ArrayList<AppHomeMenuBean>()
				: items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return getItemAt(position);
	}

	public AppHomeMenuBean getItemAt(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	static final class ViewHolder {
		public TextView nameText;
		public ImageView deleteImg, iconImg, newIcon;
		public View container;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// The item layout is inflated and its views are looked up once per new cell, then
		// recovered from the tag when a cell is reused.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.home_gridview_item, null);
			holder.deleteImg = (ImageView) convertView
					.findViewById(R.id.delete_img);
			holder.iconImg = (ImageView) convertView
					.findViewById(R.id.icon_img);
			holder.newIcon = (ImageView) convertView
					.findViewById(R.id.icon_new);
			holder.nameText = (TextView) convertView
					.findViewById(R.id.name_tv);

			holder.container = convertView.findViewById(R.id.item_container);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		AppHomeMenuBean item = getItemAt(position);

		holder.nameText.setText(item.menuName);

		// The new badge shows only when the item's parsed version is at least unreadCount and
		// isNew is true. Any exception, such as a parse failure, is caught and hides the badge.
		try {
			float androidVersion = Float.valueOf(item.getAndroidVersion());
			Logger.debug(getClass(), "item.isNew():" + item.isNew());
			if ((androidVersion >= MyApplication.getInstance().unreadCount)
					&& (item.isNew() == true)) {
				holder.newIcon.setVisibility(View.VISIBLE);
			} else {
				holder.newIcon.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
            holder.newIcon.setVisibility(View.GONE);
		}

		if (showAddIcon) {
			holder.deleteImg.setImageResource(R.mipmap.add_icon);
		}

		if (editMode) {
			holder.deleteImg.setVisibility(View.VISIBLE);
			// Each bind creates a listener that captures the current position, so the delete
			// callback reports the index the cell had at its last bind.
			holder.deleteImg.setOnClickListener(new DeleteClickListener(
					position));
		} else {
			holder.deleteImg.setVisibility(View.GONE);
		}

		// Icon priority is a positive imageicon resource, then the logo URL loaded through
		// ImageLoader, then default_image. A positive bitmapId then overrides whichever was set
		// and makes netReady alone decide the new badge.
		if (item.getImageicon() > 0) {
			holder.iconImg.setImageResource(item.getImageicon());
		} else if (!ObjectUtils.isNull(item.getLogUrl())) {
			ImageLoader.display(context, item.getLogUrl(), holder.iconImg);
		} else {
			holder.iconImg.setImageResource(R.mipmap.default_image);
		}

		if (item.getBitmapId() > 0) {
			holder.iconImg.setImageResource(item.getBitmapId());
			// 判断是否有新的功能上拉并控制图标显示
			if (MyApplication.getInstance().netReady) {
				holder.newIcon.setVisibility(View.VISIBLE);
			} else {
				holder.newIcon.setVisibility(View.GONE);
			}
		}
		return convertView;
	}

	public void removeItem(int index) {
		items.remove(index);
		notifyDataSetChanged();
	}

	public final class DeleteClickListener implements View.OnClickListener {

		public int position;

		public DeleteClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			if (!ObjectUtils.isNull(deleteListener)) {
				deleteListener.onItemDelete(position);
			}
		}
	}

	public OnItemDeleteListener deleteListener;

	public interface OnItemDeleteListener {
		void onItemDelete(int pos);
	}

	@Override
	public void onItemMoved(int fromPosition, int toPosition) {
		// The move is applied only when toPosition is inside the list. Example: with 5 items,
		// moving 1 to 3 removes index 1 and inserts that bean at index 3 of the shortened list.
		if (toPosition < items.size()) {
			AppHomeMenuBean bean = items.remove(fromPosition);
			items.add(toPosition, bean);
			notifyDataSetChanged();
		}
	}

	public void setEditMode(boolean editable) {
		this.editMode = editable;
		notifyDataSetChanged();
	}
}
