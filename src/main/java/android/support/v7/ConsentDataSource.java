package android.support.v7;

/** Where the user's GDPR consent is read from, for the ad requests. */
public interface ConsentDataSource {
    /** The TCF version of the consent (2). */
    Integer getVersion();

    /** "1" or "0" for whether GDPR applies, "" when unknown. */
    String getGdprApplies();

    /** The TC string, "" when none. */
    String getConsentString();
}
