/*
 * Subclass of CustomEditText that adds nothing; both constructors pass straight through.
 */
package com.jalrirex.app.view;

import android.content.Context;
import android.util.AttributeSet;

public class ClearEditText extends CustomEditText {

	public ClearEditText(Context context) {
		super(context);
	}

	public ClearEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
