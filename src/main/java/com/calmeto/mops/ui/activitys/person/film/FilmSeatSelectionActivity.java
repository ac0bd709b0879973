/*
 * Lets the user pick up to four seats on a SeatTable and keeps selectedSeats, the summary rows and
 * the price in step. It checks the picks against gap rules before opening FilmSeatConfirmActivity.
 * Each onResume reads the showing from the intent, requests film/getSeatList and drops earlier
 * picks; onSuccess then sizes the table and installs a SeatChecker that reads and writes S in
 * seatData's grid. In that grid, S 3 marks a disabled seat, 1 one the table draws as selected, 2
 * one picked here and 0 one let go; F 1 joins a seat to its right neighbour and F 2 to its left.
 */
package com.calmeto.mops.ui.activitys.person.film;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.datayp.android.mpos.R;
import com.calmeto.mops.common.UserSession;
import com.calmeto.mops.manager.api.BaseRequestFactory;
import com.calmeto.mops.manager.api.CardRequests;
import com.calmeto.mops.manager.javascript.FilmScheduleInfo;
import com.calmeto.mops.manager.model.base.BaseResp;
import com.calmeto.mops.manager.request.film.GetSeatListParam;
import com.calmeto.mops.manager.response.film.GetSeatList;
import com.calmeto.mops.manager.response.film.SeatInfoItem;
import com.calmeto.mops.ui.base.BaseActivity;
import com.calmeto.mops.util.StringUtil;
import com.calmeto.mops.util.ToastUtils;
import com.calmeto.mops.widget.others.SeatTable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FilmSeatSelectionActivity extends BaseActivity {
	SeatTable seatTable;
	EditText phoneNoEdit;
	FilmScheduleInfo seatSelection;
	List<SeatInfoItem> selectedSeats;
	GetSeatList seatData;
	LinearLayout selectedSeatLayout;
	private TextView movieTypeView, startTimeView, movieNameView, priceView, totalPriceView;
	private Button okButton;
	private ImageView shapeView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_film_seat_selection);

		movieTypeView = (TextView) findViewById(R.id.movieType);
		startTimeView = (TextView) findViewById(R.id.startTime);
		movieNameView = (TextView) findViewById(R.id.movieName);
		phoneNoEdit = (EditText) findViewById(R.id.phoneNo);
		selectedSeatLayout = (LinearLayout) findViewById(R.id.selected_seat);
		totalPriceView = (TextView) findViewById(R.id.allPrice);
		okButton = (Button) findViewById(R.id.ok_btn);
		shapeView = (ImageView) findViewById(R.id.shape);

		shapeView.setOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(View v) {
				// Focus is made possible by touch before requestFocus, and the caret goes after
				// the last character before the keyboard is forced open.
				phoneNoEdit.setFocusableInTouchMode(true);
				phoneNoEdit.setFocusable(true);
				phoneNoEdit.requestFocus();
				int l = phoneNoEdit.getText().length();
				phoneNoEdit.setSelection(l);
				// 打开软键盘
				InputMethodManager patternManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				patternManager.showSoftInput(phoneNoEdit, InputMethodManager.SHOW_FORCED);
			}
		});

		phoneNoEdit.setOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(View v) {
				phoneNoEdit.setFocusableInTouchMode(true);
				phoneNoEdit.setFocusable(true);
				phoneNoEdit.requestFocus();
				int l = phoneNoEdit.getText().length();
				phoneNoEdit.setSelection(l);
				// 打开软键盘
				InputMethodManager patternManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				patternManager.showSoftInput(phoneNoEdit, InputMethodManager.SHOW_FORCED);
			}
		});

		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(View v) {
				// flag stays true only if the number passes isMobileNumber and no pick breaks a
				// gap rule; each failure shows one toast and skips the confirm screen.
				boolean flag = true;
				if (!StringUtil.isMobileNumber(phoneNoEdit.getText().toString())) {
					ToastUtils.showToast(FilmSeatSelectionActivity.this, R.string.mobilenumer_hint);
					flag = false;
				} else {
					seatCheck:
					for (SeatInfoItem info : selectedSeats) {
						// Paired halves (F 1 or 2) are not gap-checked. R and C are 1-based, so R
						// 3, C 4 is grid [2][3].
						if (info.getF() != 1 && info.getF() != 2) {
							int row = info.getR() - 1;
							int column = info.getC() - 1;

							// 检测两边是否有留空座
							if ((column == 1 && seatData.getSeatInfos()[row][0].getS() == 0) || (column >= 2 && seatData.getSeatInfos()[row][column - 1].getS() == 0 && seatData.getSeatInfos()[row][column - 2].getS() != 0 && seatData.getSeatInfos()[row][column - 1].getS() != 2)) {
								showToastWithIcon("座位旁边不能留空", R.mipmap.film_seat_error_left);
								flag = false;
								break;
							}
							// Mirror check to the right: the right neighbour is free and the next
							// one has S 1 or 3, or the seat is second to last with the last one
							// free. column + 2 < length keeps index column + 2 in range.
							if ((column + 2 < seatData.getSeatInfos()[row].length && seatData.getSeatInfos()[row][column + 1].getS() == 0 && (seatData.getSeatInfos()[row][column + 2].getS() == 3 || seatData.getSeatInfos()[row][column + 2].getS() == 1)) || (column == seatData.getSeatInfos()[row].length - 2 && seatData.getSeatInfos()[row][column + 1].getS() == 0)) {
								showToastWithIcon("座位旁边不能留空", R.mipmap.film_seat_error_right);
								flag = false;
								break;
							}

							// Another pick in the same row exactly two columns away needs the seat
							// between them picked too (S 2); columns 4 and 6 check column 5. A
							// seat compared with itself has distance 0 and is skipped. break
							// seatCheck leaves both loops, so only one toast shows.
							for (SeatInfoItem item : selectedSeats) {
								if (row != item.getR() - 1) {
									continue;
								}
								int targetColumn = item.getC() - 1;
								if (Math.abs(column - targetColumn) == 2) {
									int cc = 0;
									if (targetColumn > column) {
										cc = targetColumn - 1;
									} else {
										cc = targetColumn + 1;
									}
									if (seatData.getSeatInfos()[row][cc].getS() != 2) {
										showToastWithIcon("座位中间不能留空", R.mipmap.film_seat_error_center);
										flag = false;
										break seatCheck;
									}
								}
							}
						}
					}
				}

				if (flag) {
					Intent intent = new Intent(FilmSeatSelectionActivity.this, FilmSeatConfirmActivity.class);
					intent.putExtra("seat_selection", seatSelection);
					// The total is fixed here as price × count; the confirm screen's answer
					// arrives under 4001.
					intent.putExtra("all_price", getTicketPrice() * selectedSeats.size());
					intent.putExtra("phone_no", phoneNoEdit.getText().toString());
					intent.putExtra("select_seat_list", (Serializable) selectedSeats);
					startActivityForResult(intent, 4001);
				}
			}
		});

		priceView = (TextView) findViewById(R.id.price);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// This also runs on returning from the confirm screen, so the grid is fetched fresh and
		// earlier picks are dropped below.
		if (getIntent() != null) {
			seatSelection = (FilmScheduleInfo) getIntent().getSerializableExtra("seat_selection");
			topBarManager.setTitle(seatSelection.theaterName);
			movieTypeView.setText(seatSelection.movieType + seatSelection.movieVersion);
			startTimeView.setText(seatSelection.startTime);
			movieNameView.setText(seatSelection.movieName);
			// Refilled from the session user name on each resume, replacing anything typed.
			phoneNoEdit.setText(UserSession.getInstance().getUserName());

			seatTable = (SeatTable) findViewById(R.id.seatView);

			GetSeatListParam param = new GetSeatListParam();
			param.setScheduleExtId(seatSelection.scheduleExtId);
			Log.d("devtag", "init showID :" + seatSelection.scheduleExtId);
			requestManager.sendRequest(2001, new CardRequests().createRequest("film/getSeatList", param));
		}

		// A fresh list keeps a previous visit's seats out of the price and gap checks; the summary
		// rows and the table's positions are cleared to match.
		selectedSeats = new ArrayList<SeatInfoItem>();
		if (selectedSeatLayout != null) {
			selectedSeatLayout.removeAllViews();
		}
		if (seatTable != null) {
			// 清空座位图的选中状态并重绘
			SeatTable table = seatTable;
			table.selectedPositions.clear();
			table.firstDraw = true;
			table.needRedraw = true;
			table.invalidate();
		}

	}

	/** 自定义带icon的Toast */
	private void showToastWithIcon(String msg, int resId) {
		Toast toast = Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG);
		// A text toast has no view of its own from Android 11 on, so the text and icon get one here.
		LinearLayout linearLayout = new LinearLayout(getApplicationContext());
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		TextView textView = new TextView(getApplicationContext());
		textView.setText(msg);
		linearLayout.addView(textView);
		toast.setView(linearLayout);
		toast.setGravity(Gravity.CENTER, 0, 0);
		// The icon goes in at index 0 after the text, so it sits above the message.
		ImageView imageView = new ImageView(getApplicationContext());
		imageView.setImageResource(resId);
		linearLayout.addView(imageView, 0);
		toast.show();
	}

	final float getTicketPrice() {
		// seatData is null until the first seat reply is parsed. A null or empty price gives 0,
		// and text Float.valueOf cannot parse throws NumberFormatException.
		String price = seatData.getPrice();
		if (!TextUtils.isEmpty(price)) {
			return Float.valueOf(price);
		}
		return 0f;
	}

	final void refreshSummary() {
		// Price "35.5" with 2 seats gives 71.0 and ¥35.5x2; with no seats the summary is hidden
		// and the confirm button disabled.
		Float allPrice = getTicketPrice() * selectedSeats.size();
		totalPriceView.setText(String.valueOf(allPrice));
		priceView.setText("¥" + getTicketPrice() + "x" + selectedSeats.size());
		if (selectedSeats.size() == 0) {
			selectedSeatLayout.setVisibility(View.GONE);
			okButton.setEnabled(false);
		} else {
			selectedSeatLayout.setVisibility(View.VISIBLE);
			okButton.setEnabled(true);
		}
	}

	@Override
	public final void onSuccess(final int i, BaseResp baseResp) {
		switch (i) {
			case 2001: {// 返回座位数据
				seatData = BaseRequestFactory.parseResponse(baseResp, GetSeatList.class);
				seatTable.setScreenName(seatSelection.screenName + "  荧幕");
				// row and column are set before init, so init runs with this reply's size.
				seatTable.setMaxSelected(4);
				SeatTable table = seatTable;
				int maxRow = seatData.getMaxRow();
				int maxCol = seatData.getMaxCol();
				table.row = maxRow;
				table.column = maxCol;
				table.init();
				table.invalidate();

				seatTable.setSeatChecker(new SeatTable.SeatChecker() {

					@Override
					public final boolean isSeatEnabled(int row, int column) {
						// Only S 3 makes a seat unselectable.
						return seatData.getSeatInfos()[row][column].getS() == 3 ? false : true;
					}

					@Override
					public final boolean isSeatSelected(int row, int column) {
						return seatData.getSeatInfos()[row][column].getS() == 1 ? true : false;
					}

					@Override
					public final void onSeatSelected(int row, final int column) {
						// The table calls this on a pick: a row with the seat's N text is
						// appended, the seat joins selectedSeats, and S becomes 2 for the gap
						// checks.
						LinearLayout summaryItemView = (LinearLayout) LayoutInflater.from(FilmSeatSelectionActivity.this).inflate(R.layout.film_seat_select_item, null);
						summaryItemView.setOnClickListener(new View.OnClickListener() {

							@Override
							public final void onClick(View view) {
								// Tapping a summary row gives the seat back, and for a paired seat
								// its partner too. F 1 drops column + 1 and the next row, F 2
								// drops column - 1 and the previous row, so the partner's row must
								// sit next to this one.
								SeatInfoItem clickItem = seatData.getSeatInfos()[row][column];
								if (clickItem.getF() == 1) {
									selectedSeats.remove(seatData.getSeatInfos()[row][column + 1]);
									seatTable.deselectSeat(row, column + 1);
									ViewGroup parent = (ViewGroup) view.getParent();
									int pos = parent.indexOfChild(view);
									selectedSeatLayout.removeViewAt(pos + 1);
								} else if (clickItem.getF() == 2) {
									selectedSeats.remove(seatData.getSeatInfos()[row][column - 1]);
									seatTable.deselectSeat(row, column - 1);
									ViewGroup parent = (ViewGroup) view.getParent();
									int pos = parent.indexOfChild(view);
									selectedSeatLayout.removeViewAt(pos - 1);
								}
								selectedSeats.remove(seatData.getSeatInfos()[row][column]);
								seatTable.deselectSeat(row, column);
								// This view is removed by reference, so the index shift from
								// removing the partner's row does not matter.
								selectedSeatLayout.removeView(view);
								refreshSummary();
							}
						});
						TextView textView = (TextView) summaryItemView.findViewById(R.id.seat_name);
						textView.setText(seatData.getSeatInfos()[row][column].getN());
						selectedSeatLayout.addView(summaryItemView);
						SeatInfoItem item = seatData.getSeatInfos()[row][column];
						selectedSeats.add(item);
						refreshSummary();
						seatData.getSeatInfos()[row][column].setS(2);
					}

					@Override
					public final void onSeatDeselected(int row, int column, int dpair) {
						selectedSeats.remove(seatData.getSeatInfos()[row][column]);
						if (selectedSeatLayout != null && selectedSeatLayout.getChildCount() > 0) {
							// dpair, from the table, is taken as the index of the summary row to
							// drop; S goes back to 0, which the gap checks read as free.
							selectedSeatLayout.removeViewAt(dpair);
						}
						seatData.getSeatInfos()[row][column].setS(0);
						refreshSummary();
					}

					@Override
					public final int getSeatFlag(int row, int column) {
						Log.d("devtag", "row:" + row + "  column:" + column);
						return Integer.valueOf(seatData.getSeatInfos()[row][column].getF());
					}
				});
				refreshSummary();
				break;
			}
		}
	}

	@Override
	public final void onFailure(int i, String des) {
		ToastUtils.showToast(this, des);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only 3001 under request 4001 closes this screen and passes 3001 on; otherwise it stays
		// and onResume reloads the seats with no picks.
		if (requestCode == 4001 && resultCode == 3001) {
			setResult(resultCode);
			finish();
		}
	}
}
