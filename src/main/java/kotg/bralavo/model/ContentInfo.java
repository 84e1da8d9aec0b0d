/*
 * Holds a name, an index, a limit, and enabled and required flags. create fills all five fields in
 * one call.
 */
package kotg.bralavo.model;

import java.io.Serializable;

public final class ContentInfo implements Serializable {
	
	public String name;
	public int index;
	public int limit;
	public boolean enabled;
	public boolean required;
	
	public static ContentInfo create(String name, int index, int limit, boolean enabled, boolean required) {
		ContentInfo info = new ContentInfo();
		info.name = name;
		info.index = index;
		info.limit = limit;
		info.enabled = enabled;
		info.required = required;
		return info;
	}

}
