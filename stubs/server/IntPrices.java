/*
 * Part of the stand-in for the trade portal's web service (see PortalServer.java): international prices and indexes.
 */

import java.util.Map;

public class IntPrices {

    static void register(Map<String, PortalServer.Endpoint> routes) {
    }
}
