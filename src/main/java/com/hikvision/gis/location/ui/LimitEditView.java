package com.hikvision.gis.location.ui;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Input field that keeps at most four decimals and at most three integer
 * digits.
 */
public class LimitEditView extends EditText implements TextWatcher {

	public LimitEditView(Context context) {
		super(context);
		registerWatcher();
	}

	public LimitEditView(Context context, AttributeSet attrs) {
		super(context, attrs);
		registerWatcher();
	}

	public LimitEditView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		registerWatcher();
	}

	private void registerWatcher() {
		// Register the event.
		addTextChangedListener(this);
	}

	/*
	 * limit decimals's digit
	 */
	private void setDecimals(Editable s) {

		String stringValue = "";
		if (s == null)
			stringValue = "";
		else
			stringValue = s.toString().trim();

		if (stringValue.contains(".")) {
			int totalLength = stringValue.length();
			int index = stringValue.indexOf(".");
			int decimalNumsLength = totalLength - index - 1;
			if (decimalNumsLength > 4) {
				// Keeps the point plus four decimals: "12.345678" becomes "12.3456".
				String subStr = stringValue.substring(0, index + 5);
				// setText fires afterTextChanged again on this watcher. That extra pass may also
				// shorten the integer part, so the text can end up shorter than subStr.
				this.setText(subStr);
				// setText resets the cursor, so it is moved back to the end.
				this.setSelection(length());
			}
		}

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	/*
	 * apply the digit limits after the text changes
	 */
	@Override
	public void afterTextChanged(Editable s) {
		// Decimals are trimmed before the integer part. Each limit looks only at the text around
		// the first point.
		setDecimals(s);
		limitIntegerDigits(s);
	}

	private String limitIntegerDigits(Editable s) {
		String stringValue = "";
		if (s == null)
			stringValue = "";
		else
			stringValue = s.toString().trim();
		if (stringValue.contains(".")) {
			int index = stringValue.indexOf(".");
			int digits = 3;// x坐标为三位
			// Only the first three characters before the point survive: "12345.6" becomes "123.6".
			if (index > digits) {
				String subStr = stringValue.substring(0, digits)
						+ stringValue.substring(index, stringValue.length());
				this.setText(subStr);
				this.setSelection(length());
				return subStr;
			}
		} else {
			int digits = 3;// x坐标为三位
			// Without a point the whole text is cut to three characters. Empty or null input is
			// left as it is.
			if (stringValue.length() > digits) {
				String subStr = stringValue.substring(0, digits);
				this.setText(subStr);
				this.setSelection(subStr.length());
				return subStr;
			}
		}
		return "";
	}
}
