/*
 * Part of the stand-in for the trade portal's web service (see PortalServer.java): news and web screens.
 */

import java.util.Map;

public class News {

    static void register(Map<String, PortalServer.Endpoint> routes) {
    }
}
