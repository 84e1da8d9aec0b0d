/*
 * Type of SelectContactAdapter's listener field; it declares no methods.
 */
package bralavo.adapter;

public interface SelectionListener {
}
