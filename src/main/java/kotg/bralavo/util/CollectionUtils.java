/*
 * Tells whether a collection holds any elements, treating null as empty.
 */
package kotg.bralavo.util;

import java.util.Collection;

/**
 * Common Collection helper functions.
 */
public final class CollectionUtils {

	public static boolean isNotEmpty(Collection c) {
		// The null check runs first, so isEmpty is never called on null.
		return c != null && !c.isEmpty();
	}
}
