/*
 * Reads versionName from the package manager's info for this package and writes it, after the
 * prefix Ver, into the aboutVersion view of activity_about.
 */
package com.Albelio.TV.Online.Defaults;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.Albelio.TV.Online.GenIII.R;

/**
 * Shows the app's name and version.
 */
public class AboutActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		try {
			// This looks up the app's own package name. If the lookup throws, the stack trace is
			// printed and setText is skipped.
			String version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			((TextView) findViewById(R.id.aboutVersion)).setText("Ver " + version);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
}
