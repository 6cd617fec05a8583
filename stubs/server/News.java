/*
 * Part of the stand-in for the trade portal's web service (see PortalServer.java): news and web screens.
 *
 *   ws/newsPoly.php     userEmail         -> [{polymer}], each polymer of [news_products] once, in order
 *   ws/newsProduct.php  mobile, polymer   -> [{product}], the products of [news_products] for that polymer
 *   ws/getEvent.php     userEmail         -> [{photo, title, date, type, description, url, phone}] of [news_events]
 *
 * The news pages themselves (news2.php, breaking_news.php, ...) are shown in WebViews and not served.
 */

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class News {

    static void register(Map<String, PortalServer.Endpoint> routes) {
        routes.put("ws/newsPoly.php", News::polymers);
        routes.put("ws/newsProduct.php", News::products);
        routes.put("ws/getEvent.php", News::events);
    }

    static Object polymers(Req r) {
        Set<String> seen = new LinkedHashSet<>();
        for (Map<String, String> row : PortalServer.rows("news_products")) {
            seen.add(row.get("polymer"));
        }
        List<Map<String, Object>> answer = new ArrayList<>();
        for (String polymer : seen) {
            answer.add(Json.obj("polymer", polymer));
        }
        return answer;
    }

    static Object products(Req r) {
        List<Map<String, Object>> answer = new ArrayList<>();
        for (Map<String, String> row : PortalServer.store.table("news_products").where("polymer", r.p("polymer"))) {
            answer.add(Json.obj("product", row.get("product")));
        }
        return answer;
    }

    static Object events(Req r) {
        List<Map<String, String>> answer = new ArrayList<>();
        for (Map<String, String> row : PortalServer.rows("news_events")) {
            answer.add(new LinkedHashMap<>(row));
        }
        return answer;
    }
}
