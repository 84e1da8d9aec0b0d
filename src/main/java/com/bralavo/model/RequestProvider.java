/*
 * Hands out a Request on demand and takes no arguments.
 */
package com.bralavo.model;

public interface RequestProvider {
	public Request getRequest();
}
