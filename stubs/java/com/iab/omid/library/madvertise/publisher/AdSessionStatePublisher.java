/* Stand-in for the Open Measurement SDK's session state publisher (com.iab.omid.library.madvertise),
 * which is not served: only the members the bundled internals call. Whoever creates a session
 * supplies the publisher that carries the state to the ad. */
package com.iab.omid.library.madvertise.publisher;

public interface AdSessionStatePublisher {

    void publishStart(String json, long timestamp);

    void publishFinish(String json, long timestamp);

    void a(float volume);

    void a(boolean background);
}
