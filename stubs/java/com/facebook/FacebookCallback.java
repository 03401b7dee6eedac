// Stand-in for the Facebook SDK's FacebookCallback: Facebook Login is an outside sign-in
// service and is not rebuilt here. It only lets the app's login screen run.
package com.facebook;

public interface FacebookCallback<T> {
    void onSuccess(T result);

    void onCancel();

    void onError(FacebookException error);
}
