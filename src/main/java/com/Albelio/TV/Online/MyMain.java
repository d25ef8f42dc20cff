/*
 * Only inflates the my_main layout, so everything shown comes from it.
 */
package com.Albelio.TV.Online;

import android.app.Activity;
import android.os.Bundle;

import com.Albelio.TV.Online.GenIII.R;

/**
 * The second screen that the buttonIntent button opens.
 */
public class MyMain extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_main);
	}
}
