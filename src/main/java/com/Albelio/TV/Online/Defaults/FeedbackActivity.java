/*
 * Inflates activity_feedback. send takes a View so that it can serve as a click handler, builds a
 * plain-text ACTION_SEND intent from the feedbackMessage field, and offers it through a chooser.
 */
package com.Albelio.TV.Online.Defaults;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.Albelio.TV.Online.GenIII.R;

/**
 * Lets the user write a message and hands it on to an app that sends it.
 */
public class FeedbackActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
	}

	public void send(View v) {
		String message = ((EditText) findViewById(R.id.feedbackMessage)).getText().toString();
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		// The subject is the app name, a space, then the feedback string.
		intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name) + " " + getString(R.string.feedback));
		intent.putExtra(Intent.EXTRA_TEXT, message);
		// finish runs right after the chooser starts, so this screen closes whether or not the
		// user sends anything.
		startActivity(Intent.createChooser(intent, getString(R.string.feedback)));
		finish();
	}
}
