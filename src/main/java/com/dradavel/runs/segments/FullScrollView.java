/*
 * Adds no behaviour to ScrollView; both constructors pass straight through, the one-argument form
 * for code and the attribute form for layout inflation.
 */
package com.dradavel.runs.segments;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * The scroll view around the team display of a competition. Layouts create it through the
 * (Context, AttributeSet) constructor.
 */
public class FullScrollView extends ScrollView {

	public FullScrollView(Context context) {
		super(context);
	}

	public FullScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

}
