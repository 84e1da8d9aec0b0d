/*
 * Pairs a Tag with an int count, both serialized together.
 */
package com.bralavo.model;

import java.io.Serializable;

public final class TagCount implements Serializable {
	public Tag tag;
	public int count;
}
