/*
 * Only inflates activity_howtouse, so everything shown comes from that layout.
 */
package com.Albelio.TV.Online.Defaults;

import android.app.Activity;
import android.os.Bundle;

import com.Albelio.TV.Online.GenIII.R;

/**
 * Says how to use the app's controls.
 */
public class HowtouseActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_howtouse);
	}
}
