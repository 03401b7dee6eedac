/*
 * Names the two native ad layouts; BANNER has ordinal 0 and SQUARE ordinal 1.
 */
package android.support.v7;

/** Layout of a native ad view: a strip with icon, texts and button, or a square with a screenshot. */
public enum AdViewType {
    BANNER,
    SQUARE
}
