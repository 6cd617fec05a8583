/*
 * Part of the stand-in for the trade portal's web service (see PortalServer.java): directory, product catalogue, notifications and the More screens.
 */

import java.util.Map;

public class Directory {

    static void register(Map<String, PortalServer.Endpoint> routes) {
    }
}
