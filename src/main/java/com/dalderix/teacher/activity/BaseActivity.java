package com.dalderix.teacher.activity;

import android.widget.TextView;

import com.akexorcist.localizationactivity.ui.LocalizationActivity;
import com.dalderix.teacher.R;

/**
 * Shared parent, so every screen gets LocalizationActivity's language handling.
 */
public class BaseActivity extends LocalizationActivity {
	/**
	 * A screen with the shared title bar shows its manifest label there.
	 */
	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		TextView title = findViewById(R.id.txt_title);
		if (title != null) {
			title.setText(getTitle());
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}
}
