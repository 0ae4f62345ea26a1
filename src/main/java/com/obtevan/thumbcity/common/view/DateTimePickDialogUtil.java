/*
 * Shows date and time pickers in an alert dialog that starts at a given time. One Calendar is kept
 * in step with both pickers, the title shows the chosen time as it changes, and confirming writes
 * it into an EditText. The output format depends on the flag saved by the last dateTimePicKDialog
 * call, which format reads each time it runs.
 */
package com.obtevan.thumbcity.common.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TimePicker;

import com.obtevan.thumbcity.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 日期时间选择对话框：确定后把所选时间写入输入框。
 * flag 为 "vote_time" 时格式为 yyyy年MM月dd日HH时mm分，否则为 yyyy-MM-dd HH:mm。
 */
public class DateTimePickDialogUtil implements DatePicker.OnDateChangedListener, TimePicker.OnTimeChangedListener {

	private final Activity activity;
	private final String initDateTime;
	/**
	 * Created with the object, so if initDateTime cannot be parsed the pickers start at the moment
	 * of construction.
	 */
	private final Calendar calendar = Calendar.getInstance();
	private DatePicker datePicker;
	private TimePicker timePicker;
	private AlertDialog ad;
	private String flag;

	/**
	 * @param initDateTime 初始时间，格式 yyyy年MM月dd日    HH:mm
	 */
	public DateTimePickDialogUtil(Activity activity, String initDateTime) {
		this.activity = activity;
		this.initDateTime = initDateTime;
	}

	public AlertDialog dateTimePicKDialog(final EditText inputDate, String flag) {
		this.flag = flag;
		try {
			// The pattern needs four spaces between the date and the time; any other layout fails
			// to parse and leaves the calendar unchanged.
			calendar.setTime(new SimpleDateFormat("yyyy年MM月dd日    HH:mm").parse(initDateTime));
		} catch (ParseException e) {
			// 沿用当前时间
		}
		View layout = activity.getLayoutInflater().inflate(R.layout.datetimepick_dialog, null);
		datePicker = (DatePicker) layout.findViewById(R.id.datetimepick_datepicker);
		timePicker = (TimePicker) layout.findViewById(R.id.datetimepick_timepicker);
		datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH), this);
		// The 24-hour view matches the HH fields used by both output formats.
		timePicker.setIs24HourView(true);
		timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
		timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
		timePicker.setOnTimeChangedListener(this);

		ad = new AlertDialog.Builder(activity)
				.setTitle(format())
				.setView(layout)
				.setPositiveButton(R.string.datetimepick_set, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Formats at click time, so the text reflects the last picker change
						// rather than the initial value.
						inputDate.setText(format());
					}
				})
				.setNegativeButton(R.string.datetimepick_cancel, null)
				.show();
		return ad;
	}

	@Override
	public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		update();
	}

	@Override
	public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
		update();
	}

	private void update() {
		// Both pickers are read together because each listener reports only its own half; seconds
		// and milliseconds keep whatever the calendar already held.
		calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
				timePicker.getCurrentHour(), timePicker.getCurrentMinute());
		// ad is null until show returns, so changes arriving before then only update the calendar.
		if (ad != null) {
			ad.setTitle(format());
		}
	}

	private String format() {
		String pattern = "vote_time".equals(flag) ? "yyyy年MM月dd日HH时mm分" : "yyyy-MM-dd HH:mm";
		return new SimpleDateFormat(pattern).format(calendar.getTime());
	}
}
