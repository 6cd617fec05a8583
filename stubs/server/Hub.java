/*
 * Part of the stand-in for the trade portal's web service (see PortalServer.java): the hub's
 * (NewHome's) start-up calls.
 *
 *   ws/getCategories.php  phone, gcmid, android_id, appver, not_id -> the user's profile object:
 *       ErrorStatus, ErrorMessage, status, the profile columns of [users], and every flag/message
 *       of [profile_flags]. The plan flags there are the portal's billing and stay unpaid ("0").
 *       A mobile listed in [hub_appcodes] (hub-data.txt) gets that app code instead of the flag's.
 *   ws/getBanners.php     type=banner|bottom -> array of the [hub_banners] rows of that type (id,
 *       types, image_full, photo, mobile, url); "types" names the screens that show the banner.
 *   ws/userlog.php        mobile, name, customer_id, latitude, locs [, trade_id, types] -> logged
 *   ws/tradelog.php       trade_id, mobile, name, customer_id, latitude, locs, types   -> logged
 *       Both add a row to [hub_userlog] / [hub_tradelog] and answer the success object.
 */

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Hub {

    static void register(Map<String, PortalServer.Endpoint> routes) {
        routes.put("ws/getCategories.php", Hub::profile);
        routes.put("ws/getBanners.php", Hub::banners);
        routes.put("ws/userlog.php", r -> log(r, "hub_userlog"));
        routes.put("ws/tradelog.php", r -> log(r, "hub_tradelog"));
    }

    static Object banners(Req r) {
        String type = r.p("type").isEmpty() ? "banner" : r.p("type");
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> row : PortalServer.store.table("hub_banners").where("type", type)) {
            Map<String, String> banner = new HashMap<>(row);
            banner.remove("type");
            out.add(banner);
        }
        return out;
    }

    static Object log(Req r, String table) {
        if (r.p("mobile").isEmpty()) {
            return PortalServer.status(false, "mobile missing");
        }
        PortalServer.store.table(table).insert(r.params);
        return PortalServer.status(true, "logged");
    }

    static Object profile(Req r) {
        Map<String, String> user = PortalServer.store.table("users").find("mobile", r.p("phone", "mobile"));
        if (user == null) {
            return PortalServer.status(false, "Mobile number not registered");
        }
        Map<String, Object> answer = PortalServer.status(true, "Welcome " + user.get("name"));
        answer.put("status", user.get("status"));
        answer.put("company_name", user.get("company"));
        answer.put("state", user.get("state"));
        answer.put("city", user.get("city"));
        answer.put("verify_profile", user.get("verify_profile"));
        answer.put("category", user.get("category"));
        answer.put("factory_address", user.get("factory_address"));
        answer.put("company_email", user.get("email"));
        answer.put("gst_no", user.get("gst_no"));
        answer.put("block", user.get("block"));
        for (Map<String, String> flag : PortalServer.rows("profile_flags")) {
            answer.put(flag.get("key"), flag.get("value"));
        }
        Map<String, String> appcode = PortalServer.store.table("hub_appcodes").find("mobile", user.get("mobile"));
        if (appcode != null) {
            answer.put("appcode", appcode.get("appcode"));
        }
        return answer;
    }
}
