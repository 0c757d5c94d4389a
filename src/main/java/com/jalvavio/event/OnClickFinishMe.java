/*
 * Click listener that finishes the Activity passed to its constructor when the view is clicked.
 */
package com.jalvavio.event;

import android.app.Activity;
import android.view.View;

public class OnClickFinishMe implements View.OnClickListener{

	Activity activity;
	
	public OnClickFinishMe(Activity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}

}
