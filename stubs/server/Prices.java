/*
 * Part of the stand-in for the trade portal's web service (see PortalServer.java): domestic prices, price detail, watchlist, dana lists and similar offers.
 *
 *   ws/getPrices.php, ws/getPricesNew.php  category (scrap|dana), color, grade, polytype /
 *       polytype2 (item_type), product (item), location; empty, "Select ..." or "All" filters pass
 *       -> array of price rows.
 *   ws/getItemDetail.php  userEmail, itemname, grade, location, item_type, color -> the row's
 *       current price then its history, each with list_date2, rate and watch (1 when watched);
 *       for an index (IntPrices), its rows as getIndexDetail.php lists them, with differ and watch.
 *   ws/addwatchlist.php  item_id, type, phone; ws/delwatchlist.php  item_id (= listid), phone
 *       -> {ErrorStatus, ErrorMessage}; ws/watchlist.php  phone -> the watched rows + listid: price rows,
 *       indexes and (type international, item_type "INT") international prices, each at its latest price.
 *   ws/priceTrade.php  type (buy|sell), pid, mobile, price, txtQty -> a new offer on that price (or index);
 *       fails for an unknown or unverified user, an empty price or an unknown price.
 *   ws/getSimilarOffers.php  ids (a pricelist_id when type=price, else the trade_id of an offer or of a
 *       trade post, Trade's [trade_posts]) -> the offers on the same polymer and product.
 *   ws/getPolymer.php  category (dana|scrap|index), userEmail -> array of {item_type}.
 */

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Prices {

    static void register(Map<String, PortalServer.Endpoint> routes) {
        routes.put("ws/getPrices.php", Prices::prices);
        routes.put("ws/getPricesNew.php", Prices::prices);
        routes.put("ws/getItemDetail.php", Prices::detail);
        routes.put("ws/addwatchlist.php", Prices::addWatch);
        routes.put("ws/delwatchlist.php", Prices::removeWatch);
        routes.put("ws/watchlist.php", Prices::watchlist);
        routes.put("ws/priceTrade.php", Prices::priceTrade);
        routes.put("ws/getSimilarOffers.php", Prices::similar);
        routes.put("ws/getPolymer.php", Prices::polymers);
    }

    /** A filter the spinners send that means "any" (Trade.any: empty, "Select ..." or "All") takes every row. */
    static boolean matches(String filter, String value) {
        return Trade.any(filter) || filter.equalsIgnoreCase(value);
    }

    static Object prices(Req r) {
        String category = r.p("category").isEmpty() ? "scrap" : r.p("category");
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> row : PortalServer.rows("price_rows")) {
            if (matches(category, row.get("category")) && matches(r.p("color"), row.get("color"))
                    && matches(r.p("grade"), row.get("grade")) && matches(r.p("polytype"), row.get("item_type"))
                    && matches(r.p("polytype2"), row.get("item_type")) && matches(r.p("product"), row.get("item"))
                    && matches(r.p("location"), row.get("location"))) {
                out.add(row);
            }
        }
        return out;
    }

    static boolean watched(String phone, String pricelistId) {
        for (Map<String, String> w : PortalServer.rows("price_watch")) {
            if (w.get("phone").equals(phone) && w.get("pricelist_id").equals(pricelistId)) {
                return true;
            }
        }
        return false;
    }

    static Object detail(Req r) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> row : PortalServer.rows("price_rows")) {
            if (row.get("item").equalsIgnoreCase(r.p("itemname")) && matches(r.p("grade"), row.get("grade"))
                    && matches(r.p("location"), row.get("location")) && matches(r.p("item_type"), row.get("item_type"))
                    && matches(r.p("color"), row.get("color"))) {
                String watch = watched(r.p("userEmail"), row.get("pricelist_id")) ? "1" : "0";
                Map<String, String> now = new LinkedHashMap<>(row);
                now.put("list_date2", row.get("trade_date"));
                now.put("watch", watch);
                out.add(now);
                for (Map<String, String> h : PortalServer.store.table("price_history").where("pricelist_id", row.get("pricelist_id"))) {
                    Map<String, String> earlier = new LinkedHashMap<>(now);
                    earlier.putAll(h);
                    out.add(earlier);
                }
                break;
            }
        }
        if (out.isEmpty()) {
            // An index (the index screens watch and offer on it as a domestic item): its rows, newest first.
            out = IntPrices.indexDetail(r);
            for (Map<String, String> row : out) {
                row.put("differ", row.get("changes"));
                row.put("watch", watched(r.p("userEmail"), out.get(0).get("pricelist_id")) ? "1" : "0");
            }
        }
        return out;
    }

    /** A price row, else an index's (IntPrices; the index screens post their offers and watches here too). */
    static Map<String, String> price(String id) {
        Map<String, String> price = PortalServer.store.table("price_rows").find("pricelist_id", id);
        return price != null ? price : IntPrices.index(id);
    }

    static Object addWatch(Req r) {
        String phone = r.p("phone");
        String id = r.p("item_id");
        if (PortalServer.store.table("users").find("mobile", phone) == null) {
            return PortalServer.status(false, "Please sign in");
        }
        if (r.p("type").startsWith("domestic") && price(id) == null) {
            return PortalServer.status(false, "No such price");
        }
        if (watched(phone, id)) {
            return PortalServer.status(false, "Already in your watchlist");
        }
        Store.Table watch = PortalServer.store.table("price_watch");
        int next = 0;
        for (Map<String, String> w : watch.rows) {
            next = Math.max(next, Integer.parseInt(w.get("listid")));
        }
        Map<String, String> row = new LinkedHashMap<>();
        row.put("listid", String.valueOf(next + 1));
        row.put("phone", phone);
        row.put("pricelist_id", id);
        row.put("type", r.p("type"));
        watch.insert(row);
        return PortalServer.status(true, "Added to your watchlist");
    }

    static Object removeWatch(Req r) {
        Store.Table watch = PortalServer.store.table("price_watch");
        Map<String, String> row = watch.find("listid", r.p("item_id"));
        if (row == null || !row.get("phone").equals(r.p("phone"))) {
            return PortalServer.status(false, "Not in your watchlist");
        }
        watch.rows.remove(row);
        return PortalServer.status(true, "Removed from your watchlist");
    }

    static Object watchlist(Req r) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> w : PortalServer.store.table("price_watch").where("phone", r.p("phone"))) {
            Map<String, String> price = PortalServer.store.table("price_rows").find("pricelist_id", w.get("pricelist_id"));
            if (price == null) {
                // An international price or an index, as IntPrices shows it.
                price = IntPrices.watchRow(w.get("pricelist_id"), w.get("type").equals("international"));
            }
            if (price != null) {
                Map<String, String> row = new LinkedHashMap<>(price);
                row.put("listid", w.get("listid"));
                out.add(row);
            }
        }
        return out;
    }

    static Object priceTrade(Req r) {
        Map<String, String> user = PortalServer.store.table("users").find("mobile", r.p("mobile"));
        if (user == null) {
            return PortalServer.status(false, "Please sign in");
        }
        if (!"1".equals(user.get("verify_profile"))) {
            return PortalServer.status(false, "Please verify your profile to post offers");
        }
        Map<String, String> price = price(r.p("pid"));
        if (price == null) {
            return PortalServer.status(false, "No such price");
        }
        try {
            Double.parseDouble(r.p("price"));
        } catch (NumberFormatException e) {
            return PortalServer.status(false, "Please type a price");
        }
        Store.Table offers = PortalServer.store.table("price_offers");
        int next = 0;
        for (Map<String, String> o : offers.rows) {
            next = Math.max(next, Integer.parseInt(o.get("trade_id")));
        }
        String type = r.p("type").toUpperCase();
        Map<String, String> row = new LinkedHashMap<>();
        row.put("trade_id", String.valueOf(next + 1));
        row.put("pricelist_id", price.get("pricelist_id"));
        row.put("type", type);
        row.put("polytype", price.get("item_type"));
        row.put("products", price.get("item"));
        row.put("color", price.get("color"));
        row.put("grade", price.get("grade"));
        row.put("company", user.get("company"));
        row.put("location", user.get("city"));
        row.put("quantity", r.p("txtQty"));
        row.put("rate", r.p("price"));
        row.put("expired", "no");
        row.put("mobile", user.get("mobile"));
        offers.insert(row);
        return PortalServer.status(true, "Your " + r.p("type") + " offer is posted");
    }

    static Object similar(Req r) {
        String polytype;
        String products;
        if (r.p("type").equals("price")) {
            Map<String, String> price = PortalServer.store.table("price_rows").find("pricelist_id", r.p("ids"));
            polytype = price == null ? null : price.get("item_type");
            products = price == null ? null : price.get("item");
        } else {
            Map<String, String> offer = PortalServer.store.table("price_offers").find("trade_id", r.p("ids"));
            if (offer == null) {
                offer = PortalServer.store.table("trade_posts").find("trade_id", r.p("ids"));
            }
            polytype = offer == null ? null : offer.get("polytype");
            products = offer == null ? null : offer.get("products");
        }
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> o : PortalServer.rows("price_offers")) {
            if (o.get("polytype").equals(polytype) && o.get("products").equals(products)) {
                out.add(o);
            }
        }
        return out;
    }

    static Object polymers(Req r) {
        List<Object> out = new ArrayList<>();
        if (r.p("category").equals("index")) {
            for (Map<String, String> g : PortalServer.rows("price_index_groups")) {
                out.add(new LinkedHashMap<>(g));
            }
            return out;
        }
        List<String> seen = new ArrayList<>();
        for (Map<String, String> row : PortalServer.rows("price_rows")) {
            if (matches(r.p("category"), row.get("category")) && !seen.contains(row.get("item_type"))) {
                seen.add(row.get("item_type"));
                out.add(Json.obj("item_type", row.get("item_type")));
            }
        }
        return out;
    }
}
