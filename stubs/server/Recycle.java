/*
 * Part of the stand-in for the trade portal's web service (see PortalServer.java): recycle market and used machines.
 */

import java.util.Map;

public class Recycle {

    static void register(Map<String, PortalServer.Endpoint> routes) {
    }
}
