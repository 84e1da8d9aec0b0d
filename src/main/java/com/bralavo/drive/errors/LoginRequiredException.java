package com.bralavo.drive.errors;

import kotg.bralavo.drive.error.AuthException;

/**
 * Stack A's name for a drive call answered 401: the user must sign in at getUrl().
 */
public class LoginRequiredException extends AuthException {
	private static final long serialVersionUID = 1L;

	public LoginRequiredException(String title, String url, String redirectUrl) {
		super(title, url, redirectUrl);
	}
}
