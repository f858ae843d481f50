/*
 * Shows the act_follow layout under a title bar set to 关注我们, makes the inherited ivBack view
 * visible and closes the screen when it is tapped.
 */
package com.mimedex.draw.activity;

import android.os.Bundle;
import android.view.View;

import com.mimedex.draw.R;
import com.mimedex.library.ActBase;

/**
 * 关注我们
 */
public class ActFollow extends ActBase {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_follow);
		initTitleBar("关注我们");
		ivBack.setVisibility(View.VISIBLE);
		ivBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
