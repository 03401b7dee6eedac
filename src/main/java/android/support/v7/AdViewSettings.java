package android.support.v7;

/**
 * The display settings an ad web view is created with. The views in the tree hand it on unread
 * (null for the infeed ads).
 */
public class AdViewSettings {
}
