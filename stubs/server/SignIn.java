/*
 * Part of the stand-in for the trade portal's web service (see PortalServer.java): sign-in,
 * registration and password reset (CustomerActivity, ForgotPassword). Answers are objects with
 * "ErrorStatus" ("success" / "fail") and "ErrorMessage"; a signed-in answer adds the user's
 * "user_id", "name" and "mobile". OTPs go to the log (PortalServer.sendOtp).
 *
 *   ws/login.php      username (mobile), password
 *   ws/register2.php  username (name), phone, company, password -> OTP sent; the user exists after confirm
 *   ws/loginOtp.php   phone -> OTP sent to a registered mobile
 *   ws/confirm2.php   phone, otp -> completes a registration or an OTP sign-in
 *   ws/forgetpass.php phone [, otp, password] -> OTP sent; with the OTP, the password is changed
 * A blocked user ([users] block = 1) is refused alike by password and by OTP sign-in.
 */

import java.util.HashMap;
import java.util.Map;

public class SignIn {

    /** Registrations waiting for their OTP, by mobile. */
    private static final Map<String, Map<String, String>> PENDING = new HashMap<>();

    static void register(Map<String, PortalServer.Endpoint> routes) {
        routes.put("ws/login.php", SignIn::login);
        routes.put("ws/register2.php", SignIn::registerUser);
        routes.put("ws/loginOtp.php", SignIn::loginOtp);
        routes.put("ws/confirm2.php", SignIn::confirm);
        routes.put("ws/forgetpass.php", SignIn::forgetPass);
    }

    static Store.Table users() {
        return PortalServer.store.table("users");
    }

    static Map<String, Object> signedIn(Map<String, String> user, String message) {
        Map<String, Object> answer = PortalServer.status(true, message);
        answer.put("user_id", user.get("id"));
        answer.put("name", user.get("name"));
        answer.put("mobile", user.get("mobile"));
        return answer;
    }

    static Object login(Req r) {
        String mobile = r.p("username", "phone", "mobile");
        String password = r.p("password");
        if (mobile.isEmpty() || password.isEmpty()) {
            return PortalServer.status(false, "Enter mobile number and password");
        }
        Map<String, String> user = users().find("mobile", mobile);
        if (user == null || !password.equals(user.get("password"))) {
            return PortalServer.status(false, "Wrong mobile number or password");
        }
        if ("1".equals(user.get("block"))) {
            return PortalServer.status(false, "Your account is blocked");
        }
        return signedIn(user, "Welcome " + user.get("name"));
    }

    static Object registerUser(Req r) {
        String name = r.p("username", "name");
        String mobile = r.p("phone", "mobile");
        String company = r.p("company");
        String password = r.p("password");
        if (name.isEmpty() || mobile.isEmpty() || company.isEmpty() || password.isEmpty()) {
            return PortalServer.status(false, "Enter name, mobile number, company and password");
        }
        if (!mobile.matches("\\d{10}")) {
            return PortalServer.status(false, "Enter a 10 digit mobile number");
        }
        if (users().find("mobile", mobile) != null) {
            return PortalServer.status(false, "Mobile number already registered, please sign in");
        }
        Map<String, String> user = new HashMap<>();
        user.put("name", name);
        user.put("mobile", mobile);
        user.put("company", company);
        user.put("password", password);
        user.put("status", "1");
        user.put("verify_profile", "0");
        user.put("preverify", "0");
        user.put("block", "0");
        PENDING.put(mobile, user);
        PortalServer.sendOtp(mobile);
        return PortalServer.status(true, "OTP sent to " + mobile);
    }

    static Object loginOtp(Req r) {
        String mobile = r.p("phone", "mobile", "username");
        if (mobile.isEmpty()) {
            return PortalServer.status(false, "Enter mobile number");
        }
        Map<String, String> user = users().find("mobile", mobile);
        if (user == null) {
            return PortalServer.status(false, "Mobile number not registered, please register");
        }
        if ("1".equals(user.get("block"))) {
            return PortalServer.status(false, "Your account is blocked");
        }
        PortalServer.sendOtp(mobile);
        return PortalServer.status(true, "OTP sent to " + mobile);
    }

    static Object confirm(Req r) {
        String mobile = r.p("phone", "mobile", "username");
        if (!PortalServer.checkOtp(mobile, r.p("otp"))) {
            return PortalServer.status(false, "Invalid OTP");
        }
        Map<String, String> pending = PENDING.remove(mobile);
        if (pending != null && users().find("mobile", mobile) == null) {
            return signedIn(users().insert(pending), "Registration successful");
        }
        Map<String, String> user = users().find("mobile", mobile);
        if (user == null) {
            return PortalServer.status(false, "Mobile number not registered, please register");
        }
        if ("1".equals(user.get("block"))) {
            return PortalServer.status(false, "Your account is blocked");
        }
        return signedIn(user, "Welcome " + user.get("name"));
    }

    static Object forgetPass(Req r) {
        String mobile = r.p("phone");
        Map<String, String> user = users().find("mobile", mobile);
        if (user == null) {
            return PortalServer.status(false, mobile.isEmpty() ? "Enter mobile number" : "Mobile number not registered");
        }
        if (r.p("otp").isEmpty()) {
            PortalServer.sendOtp(mobile);
            return PortalServer.status(true, "OTP sent to " + mobile + ", enter it with your new password");
        }
        if (r.p("password").isEmpty()) {
            return PortalServer.status(false, "Enter new password");
        }
        if (!PortalServer.checkOtp(mobile, r.p("otp"))) {
            return PortalServer.status(false, "Invalid OTP");
        }
        user.put("password", r.p("password"));
        return PortalServer.status(true, "Password changed, please sign in");
    }
}
