package stubserver;

/** The stand-in server's endpoints for the online market, rosters and trades. */
final class MarketEndpoints {

    private MarketEndpoints() {
    }

    static void register(StubServer server) {
    }
}
