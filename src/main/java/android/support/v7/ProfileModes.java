/*
 * Holds only the RegistrationMode enum, which picks whether the registration screen creates a new
 * account or edits the signed-in profile.
 */
package android.support.v7;

/**
 * Modes of the profile screens.
 */
public final class ProfileModes {

    private ProfileModes() {
    }

    /**
     * RegistrationFragment's mode: NEW fills in a new account and registers it on the server,
     * EDIT prefills the signed-in user's profile and saves the changes.
     */
    public enum RegistrationMode {
        NEW,
        EDIT
    }
}
