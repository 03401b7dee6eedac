package stubserver;

/** The stand-in server's endpoints for the player guide: player database sync and player votes. */
final class GuideEndpoints {

    private GuideEndpoints() {
    }

    static void register(StubServer server) {
    }
}
