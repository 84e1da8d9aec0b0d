/*
 * Single-method interface for types that can supply a Request object.
 */
package kotg.bralavo.model;

public interface RequestProvider {
    Request getRequest();
}
