/*
 * Part of the stand-in for the trade portal's web service (see PortalServer.java): the hub's
 * (NewHome's) start-up calls.
 *
 *   ws/getCategories.php  phone, gcmid, android_id, appver, not_id -> the user's profile object:
 *       ErrorStatus, ErrorMessage, status, the profile columns of [users] (preverify among them: 1
 *       = verify first), and every flag/message of [profile_flags]. The plan flags there are the
 *       portal's billing and stay unpaid ("0").
 *       [hub_user_flags] (hub-data.txt) sets a user's own app code or GPS demand (appcode, gps
 *       only: the plan flags stay the same unpaid "0" for everyone). buysell_setting is the user's
 *       saved notification choice ([dir_settings]) when there is one. ncounts (the badge) counts
 *       the user's notifications (Directory.notificationsOf) newer than the not_id the app sends.
 *   ws/getBanners.php     type=banner|bottom -> array of the [hub_banners] rows of that type (id,
 *       types, image_full, photo, mobile, url); "types" names the screens that show the banner.
 *   banners/<name>.png    each banner's image_full / photo: a plain placeholder, one solid colour
 *   iconss/<name>.png     a hub tile's icon: a plain placeholder, one solid circle in a colour of
 *                         that name's own (PortalServer serves a folder's "*" route)
 *   ws/userlog.php        mobile, name, customer_id, latitude, locs [, trade_id, types] -> logged
 *   ws/tradelog.php       trade_id, mobile, name, customer_id, latitude, locs, types   -> logged
 *       Both add a row to [hub_userlog] / [hub_tradelog] and answer the success object. A tradelog
 *       of types "trade" on a trade post (a WhatsApp or Call on it) also makes a response to that
 *       post (Trade's [trade_responses]): the caller's name and mobile, the post's quantity, today.
 */

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.URI;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

public class Hub {

    /** The only profile keys a user's own row may set. */
    static final List<String> USER_FLAGS = List.of("appcode", "gps");

    static void register(Map<String, PortalServer.Endpoint> routes) {
        routes.put("ws/getCategories.php", Hub::profile);
        routes.put("ws/getBanners.php", Hub::banners);
        routes.put("ws/userlog.php", r -> log(r, "hub_userlog"));
        routes.put("ws/tradelog.php", Hub::tradeLog);
        routes.put("iconss/*", r -> icon(colour(r.path)));
        for (Map<String, String> banner : PortalServer.rows("hub_banners")) {
            int colour = COLOURS[Integer.parseInt(banner.get("id")) % COLOURS.length];
            for (String url : new String[] {banner.get("image_full"), banner.get("photo")}) {
                routes.put(URI.create(url).getPath().substring(1), r -> placeholder(colour));
            }
        }
    }

    static final int[] COLOURS = {0x0087c1, 0x2e7d32, 0xef6c00, 0x6a1b9a, 0xc62828, 0x00838f, 0x5d4037};

    /** A 720x300 PNG of one solid colour. */
    static byte[] placeholder(int colour) throws Exception {
        BufferedImage image = new BufferedImage(720, 300, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(colour));
        g.fillRect(0, 0, 720, 300);
        g.dispose();
        return png(image);
    }

    static byte[] png(BufferedImage image) throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }

    /** Each name's own colour: hues a golden angle apart, in the order the names are first asked for. */
    static final Map<String, Integer> NAMED = new HashMap<>();

    static int colour(String name) {
        return NAMED.computeIfAbsent(name, n -> Color.HSBtoRGB(NAMED.size() * 0.618034f % 1, 0.7f, 0.85f) & 0xffffff);
    }

    /** A 96x96 PNG of one solid circle on a clear ground. */
    static byte[] icon(int colour) throws Exception {
        BufferedImage image = new BufferedImage(96, 96, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(colour));
        g.fillOval(8, 8, 80, 80);
        g.dispose();
        return png(image);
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

    static Object tradeLog(Req r) {
        Map<String, String> post = Trade.posts().find("trade_id", r.p("trade_id"));
        if (post != null && r.p("types").equals("trade") && !r.p("mobile").isEmpty()) {
            PortalServer.store.table("trade_responses").insert(Map.of("trade_id", post.get("trade_id"), "from_user", r.p("name"),
                    "from_mobile", r.p("mobile"), "quantity", post.get("quantity"), "trade_date", LocalDate.now().toString()));
        }
        return log(r, "hub_tradelog");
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
        answer.put("preverify", user.get("preverify"));
        answer.put("category", user.get("category"));
        answer.put("factory_address", user.get("factory_address"));
        answer.put("company_email", user.get("email"));
        answer.put("gst_no", user.get("gst_no"));
        answer.put("block", user.get("block"));
        for (Map<String, String> flag : PortalServer.rows("profile_flags")) {
            answer.put(flag.get("key"), flag.get("value"));
        }
        for (Map<String, String> flag : PortalServer.store.table("hub_user_flags").where("mobile", user.get("mobile"))) {
            if (USER_FLAGS.contains(flag.get("key"))) {
                answer.put(flag.get("key"), flag.get("value"));
            }
        }
        for (Map<String, String> setting : PortalServer.store.table("dir_settings").where("mobile", user.get("mobile"))) {
            answer.put("buysell_setting", setting.get("values"));
        }
        int seen = r.p("not_id").matches("\\d+") ? Integer.parseInt(r.p("not_id")) : 0;
        answer.put("ncounts", String.valueOf(Directory.notificationsOf(user.get("mobile")).stream()
                .filter(n -> Integer.parseInt(n.get("notificationId")) > seen).count()));
        return answer;
    }
}
