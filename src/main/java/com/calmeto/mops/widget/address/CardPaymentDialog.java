/*
 * Builds a bottom-anchored, full-width payment sheet from a layout and exposes its text and image
 * views as public fields for callers to fill in. The cancel icon dismisses the dialog itself. The
 * confirm button and the card row forward to the CardActionListener passed in. That listener must
 * not be null, because both clicks call it without a check.
 */
package com.calmeto.mops.widget.address;

import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.datayp.android.mpos.R;
import com.calmeto.mops.ui.base.BaseActivity;

public final class CardPaymentDialog extends Dialog {
	public TextView moneyText;
	public TextView typeText;
	public TextView promptText;
	public TextView  bankNameText ;
	public  TextView  bankMsgText ;
	public  ImageView bankLogo ;
	public  ImageView bankTag ;
	public  boolean dismissOnClick;

	/**
	 * Callbacks for the two tappable areas. The dialog does not dismiss itself after either one,
	 * so the receiver decides whether to close it.
	 */
	public interface CardActionListener {
		public void onCardClick();

		public void onConfirm();
	}

	private CardActionListener listener;

	public CardPaymentDialog(BaseActivity activity,final CardActionListener listener) {
		super(activity, R.style.dialog);
		this.listener = listener;
		View view = View.inflate(activity, R.layout.dialog_card_sub, null);
		setContentView(view);
		Window window = getWindow();
		// Setting bottom gravity and a MATCH_PARENT width after setContentView makes the window
		// span the screen width along the bottom edge.
		window.setGravity(Gravity.BOTTOM);
		WindowManager.LayoutParams attr = window.getAttributes();
		attr.width = WindowManager.LayoutParams.MATCH_PARENT;
		window.setAttributes(attr);
		
		moneyText = (TextView) view.findViewById(R.id.tv_money);
		typeText = (TextView) view.findViewById(R.id.tv_type);
		promptText = (TextView) view.findViewById(R.id.tv_prompt);
		bankNameText = (TextView) view.findViewById(R.id.bank_name);
		bankMsgText = (TextView) view.findViewById(R.id.bank_msg);
		bankLogo = (ImageView) view.findViewById(R.id.bank_logo);
		bankTag = (ImageView) view.findViewById(R.id.bank_tag);
		
		view.findViewById(R.id.iv_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {	
				CardPaymentDialog.this.dismiss();
			}
		});
		view.findViewById(R.id.ok_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onConfirm();
			}
		});
		view.findViewById(R.id.layout_card).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onCardClick();
			}
		});
	}
	
	public void setMoney(String money){
		// Wraps the amount in the currency sign and unit as given, so "12.50" shows as "￥12.50元".
		// No formatting or rounding is applied.
		moneyText.setText("￥" + money + "元");
	}

}
