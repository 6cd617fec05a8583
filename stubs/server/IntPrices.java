/*
 * Part of the stand-in for the trade portal's web service (see PortalServer.java): international prices and indexes.
 * Data: [intl_prices] and [index_prices] in intprices-data.txt, one row per price and trade date (yyyy-MM-dd).
 *
 *   ws/getPolymer2.php        userEmail -> [{name}], the polymer types of the international prices
 *   ws/getIntPrices.php       type, state, mobile, color, grade, polytype, product, location (empty, "All" or
 *                             "Select ..." = any)
 *                             -> the latest price of each matching item: id, item, polytype, grade, color, location,
 *                             trade_date, rate, changes (against its previous price), trend (up / down / same)
 *   ws/getinterItem.php       userEmail -> [{item, rate}], the latest price of every item
 *   ws/getinterItemDetail.php userEmail, itemname -> the item's prices, newest first: interpricelist_id, item, grade,
 *                             location, rate, list_date2, trend, watch ("1" when on the user's watchlist)
 *   ws/getIndexes.php         type, mobile, state, priceset (d1, d7, d15, d30, d100 = 10 days, d200 = 20 days) or
 *                             sel_date (dd/MM/yyyy), polytype, color, grade, product (the product an index follows),
 *                             location
 *                             -> the latest row of each matching index: pricelist_id, item, item_type, grade, color,
 *                             location, trade_date, rate, changes (against its rate on the compared day: that many
 *                             days before the newest trade date, or the picked date), trend
 *   ws/getIndexDetail.php     userEmail, itemname, grade, location, item_type, color -> the index's rows, newest
 *                             first: pricelist_id, item, grade, location, rate, price_range, price_sell, trade_date,
 *                             list_date2, trend
 *
 * The watchlist ("watch") is read from Prices' [price_watch] table (pricelist_id, type, phone); Prices'
 * addwatchlist.php and priceTrade.php find an index by its pricelist_id through index() (ids apart from price_rows'),
 * and its watchlist.php lists watched indexes and international prices through watchRow().
 */

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class IntPrices {

    static final DateTimeFormatter SHOWN = DateTimeFormatter.ofPattern("dd-MM-yyyy");
    static final DateTimeFormatter PICKED = DateTimeFormatter.ofPattern("dd/MM/yyyy");

    static void register(Map<String, PortalServer.Endpoint> routes) {
        routes.put("ws/getPolymer2.php", IntPrices::polymers);
        routes.put("ws/getIntPrices.php", IntPrices::intPrices);
        routes.put("ws/getinterItem.php", IntPrices::interItems);
        routes.put("ws/getinterItemDetail.php", IntPrices::interItemDetail);
        routes.put("ws/getIndexes.php", IntPrices::indexes);
        routes.put("ws/getIndexDetail.php", IntPrices::indexDetail);
    }

    static Object polymers(Req r) {
        List<String> names = new ArrayList<>();
        for (Map<String, String> row : PortalServer.rows("intl_prices")) {
            if (!names.contains(row.get("polytype"))) {
                names.add(row.get("polytype"));
            }
        }
        List<Map<String, Object>> out = new ArrayList<>();
        for (String n : names) {
            out.add(Json.obj("name", n));
        }
        return out;
    }

    static Object intPrices(Req r) {
        List<Map<String, String>> out = new ArrayList<>();
        for (List<Map<String, String>> rows : series("intl_prices", "item").values()) {
            Map<String, String> latest = rows.get(0);
            if (matches(latest, r.p("polytype"), "polytype") && matches(latest, r.p("product"), "item")
                    && matches(latest, r.p("grade"), "grade") && matches(latest, r.p("color"), "color")
                    && matches(latest, r.p("location"), "location")) {
                Map<String, String> row = shown(latest);
                change(row, latest, rows.size() > 1 ? rows.get(1) : latest);
                out.add(row);
            }
        }
        return out;
    }

    static Object interItems(Req r) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (List<Map<String, String>> rows : series("intl_prices", "item").values()) {
            out.add(Json.obj("item", rows.get(0).get("item"), "rate", rows.get(0).get("rate")));
        }
        return out;
    }

    static Object interItemDetail(Req r) {
        List<Map<String, String>> rows = series("intl_prices", "item").get(r.p("itemname"));
        List<Map<String, String>> out = new ArrayList<>();
        for (int i = 0; rows != null && i < rows.size(); i++) {
            Map<String, String> row = shown(rows.get(i));
            row.put("interpricelist_id", rows.get(i).get("id"));
            change(row, rows.get(i), i + 1 < rows.size() ? rows.get(i + 1) : rows.get(i));
            row.put("watch", watched(rows.get(i).get("id"), "international", r.p("userEmail")) ? "1" : "0");
            out.add(row);
        }
        return out;
    }

    static Object indexes(Req r) {
        LocalDate compared;
        if (!r.p("sel_date").isEmpty()) {
            compared = LocalDate.parse(r.p("sel_date"), PICKED);
        } else {
            int days = Map.of("d1", 1, "d7", 7, "d15", 15, "d30", 30, "d100", 10, "d200", 20)
                    .getOrDefault(r.p("priceset"), 1);
            LocalDate newest = LocalDate.MIN;
            for (Map<String, String> row : PortalServer.rows("index_prices")) {
                newest = LocalDate.parse(row.get("trade_date")).isAfter(newest) ? LocalDate.parse(row.get("trade_date")) : newest;
            }
            compared = newest.minusDays(days);
        }
        List<Map<String, String>> out = new ArrayList<>();
        for (List<Map<String, String>> rows : series("index_prices", "item", "grade", "location", "item_type", "color").values()) {
            Map<String, String> latest = rows.get(0);
            if (matches(latest, r.p("polytype"), "item_type") && matches(latest, r.p("product"), "product")
                    && matches(latest, r.p("grade"), "grade") && matches(latest, r.p("color"), "color")
                    && matches(latest, r.p("location"), "location")) {
                // The compared rate: the last one on or before the compared day, else the oldest known.
                Map<String, String> base = rows.get(rows.size() - 1);
                for (Map<String, String> row : rows) {
                    if (!LocalDate.parse(row.get("trade_date")).isAfter(compared)) {
                        base = row;
                        break;
                    }
                }
                Map<String, String> row = shown(latest);
                row.put("pricelist_id", latest.get("id"));
                change(row, latest, base);
                out.add(row);
            }
        }
        return out;
    }

    static List<Map<String, String>> indexDetail(Req r) {
        List<Map<String, String>> out = new ArrayList<>();
        for (List<Map<String, String>> rows : series("index_prices", "item", "grade", "location", "item_type", "color").values()) {
            Map<String, String> first = rows.get(0);
            if (r.p("itemname").equals(first.get("item")) && matches(first, r.p("grade"), "grade")
                    && matches(first, r.p("location"), "location") && matches(first, r.p("item_type"), "item_type")
                    && matches(first, r.p("color"), "color")) {
                for (int i = 0; i < rows.size(); i++) {
                    Map<String, String> row = shown(rows.get(i));
                    row.put("pricelist_id", rows.get(i).get("id"));
                    change(row, rows.get(i), i + 1 < rows.size() ? rows.get(i + 1) : rows.get(i));
                    out.add(row);
                }
            }
        }
        return out;
    }

    /** The index row with that pricelist_id, under Prices' keys (item_type, item, grade, color), or null. */
    static Map<String, String> index(String id) {
        Map<String, String> row = PortalServer.store.table("index_prices").find("id", id);
        if (row == null) {
            return null;
        }
        Map<String, String> out = new LinkedHashMap<>(row);
        out.put("pricelist_id", id);
        return out;
    }

    /**
     * A watched international price (by its id) or index (by its pricelist_id) as the watchlist lists it
     * (Prices' watchlist.php, PriceAdapter's keys): the item's latest row with pricelist_id, differ and trend;
     * an international one gets item_type "INT", which PriceAdapter opens in the international detail. Null if none.
     */
    static Map<String, String> watchRow(String id, boolean international) {
        Map<String, List<Map<String, String>>> all = international ? series("intl_prices", "item")
                : series("index_prices", "item", "grade", "location", "item_type", "color");
        for (List<Map<String, String>> rows : all.values()) {
            for (Map<String, String> row : rows) {
                if (row.get("id").equals(id)) {
                    Map<String, String> out = shown(rows.get(0));
                    out.put("pricelist_id", rows.get(0).get("id"));
                    change(out, rows.get(0), rows.size() > 1 ? rows.get(1) : rows.get(0));
                    out.put("differ", out.get("changes"));
                    if (international) {
                        out.put("item_type", "INT");
                    }
                    return out;
                }
            }
        }
        return null;
    }

    /** The table's rows grouped by the key columns (in first-seen order), each group newest first. */
    static Map<String, List<Map<String, String>>> series(String table, String... key) {
        Map<String, List<Map<String, String>>> groups = new LinkedHashMap<>();
        for (Map<String, String> row : PortalServer.rows(table)) {
            StringBuilder k = new StringBuilder(row.get(key[0]));
            for (int i = 1; i < key.length; i++) {
                k.append('|').append(row.get(key[i]));
            }
            groups.computeIfAbsent(k.toString(), x -> new ArrayList<>()).add(row);
        }
        for (List<Map<String, String>> rows : groups.values()) {
            rows.sort((a, b) -> b.get("trade_date").compareTo(a.get("trade_date")));
        }
        return groups;
    }

    /** An empty, "All", "Select ..." (Trade.any) or "null" filter takes every row. */
    static boolean matches(Map<String, String> row, String filter, String column) {
        return Trade.any(filter) || filter.equals("null") || filter.equalsIgnoreCase(row.get(column));
    }

    /** A copy of the row with its dates as the app shows them. */
    static Map<String, String> shown(Map<String, String> row) {
        Map<String, String> out = new LinkedHashMap<>(row);
        String date = LocalDate.parse(row.get("trade_date")).format(SHOWN);
        out.put("trade_date", date);
        out.put("list_date2", date);
        return out;
    }

    /** Puts "changes" (rate minus the base rate) and "trend" into the answer row. */
    static void change(Map<String, String> out, Map<String, String> row, Map<String, String> base) {
        BigDecimal diff = new BigDecimal(row.get("rate")).subtract(new BigDecimal(base.get("rate")));
        out.put("changes", diff.signum() == 0 ? "0" : diff.stripTrailingZeros().toPlainString());
        out.put("trend", diff.signum() > 0 ? "up" : diff.signum() < 0 ? "down" : "same");
    }

    /** True when the user's watchlist (addwatchlist.php, in Prices) holds the item under that type. */
    static boolean watched(String itemId, String type, String phone) {
        for (Map<String, String> row : PortalServer.rows("price_watch")) {
            if (itemId.equals(row.get("pricelist_id")) && type.equals(row.get("type")) && phone.equals(row.get("phone"))) {
                return true;
            }
        }
        return false;
    }
}
