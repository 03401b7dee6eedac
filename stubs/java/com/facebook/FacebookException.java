// Stand-in for the Facebook SDK's FacebookException: Facebook Login is an outside sign-in
// service and is not rebuilt here. It only lets the app's login screen run.
package com.facebook;

/**
 * Has no message constructor, unlike the SDK's.
 */
public class FacebookException extends RuntimeException {
}
