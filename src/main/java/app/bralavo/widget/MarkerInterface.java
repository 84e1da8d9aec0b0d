/*
 * An empty interface: implementing it requires and adds no methods.
 */
package app.bralavo.widget;

public interface MarkerInterface {
}
