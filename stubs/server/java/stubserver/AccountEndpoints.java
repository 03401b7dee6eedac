package stubserver;

/** The stand-in server's endpoints for sign-in with the stand-in Google / Facebook / Apple tokens, registration and the profile. */
final class AccountEndpoints {

    private AccountEndpoints() {
    }

    static void register(StubServer server) {
    }
}
