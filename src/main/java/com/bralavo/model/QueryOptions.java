/*
 * Bundles a sort column, offset, limit, sort direction and distinct flag; create fills every field
 * in one call, and the object is serializable.
 */
package com.bralavo.model;

import java.io.Serializable;

public final class QueryOptions implements Serializable {
	public String column;
	public int offset;
	public int limit;
	public boolean ascending;
	public boolean distinct;
	
	public static QueryOptions create(String column, int offset, int limit, boolean ascending, boolean distinct) {
		QueryOptions options = new QueryOptions();
		options.column = column;
		options.offset = offset ;
		options.limit = limit;
		options.ascending = ascending;
		options.distinct = distinct;
		return options;
	}
}
