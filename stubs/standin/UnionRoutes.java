package standin;

/** The stand-in server's routes for this area's URLs. */
final class UnionRoutes {
    private UnionRoutes() {
    }

    static void register(StandInServer server) {
    }
}
