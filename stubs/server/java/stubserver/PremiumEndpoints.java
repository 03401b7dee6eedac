package stubserver;

/** The stand-in server's endpoints for premium purchases and vouchers. */
final class PremiumEndpoints {

    private PremiumEndpoints() {
    }

    static void register(StubServer server) {
    }
}
