/*
 * Holds four custom view attribute ids in one shared constant array.
 */
package hust.bingyan.info;

/**
 * Attribute ids for custom view attributes
 * */
public final class AttrIds {

    public static final int[] styleableAttrs = {
            2130771968,
            2130771969,
            2130771970,
            2130771971
    };
}
