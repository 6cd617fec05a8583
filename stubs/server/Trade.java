/*
 * Part of the stand-in for the trade portal's web service (see PortalServer.java): trade board: live posts, new post, my posts, responses, leads, buy/sell groups.
 *
 *   ws/getLivePosts.php   type (Buy|Sell), mobile, polytype, product, grade, color, location, category, ids
 *       -> array of live posts (active, not removed) of that type; every filter given (not "Select..."/"All") narrows it;
 *       category matches the poster's category or the material (scrap, dana) of the post's product in filter_products.
 *   ws/getTradeDetail.php ids, mobile -> array with the one live post, or empty.
 *   ws/getMyPosts.php     type (BUY|SELL|all), mobile, deleted (no|yes, default no) [, getLivePosts' filters] -> the
 *       user's posts, each with its response and lead counts.
 *   ws/createPost.php (PostdetailActivity), ws/createTrade.php (Trade_Post) -> ErrorStatus, ErrorMessage; the post is live at once.
 *   ws/rePost.php, ws/editPost.php, ws/removePost.php  post_id, mobile, (price, quantity) -> ErrorStatus, ErrorMessage;
 *       only the owner's own posts change.
 *   ws/getRespTrade.php ids -> responses to that post; ws/getContacts.php mobile -> responses to the user's posts.
 *       A response is seeded or made by a WhatsApp or Call on the post (Hub's ws/tradelog.php).
 *   ws/getSimilarLeads.php ids -> live posts of the same product and the other side (buy <-> sell).
 *   ws/place_bid.php trade_id, mobile, name, amount -> a plain text reply (the app toasts it).
 *   ws/getMyLeads.php mobile, types (receive|given) -> bids on the user's posts / bids the user placed.
 *   ws/tradeuser.php phone -> the trade plan flags: ErrorStatus, ErrorPost, standard stay unpaid ("0").
 */

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Trade {

    static void register(Map<String, PortalServer.Endpoint> routes) {
        routes.put("ws/getLivePosts.php", Trade::livePosts);
        routes.put("ws/getTradeDetail.php", Trade::detail);
        routes.put("ws/getMyPosts.php", Trade::myPosts);
        routes.put("ws/createPost.php", Trade::createPost);
        routes.put("ws/createTrade.php", Trade::createTrade);
        routes.put("ws/rePost.php", r -> change(r, "rePost"));
        routes.put("ws/editPost.php", r -> change(r, "editPost"));
        routes.put("ws/removePost.php", r -> change(r, "removePost"));
        routes.put("ws/getRespTrade.php", r -> PortalServer.store.table("trade_responses").where("trade_id", r.p("ids")));
        routes.put("ws/getContacts.php", Trade::contacts);
        routes.put("ws/getSimilarLeads.php", Trade::similarLeads);
        routes.put("ws/place_bid.php", Trade::placeBid);
        routes.put("ws/getMyLeads.php", Trade::myLeads);
        routes.put("ws/tradeuser.php", Trade::tradeUser);
    }

    static Store.Table posts() {
        return PortalServer.store.table("trade_posts");
    }

    /** A filter value the spinners send that means "any". */
    static boolean any(String v) {
        return v.isEmpty() || v.startsWith("Select") || v.equalsIgnoreCase("All");
    }

    static Object livePosts(Req r) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> row : posts().rows) {
            if (live(row) && (any(r.p("type")) || row.get("type").equalsIgnoreCase(r.p("type"))) && filtered(row, r)) {
                out.add(row);
            }
        }
        return out;
    }

    /** Every filter given (parameter, column) narrows; category also takes the material of the post's product. */
    static boolean filtered(Map<String, String> row, Req r) {
        String[][] filters = {{"polytype", "polytype"}, {"product", "products"}, {"grade", "grade"},
                {"color", "color"}, {"location", "location"}, {"category", "category"}, {"ids", "trade_id"}};
        boolean keep = true;
        for (String[] f : filters) {
            keep = keep && (any(r.p(f[0])) || row.get(f[1]).equalsIgnoreCase(r.p(f[0]))
                    || (f[0].equals("category") && r.p(f[0]).equalsIgnoreCase(materialOf(row.get("products")))));
        }
        return keep;
    }

    /** The board's category spinner (Scrap, Dana, ...) names the material of the post's product (filter_products). */
    static String materialOf(String product) {
        Map<String, String> p = PortalServer.store.table("filter_products").find("name", product);
        return p == null ? "" : p.get("category");
    }

    static Object detail(Req r) {
        List<Map<String, String>> out = new ArrayList<>();
        Map<String, String> row = posts().find("trade_id", r.p("ids"));
        if (row != null && row.get("deleted").equals("no")) {
            out.add(row);
        }
        return out;
    }

    static Object myPosts(Req r) {
        String deleted = r.p("deleted").isEmpty() ? "no" : r.p("deleted");
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> row : posts().where("contact", r.p("mobile"))) {
            if (row.get("deleted").equals(deleted) && (r.p("type").equalsIgnoreCase("all") || row.get("type").equalsIgnoreCase(r.p("type")))
                    && filtered(row, r)) {
                Map<String, String> post = new LinkedHashMap<>(row);
                post.put("response", String.valueOf(PortalServer.store.table("trade_responses").where("trade_id", row.get("trade_id")).size()));
                post.put("leads", String.valueOf(leads(row).size()));
                out.add(post);
            }
        }
        return out;
    }

    /** A post on the board: active (not expired) and not removed. */
    static boolean live(Map<String, String> row) {
        return row.get("deleted").equals("no") && row.get("status").equals("1");
    }

    static List<Map<String, String>> leads(Map<String, String> post) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> row : posts().where("products", post.get("products"))) {
            if (live(row) && !row.get("type").equals(post.get("type"))) {
                out.add(row);
            }
        }
        return out;
    }

    static Object similarLeads(Req r) {
        Map<String, String> post = posts().find("trade_id", r.p("ids"));
        return post == null ? new ArrayList<>() : leads(post);
    }

    static Object createPost(Req r) {
        return insert(r.p("mobile"), r.p("trade_type"), r.p("type"), r.p("product"), r.p("grade"), r.p("color"),
                r.p("location"), r.p("city"), r.p("quantity"), r.p("price"), r.p("requirement"), r.p("category"),
                r.p("company"), r.p("comment"), r.p("uploadImage1"), r.p("payterms"), r.p("delterms"));
    }

    static Object createTrade(Req r) {
        return insert(r.p("contact"), r.p("type"), "", r.p("product_name"), "", "", r.p("state_name"), r.p("city_name"),
                r.p("quantity"), r.p("price"), "", r.p("category_name"), r.p("company"), r.p("comment"), r.p("uploadImage"), "", "");
    }

    static Object insert(String mobile, String type, String polytype, String product, String grade, String color, String location,
                         String city, String quantity, String price, String requirement, String category, String company,
                         String comment, String image, String payterms, String delterms) {
        Map<String, String> user = PortalServer.store.table("users").find("mobile", mobile);
        if (user == null) {
            return PortalServer.status(false, "Mobile number not registered");
        }
        if (product.isEmpty() || quantity.isEmpty() || price.isEmpty() || !(type.equalsIgnoreCase("buy") || type.equalsIgnoreCase("sell"))) {
            return PortalServer.status(false, "Please fill product, quantity, price and buy or sell");
        }
        Map<String, String> row = new HashMap<>();
        String id = String.valueOf(posts().rows.stream().mapToInt(p -> Integer.parseInt(p.get("trade_id"))).max().orElse(100) + 1);
        row.put("trade_id", id);
        row.put("contact", mobile);
        row.put("type", type.toUpperCase());
        row.put("polytype", polytype);
        row.put("products", product);
        row.put("grade", grade);
        row.put("color", color);
        row.put("location", location);
        row.put("city", city);
        row.put("state", location);
        row.put("quantity", quantity);
        row.put("rate", price);
        row.put("over", "no");
        row.put("requirement", requirement);
        row.put("category", category);
        row.put("company", company.isEmpty() ? user.get("company") : company);
        row.put("comment", comment);
        row.put("verified", "1".equals(user.get("verify_profile")) ? "Verified" : "Un-Verified");
        row.put("prime", "0");
        String picture = image.isEmpty() ? "" : "https://galviza.com/uploads/trade_" + id + ".jpg";
        row.put("image1", picture);
        row.put("photo", picture);
        row.put("image11", picture);
        row.put("expired", "no");
        row.put("status", "1");
        row.put("deleted", "no");
        row.put("trade_date", LocalDate.now().toString());
        row.put("trade_time", LocalTime.now().format(DateTimeFormatter.ofPattern("HH:mm")));
        row.put("payment_terms", payterms);
        row.put("delivery_terms", delterms);
        posts().insert(row);
        return PortalServer.status(true, "Your post is live on the trade board");
    }

    static Object change(Req r, String what) {
        Map<String, String> row = posts().find("trade_id", r.p("post_id"));
        if (row == null || !row.get("contact").equals(r.p("mobile"))) {
            return PortalServer.status(false, "Post not found");
        }
        if (what.equals("removePost")) {
            row.put("deleted", "yes");
            row.put("status", "0");
            return PortalServer.status(true, "Post removed");
        }
        if (r.p("price").isEmpty()) {
            return PortalServer.status(false, "Type Your Price");
        }
        row.put("rate", r.p("price"));
        if (what.equals("editPost")) {
            if (!r.p("quantity").isEmpty()) {
                row.put("quantity", r.p("quantity"));
            }
            return PortalServer.status(true, "Post updated");
        }
        row.put("deleted", "no");
        row.put("status", "1");
        row.put("expired", "no");
        row.put("trade_date", LocalDate.now().toString());
        return PortalServer.status(true, "Post is live again");
    }

    static Object contacts(Req r) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> post : posts().where("contact", r.p("mobile"))) {
            out.addAll(PortalServer.store.table("trade_responses").where("trade_id", post.get("trade_id")));
        }
        return out;
    }

    static Object placeBid(Req r) {
        Map<String, String> post = posts().find("trade_id", r.p("trade_id"));
        if (post == null || !post.get("deleted").equals("no")) {
            return "This offer is no longer available";
        }
        if (r.p("amount").isEmpty() || PortalServer.store.table("users").find("mobile", r.p("mobile")) == null) {
            return "Bid not placed";
        }
        Map<String, String> bid = new HashMap<>();
        bid.put("trade_id", r.p("trade_id"));
        bid.put("from_mobile", r.p("mobile"));
        bid.put("from_name", r.p("name"));
        bid.put("amount", r.p("amount"));
        bid.put("createDate", LocalDate.now().toString());
        PortalServer.store.table("trade_bids").insert(bid);
        return "Your bid of Rs." + r.p("amount") + " is sent to " + post.get("company");
    }

    static Object myLeads(Req r) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> bid : PortalServer.rows("trade_bids")) {
            Map<String, String> post = posts().find("trade_id", bid.get("trade_id"));
            if (post == null) {
                continue;
            }
            boolean received = post.get("contact").equals(r.p("mobile"));
            boolean given = bid.get("from_mobile").equals(r.p("mobile"));
            if (r.p("types").equals("receive") ? received : given) {
                Map<String, String> owner = PortalServer.store.table("users").find("mobile", post.get("contact"));
                Map<String, String> lead = new LinkedHashMap<>(bid);
                lead.put("products", post.get("products"));
                lead.put("to_mobile", post.get("contact"));
                lead.put("to_name", owner == null ? post.get("company") : owner.get("name"));
                out.add(lead);
            }
        }
        return out;
    }

    static Object tradeUser(Req r) {
        Map<String, String> user = PortalServer.store.table("users").find("mobile", r.p("phone", "mobile"));
        Map<String, Object> answer = Json.obj("ErrorStatus", "0", "ErrorMessage",
                user == null ? "Mobile number not registered" : "Plz Check Subscription Plan in Payment Option to trade on the exchange");
        answer.put("ErrorPost", "0");
        answer.put("standard", "0");
        return answer;
    }
}
