package stubserver;

/** The stand-in server's endpoints for the home dashboard, league menu and web pages (chat, invite, crest, team administration). */
final class DashboardEndpoints {

    private DashboardEndpoints() {
    }

    static void register(StubServer server) {
    }
}
