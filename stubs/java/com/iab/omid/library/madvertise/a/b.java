/* Stand-in for the Open Measurement SDK's volume settings factory (com.iab.omid.library.madvertise),
 * which is not served: only the member the bundled internals call. */
package com.iab.omid.library.madvertise.a;

public class b {

    public a a() {
        return new a();
    }
}
