/*
 * Part of the stand-in for the trade portal's web service (see PortalServer.java): directory,
 * product catalogue, notifications and the More screens. Seed rows in directory-data.txt.
 *
 *   ws/getCompany2.php       type, product, polytypes, ids, state, types (company name), search
 *                            -> array of [dir_companies] rows that match every filter given
 *                            (empty or a filter list's no-filter entry, Trade.any, filters nothing)
 *   ws/feedbackcompany.php   mobile, types, company_id, strmsg, trade_id -> stored in [dir_company_feedback]
 *   ws/getProductsData.php   -> array of [dir_products] rows (the catalogue)
 *   ws/postEnquiry.php       item_id, comment, venName, sellName, sellCon, UserMobile, UserName
 *                            -> stored in [dir_enquiries]
 *   ws/getItems.php          phone, itemCategory -> {ErrorStatus, ErrorMessage, data: [dir_items] rows}
 *                            (ws/get.php answers the same)
 *   ws/getNotifications.php  userEmail (mobile) -> array of [dir_notifications] rows for everyone
 *                            or for that mobile, newest first
 *   ws/getPolymers.php       mobile -> array of {name} from [dir_polymers]
 *   ws/updateUserSetting.php mobile, values (comma-joined names) -> kept in [dir_settings]
 *   ws/feedback.php          strname, strphone, stremail, strmsg -> stored in [dir_feedback]
 */

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class Directory {

    static void register(Map<String, PortalServer.Endpoint> routes) {
        routes.put("ws/getCompany2.php", Directory::companies);
        routes.put("ws/feedbackcompany.php", Directory::companyFeedback);
        routes.put("ws/getProductsData.php", r -> PortalServer.rows("dir_products"));
        routes.put("ws/postEnquiry.php", Directory::enquiry);
        routes.put("ws/getItems.php", Directory::items);
        routes.put("ws/get.php", Directory::items);
        routes.put("ws/getNotifications.php", Directory::notifications);
        routes.put("ws/getPolymers.php", r -> PortalServer.rows("dir_polymers"));
        routes.put("ws/updateUserSetting.php", Directory::updateSetting);
        routes.put("ws/feedback.php", Directory::feedback);
    }

    static boolean has(String value, String part) {
        return value != null && value.toLowerCase(Locale.ROOT).contains(part.toLowerCase(Locale.ROOT));
    }

    static Object companies(Req r) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> c : PortalServer.rows("dir_companies")) {
            if ((!Trade.any(r.p("type")) && !r.p("type").equalsIgnoreCase(c.get("type")))
                    || (!Trade.any(r.p("product")) && !has(c.get("products"), r.p("product")))
                    || (!Trade.any(r.p("polytypes")) && !r.p("polytypes").equalsIgnoreCase(c.get("polytype")))
                    || (!r.p("ids").isEmpty() && !r.p("ids").equals(c.get("company_id")) && !r.p("ids").equalsIgnoreCase(c.get("polytype")))
                    || (!Trade.any(r.p("state")) && !r.p("state").equalsIgnoreCase(c.get("cState")))
                    || (!Trade.any(r.p("types")) && !r.p("types").equalsIgnoreCase(c.get("name")))
                    || (!r.p("search").isEmpty() && !has(c.get("name") + " " + c.get("products") + " " + c.get("cCity"), r.p("search")))) {
                continue;
            }
            out.add(c);
        }
        return out;
    }

    static Object companyFeedback(Req r) {
        if (PortalServer.store.table("dir_companies").find("company_id", r.p("company_id")) == null) {
            return PortalServer.status(false, "Company not found");
        }
        if (r.p("strmsg").isEmpty()) {
            return PortalServer.status(false, "Please write your feedback");
        }
        Map<String, String> row = new HashMap<>(r.params);
        PortalServer.store.table("dir_company_feedback").insert(row);
        return PortalServer.status(true, "Thank you, your feedback on this company has been sent");
    }

    static Object enquiry(Req r) {
        Map<String, String> item = PortalServer.store.table("dir_products").find("item_id", r.p("item_id"));
        if (item == null) {
            return PortalServer.status(false, "Product not found");
        }
        if (r.p("comment").isEmpty()) {
            return PortalServer.status(false, "Please write your enquiry");
        }
        PortalServer.store.table("dir_enquiries").insert(new HashMap<>(r.params));
        return PortalServer.status(true, "Your enquiry has been sent to " + item.get("seller_name"));
    }

    static Object items(Req r) {
        List<Map<String, String>> data = new ArrayList<>();
        for (Map<String, String> row : PortalServer.rows("dir_items")) {
            if (row.get("itemCategory").equalsIgnoreCase(r.p("itemCategory"))) {
                data.add(row);
            }
        }
        Map<String, Object> answer = PortalServer.status(!data.isEmpty(), data.isEmpty() ? "No items in this category" : data.size() + " items");
        answer.put("data", data);
        return answer;
    }

    static Object notifications(Req r) {
        return notificationsOf(r.p("userEmail", "mobile"));
    }

    /** The notifications for everyone or for that mobile, newest first (the hub's badge counts them). */
    static List<Map<String, String>> notificationsOf(String mobile) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> n : PortalServer.rows("dir_notifications")) {
            if (n.get("mobile").isEmpty() || n.get("mobile").equals(mobile)) {
                out.add(0, n);
            }
        }
        return out;
    }

    static Object updateSetting(Req r) {
        if (PortalServer.store.table("users").find("mobile", r.p("mobile")) == null) {
            return PortalServer.status(false, "Mobile number not registered");
        }
        Store.Table settings = PortalServer.store.table("dir_settings");
        settings.remove("mobile", r.p("mobile"));
        Map<String, String> row = new HashMap<>();
        row.put("mobile", r.p("mobile"));
        row.put("values", r.p("values"));
        settings.insert(row);
        return PortalServer.status(true, "Notification settings saved");
    }

    static Object feedback(Req r) {
        if (r.p("strname").isEmpty() || r.p("strphone").isEmpty() || r.p("stremail").isEmpty() || r.p("strmsg").isEmpty()) {
            return PortalServer.status(false, "Please fill name, contact number, email and message");
        }
        PortalServer.store.table("dir_feedback").insert(new HashMap<>(r.params));
        return PortalServer.status(true, "Thank you for your feedback");
    }
}
