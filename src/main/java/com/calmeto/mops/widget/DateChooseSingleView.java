/*
 * Single date picker row: tapping the to-date area opens a material date dialog starting on today,
 * and the chosen day is written as yyyy-MM-dd into the to-date text view. getTo_date reads that
 * text back, and getDaysBetween counts whole days from today to it. The host context must be an
 * Activity because the dialog is shown through its fragment manager.
 */
package com.calmeto.mops.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.datayp.android.mpos.R;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.calmeto.mops.util.DateUtil;
import com.calmeto.mops.util.ObjectUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateChooseSingleView extends LinearLayout implements DatePickerDialog.OnDateSetListener {

	private LinearLayout toDateLayout;
	private TextView fromDateView;
	private TextView toDateView;

	private String fromDate;
	private int flags = 0;
	Boolean pickingFrom = false;
	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	private Context context;
	private String toDate;

	public String getFrom_Date() {

		// Recomputes today's date on each call, overwriting whatever setFrom_Date stored.
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(new Date());
		long date = calendar.getTimeInMillis();
		fromDate = DateUtil.formatDate(DateUtil.DATE_FORMAT, date);
		return fromDate;
	}

	public void setFrom_Date(String from_mob) {
		this.fromDate = from_mob;
		if (this.fromDateView != null) {
			this.fromDateView.setText(fromDate);
		}
	}

	public String getTo_date() {
		// Prefers the on-screen text; when that is empty it returns the last stored value, which
		// is null until a date is set or picked.
		if (!ObjectUtils.isEmpty(toDateView.getText())) {
			toDate = toDateView.getText().toString();
		}
		return toDate;
	}

	public void setTo_date(String to_date) {

		this.toDate = to_date;
		// Writing to the view means a later getTo_date returns this value from the text.
		this.toDateView.setText(toDate);

	}

	public DateChooseSingleView(Context context) {
		super(context);
		initView(context);
	}

	public DateChooseSingleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public DateChooseSingleView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	private void initView(Context context) {
		this.context = context;
		inflate(context, R.layout.view_datesinglechooseview, this);
		toDateView = (TextView) findViewById(R.id.tv_todate);
		toDateLayout = (LinearLayout) findViewById(R.id.ll_todate);
		toDateLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				pickingFrom = false;
				Calendar now = Calendar.getInstance();
				// The dialog always opens on today, not on the current selection.
				DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(DateChooseSingleView.this, now.get(Calendar.YEAR),
						now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
				datePickerDialog
						.setAccentColor(getResources().getColor(R.color.color_main_blue));
				// Throws ClassCastException if the view was created with a non-Activity context.
				datePickerDialog.show(((Activity) context).getFragmentManager(),
						"Datepickerdialog");

			}
		});

	}

	@Override
	public void onDateSet(DatePickerDialog view, int year, int monthOfYear,
			int dayOfMonth) {
		// monthOfYear is zero-based, so 1 is added; months below index 9 and days below 10 get a
		// leading zero, e.g. index 2 and day 5 give -03-05.
		String date = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
		if (monthOfYear < 9) {
			date = year + "-0" + (monthOfYear + 1) + "-" + dayOfMonth;
			if (dayOfMonth < 10) {
				date = year + "-0" + (monthOfYear + 1) + "-0" + dayOfMonth;
			}
		} else if (dayOfMonth < 10) {
			date = year + "-" + (monthOfYear + 1) + "-0" + dayOfMonth;
		}

			// Every pick goes to the to-date view regardless of pickingFrom.
			toDateView.setText(date);
		}

	 public final int getDaysBetween(){
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd");
		Calendar cal = Calendar.getInstance();
		long fromTime = 0;
		long between_days = 0;
		// Null only when nothing was picked or set, giving 0 days.
		if (getTo_date() == null) {
			return 0;
		}
		try {
			cal.setTime(simpleDateFormat.parse(getFrom_Date()));
			fromTime = cal.getTimeInMillis();
			cal.setTime(simpleDateFormat.parse(getTo_date()));
			long toTime = cal.getTimeInMillis();
			// Whole days from today to the chosen date, rounded so daylight-saving shifts do not
			// drop a day. The result is negative when the chosen date is earlier, and stays 0 when
			// either date fails to parse.
			between_days = Math.round((toTime - fromTime) / (1000.0 * 3600 * 24));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// Converts the long through a decimal string; a value outside int range would throw
		// NumberFormatException.
		return Integer.parseInt(String.valueOf(between_days));
	}

}
