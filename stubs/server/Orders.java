/*
 * Part of the stand-in for the trade portal's web service (see PortalServer.java): orders, bids and parties.
 */

import java.util.Map;

public class Orders {

    static void register(Map<String, PortalServer.Endpoint> routes) {
    }
}
