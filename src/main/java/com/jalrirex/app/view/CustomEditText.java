/*
 * Gives an EditText the app's current font as soon as it is constructed, whether it is built in
 * code or inflated from XML.
 */
package com.jalrirex.app.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.EditText;

import com.jalrirex.app.common.MyApp;

/**
 * EditText in the app's current font (MyApp.getMyFont()).
 */
public class CustomEditText extends EditText {

	public CustomEditText(Context context) {
		super(context);
		applyFont();
	}

	public CustomEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		applyFont();
	}

	/**
	 * Called after super, so getTypeface already carries any XML textStyle such as bold; a null
	 * typeface falls back to NORMAL style.
	 */
	private void applyFont() {
		// keeps the textStyle from XML
		setTypeface(MyApp.getMyFont().getTypeface(), getTypeface() == null ? Typeface.NORMAL : getTypeface().getStyle());
	}
}
