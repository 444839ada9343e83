package standin;

/** The stand-in server's routes for this area's URLs. */
final class FuseRoutes {
    private FuseRoutes() {
    }

    static void register(StandInServer server) {
    }
}
