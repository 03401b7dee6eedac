/* Stand-in for the Open Measurement SDK's volume listener (com.iab.omid.library.madvertise), which
 * is not served: told the new volume, from 0 to 1. */
package com.iab.omid.library.madvertise.a;

public interface c {

    void a(float volume);
}
