/*
 * Part of the stand-in for the trade portal's web service (see PortalServer.java): recycle market and used machines.
 * Tables (recycle-data.txt): [recycle_posts], [machine_categories], [machine_companies], [used_machines].
 *
 *   ws/getRecycle.php       type, state, color, grade, polytype, product, location -> recycle rows (filters filter;
 *                           "", "All..." and "Select..." mean any)
 *   ws/getMyRecycle.php     type, mobile -> that user's recycle rows of that type
 *   ws/createRecycle.php    the form's fields + uploadImage1..4 (Base64) -> ErrorStatus, ErrorMessage, payurl, entry_id
 *   ws/getMachineCategory.php                     -> {name, count} (count = companies of that category)
 *   ws/getMachineCompany.php type, polytype (category), types (st_category), state, search (name, comment),
 *                           ids -> company rows
 *   ws/getMachines.php      type, state, ids, polytype, location -> used-machine rows
 *   ws/getMyMachines.php    mobile, id -> that user's machine rows
 *   ws/createMachine.php    the form's fields + uploadImage1..3 (Base64) -> ErrorStatus, ErrorMessage, payurl, entry_id
 *   ws/removeMachine.php    machine_id, mobile, id -> ErrorStatus, ErrorMessage (only the owner's post goes)
 *   uploads/<n>.jpg         an uploaded picture, as posted
 */

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Recycle {
    static final String UPLOADS = "https://trade-portal.example/uploads/";
    static Map<String, PortalServer.Endpoint> routes;
    static int uploads = 0;

    static void register(Map<String, PortalServer.Endpoint> routes) {
        Recycle.routes = routes;
        routes.put("ws/getRecycle.php", r -> posts(r, false));
        routes.put("ws/getMyRecycle.php", r -> posts(r, true));
        routes.put("ws/createRecycle.php", Recycle::createRecycle);
        routes.put("ws/getMachineCategory.php", Recycle::categories);
        routes.put("ws/getMachineCompany.php", Recycle::companies);
        routes.put("ws/getMachines.php", r -> machines(r, false));
        routes.put("ws/getMyMachines.php", r -> machines(r, true));
        routes.put("ws/createMachine.php", Recycle::createMachine);
        routes.put("ws/removeMachine.php", Recycle::removeMachine);
    }

    /** True when a filter value means "any": empty, "All ..." or "Select ...". */
    static boolean any(String v) {
        String l = v.toLowerCase();
        return l.isEmpty() || l.startsWith("all") || l.startsWith("select");
    }

    static boolean match(Map<String, String> row, String column, String value) {
        return any(value) || value.equalsIgnoreCase(row.get(column));
    }

    static Object posts(Req r, boolean mine) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> row : PortalServer.rows("recycle_posts")) {
            boolean ok = match(row, "trade_type", r.p("type"));
            if (mine) {
                ok = ok && row.get("mobile").equals(r.p("mobile"));
            } else {
                ok = ok && match(row, "state", r.p("state")) && match(row, "color", r.p("color"))
                        && match(row, "grade", r.p("grade")) && match(row, "polytype", r.p("polytype"))
                        && match(row, "product", r.p("product")) && match(row, "location", r.p("location"));
            }
            if (ok) {
                out.add(row);
            }
        }
        return out;
    }

    static Object machines(Req r, boolean mine) {
        List<String> ids = Arrays.asList(r.p("ids").split(","));
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> row : PortalServer.rows("used_machines")) {
            boolean ok = mine ? row.get("mobile").equals(r.p("mobile"))
                    : match(row, "trade_type", r.p("type")) && match(row, "state", r.p("state"))
                    && match(row, "polytype", r.p("polytype")) && match(row, "state", r.p("location"))
                    && (r.p("ids").isEmpty() || ids.contains(row.get("machine_id")));
            if (ok) {
                out.add(row);
            }
        }
        return out;
    }

    static Object categories(Req r) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> cat : PortalServer.rows("machine_categories")) {
            Map<String, String> row = new HashMap<>(cat);
            row.put("count", String.valueOf(PortalServer.store.table("machine_companies").where("category", cat.get("name")).size()));
            out.add(row);
        }
        return out;
    }

    static Object companies(Req r) {
        List<String> ids = Arrays.asList(r.p("ids").split(","));
        String search = r.p("search").toLowerCase();
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> row : PortalServer.rows("machine_companies")) {
            if (match(row, "category", r.p("type")) && match(row, "category", r.p("polytype"))
                    && match(row, "types", r.p("types")) && match(row, "state", r.p("state"))
                    && (search.isEmpty() || (row.get("name") + " " + row.get("comment")).toLowerCase().contains(search))
                    && (r.p("ids").isEmpty() || ids.contains(row.get("id")))) {
                out.add(row);
            }
        }
        return out;
    }

    /** Keeps a posted Base64 picture and serves it at uploads/<n>.jpg; "" when none was posted. */
    static String upload(String base64) {
        if (base64.isEmpty()) {
            return "";
        }
        final byte[] image = Base64.getMimeDecoder().decode(base64);
        String name = "uploads/" + (++uploads) + ".jpg";
        routes.put(name, r -> image);
        return UPLOADS + uploads + ".jpg";
    }

    static String today() {
        return new SimpleDateFormat("dd MMM yyyy").format(new Date());
    }

    /** A fail answer with every key the posting forms read. */
    static Object fail(String message) {
        Map<String, Object> answer = PortalServer.status(false, message);
        answer.put("payurl", "");
        answer.put("entry_id", "");
        return answer;
    }

    static Object createRecycle(Req r) {
        Map<String, String> user = PortalServer.store.table("users").find("mobile", r.p("mobile"));
        if (user == null) {
            return fail("Please sign in again");
        }
        if (r.p("price").isEmpty()) {
            return fail("Please enter the price");
        }
        Store.Table t = PortalServer.store.table("recycle_posts");
        Map<String, String> v = new HashMap<>();
        v.put("recycle_id", String.valueOf(nextId(t, "recycle_id")));
        v.put("trade_type", r.p("trade_type").toUpperCase());
        v.put("product_name", r.p("product_str").isEmpty() ? r.p("product") : r.p("product_str"));
        v.put("product", r.p("product"));
        v.put("polytype", r.p("type"));
        v.put("grade", r.p("grade"));
        v.put("color", r.p("color"));
        v.put("location", r.p("location"));
        v.put("state", r.p("location"));
        v.put("city", r.p("city"));
        v.put("company_name", r.p("company"));
        v.put("owner_name", user.get("name"));
        v.put("mobile", user.get("mobile"));
        v.put("email", user.get("email"));
        v.put("website", "");
        v.put("address", r.p("address"));
        v.put("gst", r.p("gst"));
        v.put("price", r.p("price"));
        v.put("qty", r.p("quantity"));
        v.put("product_description", r.p("comment"));
        v.put("video_link", r.p("video_link"));
        for (int i = 1; i <= 4; i++) {
            v.put("image" + i, upload(r.p("uploadImage" + i)));
        }
        v.put("payment_status", "0");
        v.put("trade_date", today());
        Map<String, String> row = t.insert(v);
        Map<String, Object> answer = PortalServer.status(true, "Your listing is saved. Pay the listing fee to publish it.");
        answer.put("payurl", "https://www.recyclemart.example/payforRecycle.php?id=" + row.get("recycle_id") + "&mobile=" + user.get("mobile"));
        answer.put("entry_id", row.get("recycle_id"));
        return answer;
    }

    static Object createMachine(Req r) {
        Map<String, String> user = PortalServer.store.table("users").find("mobile", r.p("mobile"));
        if (user == null) {
            return fail("Please sign in again");
        }
        if (r.p("price").isEmpty()) {
            return fail("Please enter the price");
        }
        Store.Table t = PortalServer.store.table("used_machines");
        Map<String, String> v = new HashMap<>();
        v.put("machine_id", String.valueOf(nextId(t, "machine_id")));
        v.put("trade_type", r.p("trade_type").toUpperCase());
        v.put("product_name", r.p("product_str").isEmpty() ? r.p("product") : r.p("product_str"));
        v.put("polytype", r.p("type"));
        v.put("brand", r.p("brand_str"));
        v.put("capacity", r.p("capacity_str"));
        v.put("power", r.p("power_str"));
        v.put("state", r.p("location"));
        v.put("city", r.p("city"));
        v.put("qty", r.p("quantity"));
        v.put("price", r.p("price"));
        v.put("trade_date", today());
        v.put("product_description", r.p("comment"));
        v.put("company_name", r.p("company"));
        v.put("address", r.p("address"));
        v.put("gst", r.p("gst"));
        for (int i = 1; i <= 3; i++) {
            v.put("image" + i, upload(r.p("uploadImage" + i)));
        }
        v.put("video_link", r.p("video_link"));
        v.put("payment_status", "0");
        v.put("mobile", user.get("mobile"));
        Map<String, String> row = t.insert(v);
        Map<String, Object> answer = PortalServer.status(true, "Your machine is posted. Pay the listing fee to publish it.");
        answer.put("payurl", "https://www.tradeboard.example/payforMachineDetail.php?id=" + row.get("machine_id") + "&mobile=" + user.get("mobile"));
        answer.put("entry_id", row.get("machine_id"));
        return answer;
    }

    static Object removeMachine(Req r) {
        Store.Table t = PortalServer.store.table("used_machines");
        Map<String, String> row = t.find("machine_id", r.p("machine_id"));
        if (row == null || !row.get("mobile").equals(r.p("mobile"))) {
            return PortalServer.status(false, "Post not found");
        }
        t.remove("machine_id", r.p("machine_id"));
        return PortalServer.status(true, "Post removed");
    }

    static int nextId(Store.Table t, String column) {
        int max = 0;
        for (Map<String, String> row : t.rows) {
            max = Math.max(max, Integer.parseInt(row.get(column)));
        }
        return max + 1;
    }
}
