/*
 * Declares a final class with no fields or methods.
 */
package hust.bingyan.info;

public final class EmptyPlaceholder {
}
