/*
 * A mutable pair of two strings, exposed as public key and value fields.
 */
package kotg.bralavo.model;

public final class StringPair {
	
	public StringPair() {}

	public StringPair(String k, String v) {
		key = k;
		value = v;
	}
	
	public String key;
	public String value;

}
