package stubserver;

/** The stand-in server's endpoints for league competitions, rounds, fixtures, standings, live scores and probable lineups. */
final class CompetitionEndpoints {

    private CompetitionEndpoints() {
    }

    static void register(StubServer server) {
    }
}
