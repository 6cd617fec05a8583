/*
 * Part of the stand-in for the trade portal's web service (see PortalServer.java): the filter
 * lists behind the spinners of the price, trade, recycle, machine, order and directory screens,
 * from filters-data.txt. Elements are objects shown by "name" (cities by "city_name").
 *
 *   ws/getFilters.php         [category=scrap|dana] -> object of arrays: st_type, st_polytype,
 *       st_product2 (plastic types), st_items, st_product (products; of that category when given),
 *       st_grade, st_color, st_category, st_location (states: id, name), cities (city_name),
 *       st_company. Callers read the keys they need. Each array starts with the entry that means
 *       no filter ("Select Type", "Select Product", ..., "Select City"; Trade.any() takes it as any).
 *   ws/getFilterProducts.php  product=<plastic type> [, types=buy|sell] -> "Select Product", then its products: name,
 *       polytype, counts (the product's live posts on that side, on either side when none is given); with types
 *       (BuysellProductActivity's product grid) the products alone
 *   ws/getFilterItems.php     poly=<plastic type> [, category] -> its products (of that category)
 *   ws/getFilterGrades.php    product=<product> -> "Select Grade", then its grades: name, product (each grade name
 *       once for a no-filter entry)
 *   ws/getFilterProd.php      polytype=<plastic type> -> its products: name, polytype, count (companies)
 *   ws/getStates.php          -> states: city_id, city_state
 *   ws/getCity.php            country=<state> -> its cities: city_id, city_name, state (every city for a no-filter entry)
 */

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Filters {

    static void register(Map<String, PortalServer.Endpoint> routes) {
        routes.put("ws/getFilters.php", Filters::filters);
        routes.put("ws/getFilterProducts.php", r -> {
            List<Map<String, String>> products = counted(products(r.p("product"), ""), r.p("types"));
            return r.params.containsKey("types") ? products : none("Select Product", products);
        });
        routes.put("ws/getFilterItems.php", r -> products(r.p("poly", "polytype"), r.p("category")));
        routes.put("ws/getFilterGrades.php", r -> none("Select Grade", Trade.any(r.p("product")) ? distinct(PortalServer.rows("filter_grades"))
                : PortalServer.store.table("filter_grades").where("product", r.p("product"))));
        routes.put("ws/getFilterProd.php", Filters::prod);
        routes.put("ws/getStates.php", Filters::states);
        routes.put("ws/getCity.php", r -> Trade.any(r.p("country", "state")) ? PortalServer.rows("filter_cities")
                : PortalServer.store.table("filter_cities").where("state", r.p("country", "state")));
    }

    static Object filters(Req r) {
        Map<String, Object> answer = new LinkedHashMap<>();
        List<Map<String, String>> types = PortalServer.rows("filter_polytypes");
        List<Map<String, String>> items = products("", r.p("category"));
        answer.put("st_type", none("Select Type", types));
        answer.put("st_polytype", none("Select Type", types));
        answer.put("st_product2", none("Select Type", types));
        answer.put("st_items", none("Select Product", items));
        answer.put("st_product", none("Select Product", items));
        answer.put("st_grade", none("Select Grade", distinct(PortalServer.rows("filter_grades"))));
        answer.put("st_color", none("Select Color", PortalServer.rows("filter_colors")));
        answer.put("st_category", none("Select Category", PortalServer.rows("filter_categories")));
        answer.put("st_location", none("Select State", PortalServer.rows("filter_states")));
        answer.put("cities", none("Select City", PortalServer.rows("filter_cities")));
        answer.put("st_company", none("Select Company", distinct(PortalServer.rows("filter_companies"))));
        return answer;
    }

    /** The list after its no-filter entry: the rows' keys, empty but the shown one (name, city_name). */
    static List<Map<String, ?>> none(String label, List<? extends Map<String, ?>> rows) {
        Map<String, Object> first = new LinkedHashMap<>();
        for (String key : rows.isEmpty() ? List.of("name") : rows.get(0).keySet()) {
            first.put(key, key.equals("name") || key.equals("city_name") ? label : "");
        }
        List<Map<String, ?>> out = new ArrayList<>();
        out.add(first);
        out.addAll(rows);
        return out;
    }

    /** Products with counts: the live posts (Trade.live) of each on the side asked for (buy|sell; either when none). */
    static List<Map<String, String>> counted(List<Map<String, String>> products, String side) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> product : products) {
            long posts = Trade.posts().where("products", product.get("name")).stream()
                    .filter(post -> Trade.live(post) && (Trade.any(side) || post.get("type").equalsIgnoreCase(side))).count();
            Map<String, String> row = new LinkedHashMap<>(product);
            row.put("counts", String.valueOf(posts));
            out.add(row);
        }
        return out;
    }

    /** Products of a plastic type ("" or a no-filter entry = all), of a category when one is given. */
    static List<Map<String, String>> products(String polytype, String category) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> row : PortalServer.rows("filter_products")) {
            if ((Trade.any(polytype) || row.get("polytype").equalsIgnoreCase(polytype))
                    && (category.isEmpty() || row.get("category").equalsIgnoreCase(category))) {
                out.add(row);
            }
        }
        return out;
    }

    /** Directory products of a plastic type with the number of companies dealing in each. */
    static Object prod(Req r) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, String> row : products(r.p("polytype"), "")) {
            int count = PortalServer.store.table("filter_companies").where("product", row.get("name")).size();
            out.add(Json.obj("name", row.get("name"), "polytype", row.get("polytype"), "count", String.valueOf(count)));
        }
        return out;
    }

    static Object states(Req r) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, String> row : PortalServer.rows("filter_states")) {
            out.add(Json.obj("city_id", row.get("id"), "city_state", row.get("name")));
        }
        return out;
    }

    /** One row per distinct name. */
    static List<Map<String, Object>> distinct(List<Map<String, String>> rows) {
        Map<String, Map<String, Object>> byName = new LinkedHashMap<>();
        for (Map<String, String> row : rows) {
            byName.putIfAbsent(row.get("name"), Json.obj("name", row.get("name")));
        }
        return new ArrayList<>(byName.values());
    }
}
