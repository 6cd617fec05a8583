/*
 * Part of the stand-in for the trade portal's web service (see PortalServer.java): the hub's
 * (NewHome's) start-up calls.
 *
 *   ws/getCategories.php  phone, gcmid, android_id, appver, not_id -> the user's profile object:
 *       ErrorStatus, ErrorMessage, status, the profile columns of [users], and every flag/message
 *       of [profile_flags]. The plan flags there are the portal's billing and stay unpaid ("0").
 *
 * More hub endpoints (banners, tradelog, userlog, ...) go in register() below.
 */

import java.util.Map;

public class Hub {

    static void register(Map<String, PortalServer.Endpoint> routes) {
        routes.put("ws/getCategories.php", Hub::profile);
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
        return answer;
    }
}
