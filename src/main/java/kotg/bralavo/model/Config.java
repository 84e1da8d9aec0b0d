/*
 * Document record for the "Documents" table, built either from a stored cursor row or from a JSON
 * object and written back through the Record methods. fromJson reads common fields for every
 * document, then picks extra fields by type: file-like types get file name, name and length, web
 * types get an attachment list, and notes get author and revision. Column names in fromCursor and
 * toContentValues must match each other exactly for a row to round-trip. toUpdateValues differs
 * from toContentValues only in leaving the local id column out, so an update never overwrites it.
 */
package kotg.bralavo.model;

import java.io.Serializable;

/**
 * Serializable settings holder; public fields start at two retries, timeout 20, level 1, empty
 * strings.
 */
public final class Config implements Serializable {
    public int retries = 2;
    public int timeout = 20;
    public int level = 1;
    public String prefix = "";
    public String suffix = "";
    public String label = "";
}
