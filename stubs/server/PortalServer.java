/*
 * Stand-in for the trade portal's web service (the ws/*.php scripts behind trade-portal.example,
 * tradehub.example, portal.example, galviza.com and the other hosts the app names), which cannot
 * be had. Own code, written from the app's calls: it answers by path whatever the host, keeps its
 * data in memory (seeded from portal-data.txt) and computes every answer from that data and the
 * request. HTTPS on 127.0.0.1:443, HTTP on 127.0.0.1:80. Every request and every "sent" SMS (OTP)
 * is logged to stdout.
 *
 * Usage: java -cp <classes> PortalServer <data file> <keystore.p12> <store password> [https port] [http port]
 *
 * Adding endpoints: write (or extend) an area class with a static register(Map) that puts one
 * Endpoint per path (e.g. "ws/getBanners.php") and call it from routes() below. A path "<folder>/*"
 * answers every name in that folder that has no route of its own. Every picture a seed row names
 * (an http(s) address ending .jpg, .jpeg or .png) that no area serves is a plain placeholder in a
 * colour of that name's own (Hub.colour).
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class PortalServer {

    /** One answer per path. Returns a Map or List (written as JSON), a String (sent as is) or a byte[] (a PNG or JPEG image). */
    public interface Endpoint {
        Object answer(Req req) throws Exception;
    }

    static Store store;
    static final Map<String, Endpoint> ROUTES = new TreeMap<>();
    private static final Map<String, String> OTPS = new HashMap<>();
    private static final Random RANDOM = new Random();

    /** Every area's endpoints. Later areas add one line each. */
    static void routes() {
        SignIn.register(ROUTES);
        Hub.register(ROUTES);
        Filters.register(ROUTES);
        Prices.register(ROUTES);
        IntPrices.register(ROUTES);
        News.register(ROUTES);
        Trade.register(ROUTES);
        Recycle.register(ROUTES);
        Orders.register(ROUTES);
        Directory.register(ROUTES);
        for (Store.Table table : store.tables.values()) {
            for (Map<String, String> row : table.rows) {
                for (String value : row.values()) {
                    if (value.matches("https?://[^/]+/.+\\.(jpg|jpeg|png)")) {
                        String path = value.replaceFirst("https?://[^/]+/", "");
                        ROUTES.putIfAbsent(path, r -> Hub.placeholder(Hub.colour(path)));
                    }
                }
            }
        }
    }

    public static void main(String[] args) throws Exception {
        String dataFile = args.length > 0 ? args[0] : "stubs/server/portal-data.txt";
        String keystore = args.length > 1 ? args[1] : "target/stand-in/keystore.p12";
        String password = args.length > 2 ? args[2] : "changeit";
        int httpsPort = args.length > 3 ? Integer.parseInt(args[3]) : 443;
        int httpPort = args.length > 4 ? Integer.parseInt(args[4]) : 80;

        store = Store.load(dataFile);
        // Each area's seed data sits beside the main file as <area>-data.txt.
        File[] areaFiles = new File(dataFile).getAbsoluteFile().getParentFile().listFiles((d, n) -> n.endsWith("-data.txt"));
        Arrays.sort(areaFiles);
        for (File f : areaFiles) {
            store.tables.putAll(Store.load(f.getPath()).tables);
        }
        routes();

        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keystore)) {
            ks.load(in, password.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, password.toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);

        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", httpsPort), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        https.createContext("/", PortalServer::handle);
        https.setExecutor(Executors.newCachedThreadPool());
        https.start();

        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", httpPort), 0);
        http.createContext("/", PortalServer::handle);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();

        log("stand-in portal listening on https://127.0.0.1:" + httpsPort + " and http://127.0.0.1:" + httpPort
                + " with " + ROUTES.size() + " endpoints: " + ROUTES.keySet());
    }

    static void handle(HttpExchange ex) {
        int code = 200;
        String body;
        byte[] image = null;
        String type = "application/json; charset=utf-8";
        Req req = null;
        try {
            req = Req.of(ex);
            Endpoint endpoint = ROUTES.get(req.path);
            if (endpoint == null) {
                endpoint = ROUTES.get(req.path.replaceFirst("[^/]*$", "*"));
            }
            if (endpoint == null) {
                code = 404;
                body = Json.write(Json.obj("ErrorStatus", "fail", "ErrorMessage", "No such page: " + req.path));
            } else {
                Object answer;
                synchronized (PortalServer.class) {
                    answer = endpoint.answer(req);
                }
                if (answer instanceof byte[]) {
                    image = (byte[]) answer;
                    type = image.length > 0 && image[0] == (byte) 0x89 ? "image/png" : "image/jpeg";
                    body = "<" + image.length + " bytes of " + type + ">";
                } else if (answer instanceof String) {
                    body = (String) answer;
                    type = "text/plain; charset=utf-8";
                } else {
                    body = Json.write(answer);
                }
            }
        } catch (Exception e) {
            code = 500;
            body = Json.write(Json.obj("ErrorStatus", "fail", "ErrorMessage", String.valueOf(e)));
            e.printStackTrace(System.out);
        }
        log(ex.getRequestMethod() + " " + (req == null ? "?" : req.host + "/" + req.path + " " + req.params)
                + " -> " + code + " " + (body.length() > 400 ? body.substring(0, 400) + "..." : body));
        try {
            byte[] bytes = image != null ? image : body.getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(code, bytes.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
        } catch (Exception e) {
            log("could not answer: " + e);
        } finally {
            ex.close();
        }
    }

    /** "Sends" an OTP by SMS: writes it to the log and remembers it for checkOtp. */
    static String sendOtp(String mobile) {
        String otp = String.valueOf(1000 + RANDOM.nextInt(9000));
        OTPS.put(mobile, otp);
        log("OTP for " + mobile + ": " + otp);
        return otp;
    }

    /** True when otp is the one last sent to mobile; a matched OTP is used up. */
    static boolean checkOtp(String mobile, String otp) {
        if (otp != null && otp.equals(OTPS.get(mobile))) {
            OTPS.remove(mobile);
            return true;
        }
        return false;
    }

    static void log(String line) {
        System.out.println(LocalTime.now().format(DateTimeFormatter.ofPattern("HH:mm:ss.SSS")) + " " + line);
        System.out.flush();
    }

    /** The success / fail object most scripts answer with. */
    static Map<String, Object> status(boolean ok, String message) {
        return Json.obj("ErrorStatus", ok ? "success" : "fail", "ErrorMessage", message);
    }

    static List<Map<String, String>> rows(String table) {
        return store.table(table).rows;
    }
}
