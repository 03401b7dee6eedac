/*
 * Exposes the GoogleApi base class through a public constructor that passes the context, API,
 * options and status-exception mapper straight to it.
 */
package android.support.v7;

import android.content.Context;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApi;
import com.google.android.gms.common.api.internal.StatusExceptionMapper;

public final class ApiClient2<O extends Api.ApiOptions> extends GoogleApi<O> {
    public ApiClient2(Context context, Api<O> api, O options, StatusExceptionMapper statusExceptionMapper) {
        super(context, api, options, statusExceptionMapper);
    }
}
