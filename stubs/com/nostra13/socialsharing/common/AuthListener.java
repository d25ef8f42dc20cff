/*
 * Stand-in for the social sharing library's sign-in callback, which no registry here serves:
 * told whether a sign-in went through.
 */
package com.nostra13.socialsharing.common;

public interface AuthListener {

	void onAuthSucceed();

	void onAuthFail(String error);
}
