package com.bralavo.drive.errors;

/**
 * Stack A's name for a drive call answered 409: an item of that name already exists.
 */
public class ConflictException extends kotg.bralavo.drive.error.ConflictException {
	private static final long serialVersionUID = 1L;
}
