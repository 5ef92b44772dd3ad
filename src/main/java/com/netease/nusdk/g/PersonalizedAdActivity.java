/*
 * Screen with a back view and a switch bound to the personalizedAd flag in the default shared
 * preferences. The flag reads as on when it was never set.
 */
package com.netease.nusdk.g;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;

import com.netease.nusdk.usercenter.BaseActivity;
import com.netease.nusdk.usercenter.ResourceUtils;

public class PersonalizedAdActivity extends BaseActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtils.getLayoutId(this, "nusdk_activity_personalized_ad"));
		View view = findViewById(ResourceUtils.getResourceId(this, "back"));
		view.setOnClickListener(new FinishClickListener(this));
		SwitchButton switchButton = findViewById(ResourceUtils.getResourceId(this, "btn_switch"));
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		// One editor is created here and reused by the listener for every toggle.
		SharedPreferences.Editor editor = sharedPreferences.edit();
		// The stored value is shown before stateListener is attached.
		switchButton.setChecked(sharedPreferences.getBoolean("personalizedAd", true));
		switchButton.stateListener = new PersonalizedAdSwitchListener(this, editor);
	}
}
