/*
 * Builds dialogs that share one default layout: a title, a content frame and an optional button
 * bar. Each dialog is returned unshown for the caller to show. Every build method stores its
 * result in one of two fields, a centred AlertDialog or a bottom Dialog, and replaces any earlier
 * one. So dismissAll and showAll act only on the most recently built dialog of each kind. Item
 * clicks and the default cancel button go through dismissAll.
 */
package com.calmeto.mops.widget.address;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.datayp.android.mpos.R;
import com.calmeto.mops.util.ObjectUtils;

public final class DialogHelper {
	private AlertDialog dialog;
	/**
	 * Kept apart from the AlertDialog field so that dismissAll and showAll can handle both kinds
	 * at once.
	 */
	private Dialog bottomDialog;
	
	public static interface PositionSelectedListener{
		public void onPositionSelected(int position);
	}
	
	public static interface ItemSelectedListener{
		public void onSelected(Object obj);
	}
	
	public DialogHelper() {
		
	}
	
	/**
	 * Cancel closes this helper's dialogs. Confirm runs okListener only, so okListener must
	 * dismiss the dialog itself if that is wanted.
	 */
	public final AlertDialog showConfirmDialog(Context context, View view, String title, OnClickListener okListener){
		return createDialog(context, view, title, "确定", "取消",okListener, new OnClickListener() {

			@Override
			public void onClick(View v) {
				dismissAll();
			}
		});
	}
	/**
	 * A tap reports the position and only then calls dismissAll, so the listener runs while the
	 * dialog is still showing. The listener is called without a null check.
	 */
	public final AlertDialog showListDialog(Context context,String title,BaseAdapter adapter,final PositionSelectedListener listener){
		dialog = new AlertDialog.Builder(context).create();
		ListView listView = new ListView(context);
		listView.setAdapter(adapter);
		
		DialogHelper dialogHelper = new DialogHelper();
		View view = View.inflate(context, R.layout.dialog_default, null);
		FrameLayout dlgContent = (FrameLayout) view.findViewById(R.id.dlg_content);
		LinearLayout btnBar = (LinearLayout) view.findViewById(R.id.btn_bar);
		dlgContent.addView(listView);
		
		dialog.setView(view);
		
		// An empty title hides the title view entirely rather than leaving a blank line.
		if(!ObjectUtils.isEmpty(title))
			((TextView)view.findViewById(R.id.dlg_title)).setText(title);
		else 
			((TextView)view.findViewById(R.id.dlg_title)).setVisibility(View.GONE);
		
		btnBar.setVisibility(View.GONE);
		
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				listener.onPositionSelected(position);
				dismissAll();
			}
		});
		
		return dialog;
	}
	//封装成 相当于 popupwindow 方式，没有动画
	public final Dialog showBottomListDialog(Context context,String title,BaseAdapter adapter,final PositionSelectedListener listener){
		// Passes no item listener, so only the position is reported.
		return showBottomDialog(context, title, adapter, listener, null);
	}
	/**
	 * A full-width list pinned to the bottom-left. Either listener may be null, and itemListener
	 * receives adapter.getItem(position). The context is cast to Activity, so another kind of
	 * Context fails here.
	 */
	public final Dialog showBottomDialog(Context context,String title,final BaseAdapter adapter,final PositionSelectedListener listener,final ItemSelectedListener itemListener){
		bottomDialog = new Dialog(context, R.style.dialog);
		ListView listView = new ListView(context);
		listView.setAdapter(adapter);
		//设置窗维属性
		LayoutParams params = bottomDialog.getWindow().getAttributes();
		params.gravity = Gravity.LEFT | Gravity.BOTTOM;   
		params.x = 0;
		params.y = 0;
		params.width = LayoutParams.FILL_PARENT;
		int dispalyWidth = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth();
		int dispalyHeight = ((Activity) context).getWindowManager().getDefaultDisplay().getHeight();
		// Seven or more rows cap the height at a third of the display, e.g. 1920 px tall gives 640
		// px. Six or fewer rows, or a null adapter, keep the window's own height attribute.
		if(adapter != null && adapter.getCount() > 6)
		params.height = dispalyHeight / 3;
		
		DialogHelper dialogHelper = new DialogHelper();
		View view = View.inflate(context, R.layout.dialog_default, null);
		FrameLayout dlgContent = (FrameLayout) view.findViewById(R.id.dlg_content);
		LinearLayout btnBar = (LinearLayout) view.findViewById(R.id.btn_bar);
		
		listView.setLayoutParams(params);
		dlgContent.addView(listView);
		
		view.setMinimumWidth(dispalyWidth); 
		
		// Pushes the edited attributes to the window so the gravity, offsets and size take effect.
		bottomDialog.onWindowAttributesChanged(params);
		bottomDialog.setCancelable(true);
		bottomDialog.setCanceledOnTouchOutside(true);
		bottomDialog.setContentView(view);
		
		if(!ObjectUtils.isEmpty(title))
			((TextView)view.findViewById(R.id.dlg_title)).setText(title);
		else 
			((TextView)view.findViewById(R.id.dlg_title)).setVisibility(View.GONE);
		
		btnBar.setVisibility(View.GONE);
		
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Either callback may be null. The position is reported first, then the adapter
				// item, and the dialog closes after both.
				if(listener != null)
					listener.onPositionSelected(position);
				if(itemListener != null)
					itemListener.onSelected(adapter.getItem(position));
				dismissAll();
			}
		});
		
		return bottomDialog;
	}
	public final AlertDialog createDialog(Context context,View innerView,String title,String okBtn, String cancelBtn,OnClickListener okListener,OnClickListener cancelListener){
		dialog = new AlertDialog.Builder(context).create();
		View view = View.inflate(context, R.layout.dialog_default, null);
		FrameLayout dlgContent = (FrameLayout) view.findViewById(R.id.dlg_content);
		LinearLayout btnBar = (LinearLayout) view.findViewById(R.id.btn_bar);
		
		if(innerView != null)
		dlgContent.addView(innerView);
		
		dialog.setView(view);
		
		if(!ObjectUtils.isEmpty(title))
			((TextView)view.findViewById(R.id.dlg_title)).setText(title);
		else 
			((TextView)view.findViewById(R.id.dlg_title)).setVisibility(View.GONE);
		
		// Bar visibility follows the labels. With only an ok label, the bar shows and the cancel
		// button is hidden. With only a cancel label, the bar is shown again further down and the
		// ok button keeps its layout state. With neither label, the bar is hidden.
		if(!ObjectUtils.isEmpty(okBtn)){
			btnBar.setVisibility(View.VISIBLE);
			((Button)view.findViewById(R.id.btn_sub)).setText(okBtn);
			((Button)view.findViewById(R.id.btn_sub)).setOnClickListener(okListener);
		}else {
			btnBar.setVisibility(View.GONE);
		}
		
		if(!ObjectUtils.isEmpty(cancelBtn)){
			btnBar.setVisibility(View.VISIBLE);
			((Button)view.findViewById(R.id.btn_cancel)).setText(cancelBtn);
			((Button)view.findViewById(R.id.btn_cancel)).setOnClickListener(cancelListener);
		}else {
			if(!ObjectUtils.isEmpty(okBtn)){
				(view.findViewById(R.id.btn_cancel)).setVisibility(View.GONE);
			}else {
				btnBar.setVisibility(View.GONE);
			}
		}
		
		return dialog;
	}
	
	public final AlertDialog showDialog(Context context,String title,String okBtn, String cancelBtn,OnClickListener okListener,OnClickListener cancelListener){
		// Relies on createDialog storing its result in the dialog field. That dialog is then made
		// non-cancelable, so back presses and outside taps do not close it.
		createDialog(context, null, title, okBtn, cancelBtn, okListener, cancelListener);
		dialog.setCancelable(false);
		return dialog;
	}
	
	/**
	 * Dismisses only dialogs that are currently showing. With nothing built or shown, it does
	 * nothing.
	 */
	public final void dismissAll(){
		if(dialog != null && dialog.isShowing())
		dialog.dismiss();
		
		if(bottomDialog != null && bottomDialog.isShowing())
		bottomDialog.dismiss();
	}
	/**
	 * Shows whichever stored dialogs are not yet showing, the centred one first.
	 */
	public final void showAll(){
		if(dialog != null && !dialog.isShowing())
		dialog.show();
		if(bottomDialog != null && !bottomDialog.isShowing())
		bottomDialog.show();
	}
}
