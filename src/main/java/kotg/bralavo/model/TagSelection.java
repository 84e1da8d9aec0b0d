/*
 * Pairs a tag with an int position; both fields are public.
 */
package kotg.bralavo.model;

import java.io.Serializable;

public final class TagSelection implements Serializable {
	public Tag tag;
	public int position;
}
