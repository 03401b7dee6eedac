/*
 * Holds the consented purpose and vendor ids as read-only sets.
 */
package android.support.v7;

import java.util.Collections;
import java.util.Set;

/** What a TCF v2 consent string grants: the ids of the purposes and of the vendors consented to. */
public class ConsentData {
    private final Set<Integer> purposeConsents;
    private final Set<Integer> vendorConsents;

    public ConsentData(Set<Integer> purposeConsents, Set<Integer> vendorConsents) {
        // unmodifiableSet wraps the given set without copying it, so later changes the caller
        // makes to that set still show through the getters.
        this.purposeConsents = Collections.unmodifiableSet(purposeConsents);
        this.vendorConsents = Collections.unmodifiableSet(vendorConsents);
    }

    public Set<Integer> getPurposeConsents() {
        return purposeConsents;
    }

    public Set<Integer> getVendorConsents() {
        return vendorConsents;
    }
}
