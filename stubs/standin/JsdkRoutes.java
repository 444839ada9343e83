package standin;

/** The stand-in server's routes for this area's URLs. */
final class JsdkRoutes {
    private JsdkRoutes() {
    }

    static void register(StandInServer server) {
    }
}
