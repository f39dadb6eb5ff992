/*
 * Gives a TextView the app's current font as soon as it is constructed, whether it is built in
 * code or inflated from XML.
 */
package com.jalrirex.app.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.jalrirex.app.common.MyApp;

/**
 * TextView in the app's current font (MyApp.getMyFont()).
 */
public class CustomTextView extends TextView {

	public CustomTextView(Context context) {
		super(context);
		applyFont();
	}

	public CustomTextView(Context context, AttributeSet attrs) {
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
