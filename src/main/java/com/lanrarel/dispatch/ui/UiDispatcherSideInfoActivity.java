/*
 * Collects one party's details for a deal registration; subclasses pass the layout, the field ids
 * in return order, the date field, the intent keys and the toasts. onCreate fills the fields back
 * from a "/"-joined string found under givenKey. Tapping the date field opens a picker. save
 * checks every field in order and returns the joined string under resultKey with RESULT_OK.
 * fieldIds and emptyToasts must have the same length, because save indexes both by i.
 */
package com.lanrarel.dispatch.ui;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.TextView;

import com.lanrarel.dispatch.R;
import com.lanrarel.dispatch.util.SysApplication;
import com.lanrarel.dispatch.util.ToastCommon;

import java.util.Calendar;

/**
 * 成交登记一方的信息（装货方 UiDispatcherLoadInfoActivity、收货方 UiDispatcherUnLoadInfoActivity）：
 * 按给定的"/"分隔串回填各栏，日期栏用日期选择框（yyyy-MM-dd），各栏都填后以"/"连接，随 RESULT_OK 返回。
 */
abstract class UiDispatcherSideInfoActivity extends Activity implements View.OnClickListener
{
	private final int layout, saveId, dateId;
	private final String givenKey, resultKey;
	private final int[] fieldIds;
	private final String[] emptyToasts;
	private TextView[] fields;
	private ToastCommon toast;

	/**
	 * fieldIds in the order of the returned string, each with the toast shown while it is empty.
	 */
	UiDispatcherSideInfoActivity(int layout, int saveId, int dateId, String givenKey, String resultKey,
			int[] fieldIds, String[] emptyToasts)
	{
		this.layout = layout;
		this.saveId = saveId;
		this.dateId = dateId;
		this.givenKey = givenKey;
		this.resultKey = resultKey;
		this.fieldIds = fieldIds;
		this.emptyToasts = emptyToasts;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		SysApplication.getInstance().addActivity(this);
		setContentView(layout);
		toast = ToastCommon.createToastConfig();
		findViewById(R.id.menuBtn).setOnClickListener(this);
		findViewById(saveId).setOnClickListener(this);
		findViewById(dateId).setOnClickListener(this);
		fields = new TextView[fieldIds.length];
		for (int i = 0; i < fieldIds.length; i++)
		{
			fields[i] = (TextView) findViewById(fieldIds[i]);
		}
		// 再次编辑时，把上次返回的串拆开填回各栏
		String given = getIntent().getStringExtra(givenKey);
		if (given != null && !given.equals(""))
		{
			// A field that itself contains "/" splits into extra parts and shifts the later
			// fields; for example, "A/B/C" fills the first three fields and leaves the rest empty.
			String[] parts = given.split("/");
			for (int i = 0; i < parts.length && i < fields.length; i++)
			{
				fields[i].setText(parts[i]);
			}
		}
	}

	@Override
	public void onClick(View v)
	{
		if (v.getId() == R.id.menuBtn)
		{
			finish();
		}
		else if (v.getId() == dateId)
		{
			// The view tapped is the date field itself, so that view must be a TextView.
			pickDate((TextView) v);
		}
		else
		{
			// Any other registered view counts as the save button, so a newly registered view
			// would also trigger save.
			save();
		}
	}

	private void pickDate(final TextView date)
	{
		Calendar c = Calendar.getInstance();
		new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener()
		{
			@Override
			public void onDateSet(DatePicker view, int year, int month, int day)
			{
				// DatePicker months start at 0, hence the +1; month 0 and day 5 are written as
				// "01" and "05".
				date.setText(String.format("%d-%02d-%02d", year, month + 1, day));
			}
		}, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
	}

	private void save()
	{
		StringBuilder info = new StringBuilder();
		for (int i = 0; i < fields.length; i++)
		{
			String text = fields[i].getText().toString();
			// Stops at the first empty field, so only that field's toast shows and no result is
			// set.
			if (text.equals(""))
			{
				toast.ToastShow(getApplicationContext(), null, emptyToasts[i]);
				return;
			}
			// No separator goes before the first field; for example, "a" and "b" join to "a/b".
			info.append(i == 0 ? "" : "/").append(text);
		}
		Intent data = new Intent();
		data.putExtra(resultKey, info.toString());
		setResult(RESULT_OK, data);
		finish();
	}
}
