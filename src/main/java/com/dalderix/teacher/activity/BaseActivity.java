/*
 * Shared parent for the screens; it adds LocalizationActivity's language handling and nothing
 * more.
 */
package com.dalderix.teacher.activity;

import com.akexorcist.localizationactivity.ui.LocalizationActivity;

public class BaseActivity extends LocalizationActivity {
	@Override
	public void onResume() {
		super.onResume();
	}
}
