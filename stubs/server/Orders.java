/*
 * Part of the stand-in for the trade portal's web service (see PortalServer.java): orders, bids and
 * parties (MyOrdersFrag, MyOrders, OrderDetails, NewOrderActvity, OrderCompanyFrag, OrderListFrag,
 * OfferlistAdapter, OrderOfferFrag, OrderOfferRecFrag, PartyListActivity, PartyListFrag,
 * AddPartyActivity, SelectPartyListActivity). Tables in orders-data.txt: [order_posts] (one row an
 * order; status "1" open, "0" closed), [order_offers] (one row a bid: from = bidder, to = the
 * order's owner; status Pending / Accepted / Rejected), [order_parties] (a user's saved parties).
 *
 *   ws/userTrade.php        the order form's 23 fields (two Base64 images) -> ErrorStatus/ErrorMessage
 *   ws/myTradelist.php      type, mobile [, ids, polytype, product, grade, color, location] -> the user's
 *                           orders of that type (BUY/SELL)
 *   ws/deleteOrder.php      post_id, mobile -> closes the user's order
 *   ws/set_party_order.php  parties (comma-joined mobiles), mobile -> the user's latest order is
 *                           shown to those parties only
 *   ws/getOrderCompany.php  mobile -> companies with open orders the user may see (id, company_name, photo, total_qty)
 *   ws/userTradeList.php    company_id, type (Buy/Sell), mobile and filters (category: the order's
 *                           material, kept when it was placed) -> that company's open orders
 *   ws/rePost.php           post_id (one of the user's orders), price, mobile -> the order is open
 *                           again at that price; any other post_id is the trade board's (Trade.java)
 *   uploads/order_<id>_<n>.png  a picture posted with order <id>, as posted
 *   ws/offer_request.php    trade_id, mobile, name, customer_id, edit_comments, amount, edit_qtys -> text
 *   ws/myTradeoffers.php    mobile, types -> offers the user sent with that status
 *   ws/myTradeoffersRec.php mobile, types -> offers on the user's orders with that status
 *   ws/getTradeOffers.php   type, mobile, ids -> offers on the user's order(s) of that type
 *   ws/updateOffer.php      mobile, status (Accepted/Rejected), orderid (bid id), reason -> the order's
 *                           owner decides; an accepted quantity moves from pending to completed
 *   ws/getUserlist.php      mobile, poly -> the user's parties
 *   ws/getUserDetail.php    type (a mobile), mobile -> that registered user, or []
 *   ws/addUser.php          mobile, to_mobile, to_name, comment, state, gst, company, city -> a new party
 *   ws/removeUser.php       post_id, mobile -> the party is gone
 */

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Orders {

    static void register(Map<String, PortalServer.Endpoint> routes) {
        routes.put("ws/userTrade.php", Orders::newOrder);
        routes.put("ws/myTradelist.php", Orders::myOrders);
        routes.put("ws/deleteOrder.php", Orders::closeOrder);
        routes.put("ws/set_party_order.php", Orders::setParties);
        routes.put("ws/getOrderCompany.php", Orders::companies);
        routes.put("ws/userTradeList.php", Orders::companyOrders);
        routes.put("ws/offer_request.php", Orders::offer);
        routes.put("ws/myTradeoffers.php", r -> offers("from_mobile", r.p("mobile"), r.p("types"), "", ""));
        routes.put("ws/myTradeoffersRec.php", r -> offers("to_mobile", r.p("mobile"), r.p("types"), "", ""));
        routes.put("ws/getTradeOffers.php", r -> offers("to_mobile", r.p("mobile"), "", r.p("ids"), r.p("type")));
        routes.put("ws/updateOffer.php", Orders::updateOffer);
        routes.put("ws/getUserlist.php", Orders::parties);
        routes.put("ws/getUserDetail.php", Orders::userDetail);
        routes.put("ws/addUser.php", Orders::addParty);
        routes.put("ws/removeUser.php", Orders::removeParty);
        // rePost.php is also the trade board's route, registered before this one (PortalServer.routes).
        PortalServer.Endpoint tradeRePost = routes.get("ws/rePost.php");
        routes.put("ws/rePost.php", r -> ownOrder(r) != null ? rePost(r) : tradeRePost.answer(r));
    }

    static Store.Table posts() {
        return PortalServer.store.table("order_posts");
    }

    static Store.Table bids() {
        return PortalServer.store.table("order_offers");
    }

    static Store.Table parties() {
        return PortalServer.store.table("order_parties");
    }

    static Map<String, String> user(String mobile) {
        return PortalServer.store.table("users").find("mobile", mobile);
    }

    static String today(String pattern) {
        return new SimpleDateFormat(pattern).format(new Date());
    }

    static Object newOrder(Req r) {
        Map<String, String> u = user(r.p("mobile"));
        if (u == null) {
            return PortalServer.status(false, "Please sign in again");
        }
        if (r.p("price").isEmpty() || r.p("quantity").isEmpty() || r.p("product").isEmpty() || r.p("category").isEmpty()) {
            return PortalServer.status(false, "Please fill product, quantity, price and date");
        }
        if (!r.p("quantity").matches("\\d+") || !r.p("price").matches("\\d+(\\.\\d+)?")) {
            return PortalServer.status(false, "Quantity and price must be numbers");
        }
        String type = r.p("trade_type").toUpperCase().contains("SELL") ? "SELL" : "BUY";
        Map<String, String> row = new HashMap<>();
        row.put("user_id", u.get("id"));
        row.put("mobile", u.get("mobile"));
        row.put("post_by", u.get("name"));
        row.put("contact", u.get("mobile"));
        row.put("company", r.p("company").isEmpty() ? u.get("company") : r.p("company"));
        row.put("type", type);
        row.put("products", r.p("product"));
        row.put("polytype", r.p("type"));
        row.put("grade", r.p("grade"));
        row.put("color", r.p("color"));
        row.put("state", r.p("location"));
        row.put("location", r.p("location"));
        row.put("city", r.p("city"));
        row.put("quantity", r.p("quantity"));
        row.put("completed_qty", "0");
        row.put("pending_qty", r.p("quantity"));
        row.put("rate", r.p("price"));
        row.put("avg_rate", "0");
        row.put("payment_terms", r.p("payterms"));
        row.put("delivery_terms", r.p("delterms"));
        row.put("requirement", r.p("requirement"));
        row.put("comment", r.p("comment"));
        row.put("category", r.p("category"));
        row.put("material", material(r));
        row.put("exp_date", r.p("category"));
        row.put("profile", r.p("profile"));
        row.put("counter_offer", r.p("counter_offer").toLowerCase().startsWith("y") || r.p("counter_offer").equals("1") ? "1" : "0");
        row.put("market_type", r.p("market_type"));
        row.put("trade_date", today("dd MMM yyyy"));
        row.put("status", "1");
        Map<String, String> saved = posts().insert(row);
        saved.put("trade_id", saved.get("id"));
        saved.put("image1", image(r.p("uploadImage1"), saved.get("id"), 1));
        saved.put("photo", image(r.p("uploadImage2"), saved.get("id"), 2));
        return PortalServer.status(true, "Order #" + saved.get("id") + " placed");
    }

    /**
     * The material (scrap, dana) an order is placed with: its product's in the filter lists, or for
     * a typed product name, that of the listed product whose grade the form sent (the form's grades
     * are those of the product chosen in it), of the order's plastic type first.
     */
    static String material(Req r) {
        Store.Table products = PortalServer.store.table("filter_products");
        Map<String, String> product = products.find("name", r.p("product"));
        if (product == null) {
            for (Map<String, String> grade : PortalServer.store.table("filter_grades").where("name", r.p("grade"))) {
                Map<String, String> of = products.find("name", grade.get("product"));
                if (of != null && (product == null || of.get("polytype").equalsIgnoreCase(r.p("type")))) {
                    product = of;
                }
            }
        }
        return product != null ? product.get("category") : "";
    }

    /** A picture sent as Base64 is kept and served at its upload address, as Recycle.upload does. */
    static String image(String base64, String id, int n) {
        if (base64.isEmpty()) {
            return "";
        }
        final byte[] bytes = Base64.getMimeDecoder().decode(base64);
        PortalServer.log("order " + id + " image " + n + ": " + bytes.length + " bytes");
        String name = "uploads/order_" + id + "_" + n + ".png";
        PortalServer.ROUTES.put(name, r -> bytes);
        return "https://tradeportal.example/" + name;
    }

    static Object myOrders(Req r) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> row : posts().where("mobile", r.p("mobile"))) {
            if (row.get("type").equalsIgnoreCase(r.p("type")) && (r.p("ids").isEmpty() || r.p("ids").equals(row.get("trade_id")))
                    && matches(row, "polytype", r.p("polytype")) && matches(row, "products", r.p("product"))
                    && matches(row, "grade", r.p("grade")) && matches(row, "color", r.p("color"))
                    && matches(row, "location", r.p("location"))) {
                out.add(0, row);
            }
        }
        return out;
    }

    /** rePost.php's order case: a post_id naming one of the user's orders and none of the user's trade posts. */
    static Map<String, String> ownOrder(Req r) {
        Map<String, String> order = posts().find("trade_id", r.p("post_id"));
        Map<String, String> post = Trade.posts().find("trade_id", r.p("post_id"));
        boolean mine = order != null && order.get("mobile").equals(r.p("mobile"));
        return mine && (post == null || !r.p("mobile").equals(post.get("contact"))) ? order : null;
    }

    /** The order is open again at the new price, dated today. */
    static Object rePost(Req r) {
        Map<String, String> row = ownOrder(r);
        if (!r.p("price").matches("\\d+(\\.\\d+)?")) {
            return PortalServer.status(false, "Type Your Price");
        }
        row.put("rate", r.p("price"));
        row.put("status", "1");
        row.put("trade_date", today("dd MMM yyyy"));
        return PortalServer.status(true, "Order #" + row.get("trade_id") + " re-posted at " + r.p("price"));
    }

    static Object closeOrder(Req r) {
        Map<String, String> row = posts().find("trade_id", r.p("post_id"));
        if (row == null || !row.get("mobile").equals(r.p("mobile"))) {
            return PortalServer.status(false, "No such order of yours");
        }
        if ("0".equals(row.get("status"))) {
            return PortalServer.status(false, "Offer Already Closed");
        }
        row.put("status", "0");
        return PortalServer.status(true, "Order #" + row.get("trade_id") + " closed");
    }

    static Object setParties(Req r) {
        List<Map<String, String>> mine = posts().where("mobile", r.p("mobile"));
        if (mine.isEmpty() || r.p("parties").isEmpty()) {
            return PortalServer.status(false, mine.isEmpty() ? "No order to share" : "Select parties");
        }
        Map<String, String> latest = mine.get(mine.size() - 1);
        latest.put("parties", r.p("parties"));
        return PortalServer.status(true, "Order #" + latest.get("trade_id") + " shared with " + r.p("parties").split(",").length + " parties");
    }

    /** An open order the user may see: public ones, own ones, and those shared with the user. */
    static boolean visible(Map<String, String> row, String mobile) {
        if (!"1".equals(row.get("status"))) {
            return false;
        }
        if (!row.get("market_type").toLowerCase().contains("parties") || row.get("mobile").equals(mobile)) {
            return true;
        }
        return ("," + row.get("parties") + ",").contains("," + mobile + ",");
    }

    static Object companies(Req r) {
        Map<String, Map<String, Object>> byCompany = new LinkedHashMap<>();
        for (Map<String, String> row : posts().rows) {
            if (!visible(row, r.p("mobile"))) {
                continue;
            }
            Map<String, Object> c = byCompany.get(row.get("user_id"));
            if (c == null) {
                c = Json.obj("id", row.get("user_id"), "company_name", row.get("company"),
                        "photo", "https://tradeportal.example/logos/" + row.get("user_id") + ".png", "total_qty", "0");
                byCompany.put(row.get("user_id"), c);
            }
            c.put("total_qty", String.valueOf(Long.parseLong((String) c.get("total_qty")) + Long.parseLong(row.get("pending_qty"))));
        }
        return new ArrayList<>(byCompany.values());
    }

    static Object companyOrders(Req r) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> row : posts().where("user_id", r.p("company_id"))) {
            if (visible(row, r.p("mobile")) && row.get("type").equalsIgnoreCase(r.p("type"))
                    && matches(row, "polytype", r.p("polytype")) && matches(row, "products", r.p("product"))
                    && matches(row, "grade", r.p("grade")) && matches(row, "color", r.p("color"))
                    && matches(row, "location", r.p("location")) && matches(row, "material", r.p("category"))) {
                out.add(0, row);
            }
        }
        return out;
    }

    /** An empty or "Select ..." filter takes every row. */
    static boolean matches(Map<String, String> row, String column, String filter) {
        return filter.isEmpty() || filter.startsWith("Select") || filter.equalsIgnoreCase(row.get(column));
    }

    static Object offer(Req r) {
        Map<String, String> post = posts().find("trade_id", r.p("trade_id"));
        Map<String, String> from = user(r.p("mobile"));
        if (post == null || from == null || !visible(post, r.p("mobile"))) {
            return "fail: no such open order";
        }
        if (post.get("mobile").equals(r.p("mobile"))) {
            return "fail: this is your own order";
        }
        if (!r.p("amount").matches("\\d+(\\.\\d+)?") || !r.p("edit_qtys").matches("\\d+")) {
            return "fail: enter rate and quantity";
        }
        if (Long.parseLong(r.p("edit_qtys")) > Long.parseLong(post.get("pending_qty"))) {
            return "fail: only " + post.get("pending_qty") + " kg pending";
        }
        Map<String, String> bid = new HashMap<>();
        bid.put("trade_id", post.get("trade_id"));
        bid.put("from_mobile", from.get("mobile"));
        bid.put("from_name", from.get("name"));
        bid.put("to_mobile", post.get("mobile"));
        bid.put("to_name", post.get("post_by"));
        bid.put("amount", r.p("amount"));
        bid.put("quantity", r.p("edit_qtys"));
        bid.put("comments", r.p("edit_comments"));
        bid.put("status", "Pending");
        bid.put("status_date", today("dd MMM yyyy"));
        Map<String, String> saved = bids().insert(bid);
        saved.put("bid_id", saved.get("id"));
        return "success: offer #" + saved.get("id") + " sent for order #" + post.get("trade_id");
    }

    /** Offers by side (from_mobile / to_mobile), with status, order and order type (each: all when empty). */
    static Object offers(String side, String mobile, String status, String tradeId, String type) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> bid : bids().where(side, mobile)) {
            if ((status.isEmpty() || status.equalsIgnoreCase(bid.get("status")))
                    && (tradeId.isEmpty() || tradeId.equals(bid.get("trade_id")))) {
                Map<String, String> row = new LinkedHashMap<>(posts().find("trade_id", bid.get("trade_id")));
                row.putAll(bid);
                if (type.isEmpty() || type.equalsIgnoreCase(row.get("type"))) {
                    out.add(0, row);
                }
            }
        }
        return out;
    }

    static Object updateOffer(Req r) {
        Map<String, String> bid = bids().find("bid_id", r.p("orderid"));
        String status = r.p("status");
        if (bid == null || !bid.get("to_mobile").equals(r.p("mobile"))) {
            return PortalServer.status(false, "No such offer on your orders");
        }
        if (!"Pending".equals(bid.get("status")) || !(status.equals("Accepted") || status.equals("Rejected"))) {
            return PortalServer.status(false, "Offer is " + bid.get("status"));
        }
        if (status.equals("Rejected") && r.p("reason").length() < 2) {
            return PortalServer.status(false, "Please Type Reason in Comment");
        }
        if (status.equals("Accepted")) {
            Map<String, String> post = posts().find("trade_id", bid.get("trade_id"));
            long qty = Long.parseLong(bid.get("quantity"));
            post.put("completed_qty", String.valueOf(Long.parseLong(post.get("completed_qty")) + qty));
            post.put("pending_qty", String.valueOf(Math.max(0, Long.parseLong(post.get("pending_qty")) - qty)));
            post.put("avg_rate", bid.get("amount"));
        }
        bid.put("status", status);
        bid.put("status_by", user(r.p("mobile")).get("name"));
        bid.put("status_date", today("dd MMM yyyy"));
        bid.put("reason", r.p("reason"));
        return PortalServer.status(true, "Offer #" + bid.get("bid_id") + " " + status);
    }

    static Object parties(Req r) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> row : parties().where("mobile", r.p("mobile"))) {
            if (r.p("poly").isEmpty() || r.p("poly").equalsIgnoreCase(row.get("item"))) {
                out.add(row);
            }
        }
        return out;
    }

    static Object userDetail(Req r) {
        List<Object> out = new ArrayList<>();
        Map<String, String> u = user(r.p("type"));
        if (u != null) {
            out.add(Json.obj("name", u.get("name"), "state", u.get("state"), "district", u.get("city"),
                    "gst_no", u.get("gst_no"), "company_name", u.get("company")));
        }
        return out;
    }

    static Object addParty(Req r) {
        String to = r.p("to_mobile");
        if (user(r.p("mobile")) == null) {
            return PortalServer.status(false, "Please sign in again");
        }
        if (!to.matches("\\d{10}") || r.p("to_name").isEmpty()) {
            return PortalServer.status(false, "Enter party name and 10 digit mobile number");
        }
        if (to.equals(r.p("mobile"))) {
            return PortalServer.status(false, "You cannot add yourself as a party");
        }
        for (Map<String, String> row : parties().where("mobile", r.p("mobile"))) {
            if (to.equals(row.get("to_mobile"))) {
                return PortalServer.status(false, row.get("to_name") + " is already your party");
            }
        }
        Map<String, String> row = new HashMap<>();
        row.put("mobile", r.p("mobile"));
        row.put("to_mobile", to);
        row.put("to_name", r.p("to_name"));
        row.put("company", r.p("company"));
        row.put("state", r.p("state"));
        row.put("city", r.p("city"));
        row.put("gst", r.p("gst"));
        row.put("comment", r.p("comment"));
        row.put("item", "");
        parties().insert(row);
        return PortalServer.status(true, r.p("to_name") + " added to your parties");
    }

    static Object removeParty(Req r) {
        Map<String, String> row = parties().find("id", r.p("post_id"));
        if (row == null || !row.get("mobile").equals(r.p("mobile"))) {
            return PortalServer.status(false, "No such party");
        }
        parties().remove("id", r.p("post_id"));
        return PortalServer.status(true, row.get("to_name") + " removed from your parties");
    }
}
