/*
 * Serializable holder of five public string fields, each null until assigned.
 */
package kotg.bralavo.model;

import java.io.Serializable;

public final class Credentials implements Serializable {
    public String key;
    public String value;
    public String note;
    public String extra;
    public String label;
}
