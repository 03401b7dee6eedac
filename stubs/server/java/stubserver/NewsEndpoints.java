package stubserver;

/** The stand-in server's endpoints for the news: article lists and articles. */
final class NewsEndpoints {

    private NewsEndpoints() {
    }

    static void register(StubServer server) {
    }
}
