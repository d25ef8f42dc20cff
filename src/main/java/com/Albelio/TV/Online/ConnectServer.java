/*
 * Checks the active network through ConnectivityManager, and returns the url_server string
 * resource only when that network is connected.
 */
package com.Albelio.TV.Online;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.Albelio.TV.Online.GenIII.R;

/**
 * Gives the channel server's URL while the device has a network connection. It makes no network
 * call, so the main thread may ask it.
 */
public class ConnectServer {

	private Context context;

	public ConnectServer(Context context) {
		this.context = context;
	}

	/**
	 * The URL of url_server, or null when there is no connected network.
	 */
	public String getServerUrl() {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// A null NetworkInfo means there is no default network, and a network that is still
		// connecting also gives null, so callers must handle null before building a request.
		if (info != null && info.isConnected()) {
			return context.getResources().getString(R.string.url_server);
		}
		return null;
	}
}
