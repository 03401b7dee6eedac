/* Stand-in for the Open Measurement SDK's volume observer factory (com.iab.omid.library.madvertise),
 * which is not served: only the member the bundled internals call. */
package com.iab.omid.library.madvertise.a;

import android.content.Context;
import android.os.Handler;

public class e {

    public d a(Handler handler, Context context, a settings, c listener) {
        return new d(handler, context, settings, listener);
    }
}
