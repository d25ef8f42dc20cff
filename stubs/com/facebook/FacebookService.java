/*
 * Stand-in for Facebook's sign-in and posting service, which is not rebuilt here. Sign-in is
 * refused unless a test's own call has set an account; posts made while signed in are kept so
 * that a caller can read them.
 */
package com.facebook;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class FacebookService {

	private static String account;
	private static String signedIn;
	private static final List<Bundle> posts = new ArrayList<Bundle>();

	public static void setAccount(String name) {
		account = name;
	}

	public static boolean signIn(String appId) {
		signedIn = account;
		return signedIn != null;
	}

	public static void signOut() {
		signedIn = null;
	}

	public static boolean isSignedIn() {
		return signedIn != null;
	}

	public static boolean post(Bundle post) {
		if (signedIn == null) {
			return false;
		}
		posts.add(post);
		return true;
	}

	public static List<Bundle> getPosts() {
		return posts;
	}
}
