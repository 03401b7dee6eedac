package stubserver;

/** The stand-in server's endpoints for the lineup: its data and the lineup sent. */
final class LineupEndpoints {

    private LineupEndpoints() {
    }

    static void register(StubServer server) {
    }
}
