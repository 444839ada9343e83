package standin;

/** The stand-in server's routes for this area's URLs. */
final class WebRoutes {
    private WebRoutes() {
    }

    static void register(StandInServer server) {
    }
}
