/*
 * Declares a final class with no fields or methods.
 */
package hust.bingyan.info.bean;

public final class EmptyBean {
}
