/*
 * Two-date range picker: the from and to areas each open a material date dialog on today, and a
 * shared flag records which one was tapped so the callback writes the yyyy-MM-dd result into the
 * matching text view. Getters read those texts back, falling back to the last value set.
 * getDaysBetween parses both and returns the rounded day difference. The context must be an
 * Activity for the dialog's fragment manager.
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
import com.calmeto.mops.util.ObjectUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class DateChooseView extends LinearLayout implements
		DatePickerDialog.OnDateSetListener {
	private LinearLayout fromDateLayout;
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
		// The visible text wins; an empty field returns the previously stored string, null until
		// one is set.
		if (!ObjectUtils.isEmpty(fromDateView.getText())) {
			fromDate = fromDateView.getText().toString();
		}
		return fromDate;
	}

	public void setFrom_Date(String from_mob) {
		this.fromDate = from_mob;
		// Writes straight to the view so getFrom_Date returns it on the next read.
		this.fromDateView.setText(fromDate);
	}

	public String getTo_date() {
		if (!ObjectUtils.isEmpty(toDateView.getText())) {
			toDate = toDateView.getText().toString();
		}
		return toDate;
	}

	public void setTo_date(String to_date) {

		this.toDate = to_date;
		this.toDateView.setText(toDate);

	}

	public DateChooseView(Context context) {
		super(context);
		initView(context);
	}

	public DateChooseView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public DateChooseView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	private void initView(Context context) {
		this.context = context;
		inflate(context, R.layout.view_datechooseview, this);
		fromDateView = (TextView) findViewById(R.id.tv_fromdate);
		toDateView = (TextView) findViewById(R.id.tv_todate);
		fromDateLayout = (LinearLayout) findViewById(R.id.ll_fromdate);
		toDateLayout = (LinearLayout) findViewById(R.id.ll_todate);
		
		fromDateLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// Must be set before showing the dialog, since onDateSet reads it to pick the
				// target view.
				pickingFrom = true;
				Calendar now = Calendar.getInstance();
				DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(DateChooseView.this, now.get(Calendar.YEAR),
						now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
				datePickerDialog
						.setAccentColor(getResources().getColor(R.color.color_main_blue));
				datePickerDialog.show(((Activity) context).getFragmentManager(),
						"Datepickerdialog");

			}
		});
		toDateLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// Clearing the flag routes the result to the to-date view.
				pickingFrom = false;
				Calendar now = Calendar.getInstance();
				DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(DateChooseView.this, now.get(Calendar.YEAR),
						now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
				datePickerDialog
						.setAccentColor(getResources().getColor(R.color.color_main_blue));
				datePickerDialog.show(((Activity) context).getFragmentManager(),
						"Datepickerdialog");

			}
		});

	}

	@Override
	public void onDateSet(DatePickerDialog view, int year, int monthOfYear,
			int dayOfMonth) {
		String date = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
		// monthOfYear is zero-based: index 9 is month 10, so no zero is added; index 9 with day 3
		// gives -10-03.
		if (monthOfYear < 9) {
			date = year + "-0" + (monthOfYear + 1) + "-" + dayOfMonth;
			if (dayOfMonth < 10) {
				date = year + "-0" + (monthOfYear + 1) + "-0" + dayOfMonth;
			}
		} else if (dayOfMonth < 10) {
			date = year + "-" + (monthOfYear + 1) + "-0" + dayOfMonth;
		}

		// Routes the date to whichever side opened the dialog.
		if (pickingFrom) {
			fromDateView.setText(date);
		} else {
			toDateView.setText(date);
		}
		// Reset so any later callback without a fresh tap lands in the to-date view.
		pickingFrom = false;
	}

	 public final int getDaysBetween(){
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd");
		Calendar cal = Calendar.getInstance();
		long fromTime = 0;
		long between_days = 0;
		// Either side still null means nothing to compare, so 0.
		if (getFrom_Date() == null || getTo_date() == null) {
			return 0;
		}
		try {
			cal.setTime(simpleDateFormat.parse(getFrom_Date()));
			fromTime = cal.getTimeInMillis();
			cal.setTime(simpleDateFormat.parse(getTo_date()));
			long toTime = cal.getTimeInMillis();
			// Whole days from the from date to the to date, rounded so daylight-saving shifts do not
			// drop a day. The result is negative when to is earlier, and stays 0 when either date
			// fails to parse.
			between_days = Math.round((toTime - fromTime) / (1000.0 * 3600 * 24));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// Goes through a string; results beyond int range would throw NumberFormatException.
		return Integer.parseInt(String.valueOf(between_days));
	}

}
