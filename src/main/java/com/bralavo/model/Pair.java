/*
 * Holds two public, mutable strings, first and second, and nothing else.
 */
package com.bralavo.model;

public final class Pair {
	public String first;
	public String second;
}
