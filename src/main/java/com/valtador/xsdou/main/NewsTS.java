/*
 * Builds its view in code: a vertical layout with a 20sp title above the body text, both taken
 * from the starting intent's title and content extras.
 */
package com.valtador.xsdou.main;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Shows the message whose notification was tapped.
 */
public class NewsTS extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		// 16 dp in pixels: at density 2.0 this is 32 px on every side.
		int padding = (int) (16 * getResources().getDisplayMetrics().density);
		layout.setPadding(padding, padding, padding, padding);
		TextView title = new TextView(this);
		title.setTextSize(20);
		title.setText(getIntent().getStringExtra("title"));
		TextView content = new TextView(this);
		content.setText(getIntent().getStringExtra("content"));
		layout.addView(title);
		layout.addView(content);
		setContentView(layout);
	}
}
