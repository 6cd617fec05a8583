/*
 * Part of the stand-in for the trade portal's web service (see PortalServer.java): domestic prices, price detail, watchlist, dana lists and similar offers.
 */

import java.util.Map;

public class Prices {

    static void register(Map<String, PortalServer.Endpoint> routes) {
    }
}
