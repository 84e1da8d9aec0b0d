package kotg.bralavo.util;

import java.util.List;

/**
 * Common List helper functions
 */
public final class ListUtils {
    public static boolean isNotEmpty( List l ) {
        return !isEmpty( l );
    }

    /**
     * Check if list is empty.
     */
    public static boolean isEmpty( List l ) {
        return 0 >= size(l);
    }

    /**
     * The size of the list
     * @param l
     * @return size of the list or -1 if l is NULL
     */
    public static int size( List l ) {
        // -1 for null lets isEmpty treat null and an empty list alike.
        return (l == null) ? -1 : l.size();
    }

}
