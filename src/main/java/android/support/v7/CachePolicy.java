/*
 * Three cache policy constants; the shown code attaches no behavior to them.
 */
package android.support.v7;

public enum CachePolicy {
	USE_CACHE,

	SKIP_CACHE_LOOKUP,

	IGNORE_CACHE_EXPIRATION,

}
