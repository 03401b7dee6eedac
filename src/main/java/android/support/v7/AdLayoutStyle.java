/*
 * Declaration order fixes the ordinals: MINIMALE is 0 and EXTENDED is 1.
 */
package android.support.v7;

/** Size of a banner's contents: normal, or scaled up for banners taller than 50dp. */
public enum AdLayoutStyle {
    MINIMALE,
    EXTENDED
}
