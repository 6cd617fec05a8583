/*
 * Part of the stand-in for the trade portal's web service (see PortalServer.java): trade board: live posts, new post, my posts, responses, leads, buy/sell groups.
 */

import java.util.Map;

public class Trade {

    static void register(Map<String, PortalServer.Endpoint> routes) {
    }
}
