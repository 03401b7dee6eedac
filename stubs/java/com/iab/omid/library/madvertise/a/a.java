/* Stand-in for the Open Measurement SDK's volume settings (com.iab.omid.library.madvertise), which
 * are not served: turns a stream volume into the 0..1 value the sessions are told. */
package com.iab.omid.library.madvertise.a;

public class a {

    public float a(int volume, int maxVolume) {
        if (maxVolume <= 0 || volume <= 0) {
            return 0;
        }
        return Math.min(1f, (float) volume / maxVolume);
    }
}
