/*
 * An empty final class with no fields, methods or constructors.
 */
package bralavo.ui.activity;

final class Placeholder {
}
