/*
 * Stand-in for Google Play services' +1 button (com.google.android.gms.plus.PlusOneButton), a
 * sign-in and social service that no registry here serves. It is not rebuilt: it only shows a
 * plain "+1" so that the layouts that hold it are not blank.
 */
package com.google.android.gms.plus;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class PlusOneButton extends TextView {

	public PlusOneButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setText("+1");
	}

	/**
	 * The real button loads the +1 count of the url; the stand-in has no service to ask.
	 */
	public void initialize(String url, int activityRequestCode) {
	}
}
