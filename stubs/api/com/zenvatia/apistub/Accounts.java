// Stands in for the app's API server: user accounts (register, confirm, codes, log in, passwords) with an
// e-mail outbox, and the S3-style upload credentials and form upload that keep the files in memory.
package com.zenvatia.apistub;

import static com.zenvatia.apistub.ApiStub.*;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

final class Accounts {
    private static final String BUCKET = "printyum-uploads", ACCESS_KEY = "AKIASTANDIN0000000000";
    private static final byte[] SECRET = "stand-in-secret".getBytes(StandardCharsets.UTF_8);
    private static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");

    /** A registered user; tokens and codes are single use. */
    private static final class User {
        String email, firstName, lastName, salt, hash, confirmToken, resetToken, code;
        Instant codeExpiry;
        boolean confirmed;
    }

    private final SecureRandom random = new SecureRandom();
    private final Map<String, User> users = new HashMap<>();
    private final Map<String, String> sessions = new HashMap<>();
    private final Map<String, List<Map<String, Object>>> outbox = new HashMap<>();
    private final Map<String, Map<String, Object>> policies = new HashMap<>();
    private final Map<String, byte[]> files = new LinkedHashMap<>();

    /** The e-mail of the user a bearer token belongs to, or null. */
    String userFor(String token) { return token == null ? null : sessions.get(token); }

    Res route(Req r) {
        if (r.is("GET", "_outbox")) return Res.json(200, outbox.getOrDefault(low(r.query.get("email")), List.of()), "application/json");
        if (r.is("GET", "1\\.0/users/0/s3-credentials")) return credentials(r);
        if (r.is("POST", "(s3|s3-accelerate)/([^/]+)/?")) return upload(r, r.groups[2]);
        if (r.is("GET", "(?:s3|s3-accelerate)/([^/]+)/(.+)")) {
            byte[] f = files.get(r.groups[1] + "/" + dec(r.groups[2]));
            if (f == null) return s3Error(404, "NoSuchKey", "The key does not exist");
            // Every stored file is served as application/octet-stream; real S3 serves the
            // Content-Type given in the upload form.
            return new Res(200, "application/octet-stream", f);
        }
        if (!r.method.equals("POST") || !r.path.startsWith("v2/user-accounts/")) throw notFound(r.method + " " + r.path);
        Map<String, Object> b = r.json();
        String email = low(str(b.get("email")));
        switch (r.path.substring("v2/user-accounts/".length())) {
            case "register": {
                String password = str(b.get("password"));
                if (email == null || !EMAIL.matcher(email).matches()) throw invalid("1003", "A valid e-mail address is required");
                if (password != null) checkPassword(password);
                User u = users.get(email);
                if (u != null && u.confirmed) throw new ApiError(409, "1002", "Account exists", email + " is already registered");
                if (u == null) users.put(email, u = new User());
                u.email = email;
                u.firstName = str(b.get("firstName"));
                u.lastName = str(b.get("lastName"));
                if (password != null) setPassword(u, password);
                u.confirmToken = token();
                mail(email, "Confirm your account", "printicular://register-confirm?email_address=" + enc(email) + "&token=" + u.confirmToken);
                return Res.json(201, Map.of("email", email), "application/json");
            }
            case "register/confirm": {
                User u = user(email);
                if (u.confirmToken == null || !u.confirmToken.equals(str(b.get("token")))) throw badToken();
                if (b.get("password") != null) {
                    checkPassword(str(b.get("password")));
                    setPassword(u, str(b.get("password")));
                }
                u.confirmToken = null;
                u.confirmed = true;
                return session(u);
            }
            case "verification-code": {
                User u = user(email);
                u.code = String.format("%06d", random.nextInt(1_000_000));
                u.codeExpiry = Instant.now().plus(15, ChronoUnit.MINUTES);
                mail(email, "Your verification code", null, "Your verification code is " + u.code);
                return Res.json(200, Map.of(), "application/json");
            }
            case "verify": {
                User u = user(email);
                if (u.code == null || !u.code.equals(str(b.get("code"))) || Instant.now().isAfter(u.codeExpiry)) {
                    throw new ApiError(400, "1007", "Wrong code", "The verification code is wrong or has expired");
                }
                u.code = null;
                u.confirmed = true;
                u.confirmToken = null;
                return session(u);
            }
            case "login": {
                User u = email == null ? null : users.get(email);
                if (u == null || u.hash == null || !u.hash.equals(hash(u.salt, str(b.get("password"))))) {
                    throw new ApiError(401, "1001", "Login failed", "The e-mail address or password is wrong");
                }
                if (!u.confirmed) throw new ApiError(403, "1005", "Not confirmed", "Confirm your e-mail address first");
                return session(u);
            }
            case "forgot-password": {
                User u = email == null ? null : users.get(email);
                if (u != null) {
                    u.resetToken = token();
                    mail(email, "Reset your password", "printicular://reset-password?token=" + u.resetToken);
                }
                return Res.json(200, Map.of(), "application/json");
            }
            case "reset-password": {
                String t = str(b.get("token"));
                User u = users.values().stream().filter(x -> x.resetToken != null && x.resetToken.equals(t)).findFirst()
                        .orElseThrow(Accounts::badToken);
                checkPassword(str(b.get("password")));
                setPassword(u, str(b.get("password")));
                u.resetToken = null;
                u.confirmed = true;
                sessions.values().removeIf(u.email::equals);
                return Res.json(200, Map.of(), "application/json");
            }
            case "change-password": {
                String who = userFor(r.bearer());
                if (who == null) throw new ApiError(401, "1006", "Not logged in", "A valid user token is required");
                User u = users.get(who);
                if (b.get("oldPassword") != null && (u.hash == null || !u.hash.equals(hash(u.salt, str(b.get("oldPassword")))))) {
                    throw new ApiError(422, "1001", "Wrong password", "The current password is wrong");
                }
                checkPassword(str(b.get("newPassword")));
                setPassword(u, str(b.get("newPassword")));
                return Res.json(200, Map.of(), "application/json");
            }
            default:
                throw notFound("POST " + r.path);
        }
    }

    private User user(String email) {
        User u = email == null ? null : users.get(email);
        if (u == null) throw new ApiError(404, "1008", "No account", "There is no account for " + email);
        return u;
    }

    private Res session(User u) {
        String t = token();
        sessions.put(t, u.email);
        return Res.json(200, Map.of("token", t), "application/json");
    }

    private static void checkPassword(String p) {
        if (p == null || p.length() < 6) throw invalid("1003", "The password needs at least 6 characters");
    }

    private void setPassword(User u, String password) {
        u.salt = token();
        u.hash = hash(u.salt, password);
    }

    private static String hash(String salt, String password) {
        try {
            byte[] d = MessageDigest.getInstance("SHA-256").digest((salt + ":" + password).getBytes(StandardCharsets.UTF_8));
            return HexFormat.of().formatHex(d);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private String token() {
        byte[] b = new byte[16];
        random.nextBytes(b);
        return HexFormat.of().formatHex(b);
    }

    private static ApiError badToken() { return new ApiError(400, "1004", "Invalid token", "The link is invalid or was already used"); }

    private void mail(String to, String subject, String link) { mail(to, subject, link, "Open this link in the app: " + link); }

    private void mail(String to, String subject, String link, String body) {
        outbox.computeIfAbsent(to, k -> new ArrayList<>()).add(rec(null, "to", to, "subject", subject, "body", body, "link", link));
    }

    private static String low(String s) { return s == null ? null : s.trim().toLowerCase(); }

    // ---------------------------------------------------------------- S3-style upload

    /** POST-policy credentials for the device: uploads go under uploads/<device>/ for an hour. */
    private Res credentials(Req r) {
        if (blank(r.bearer()) || "null".equals(r.bearer())) throw new ApiError(401, "1006", "Unauthorised", "A client key is required");
        String device = r.query.get("deviceToken");
        if (blank(device)) throw invalid("1003", "deviceToken is required");
        String location = "uploads/" + device.replaceAll("[^A-Za-z0-9_-]", "") + "/";
        Map<String, Object> policy = rec(null, "expiration", Instant.now().plus(1, ChronoUnit.HOURS).truncatedTo(ChronoUnit.SECONDS).toString(),
                "conditions", List.of(Map.of("bucket", BUCKET), List.of("starts-with", "$key", location), Map.of("acl", "public-read"),
                        List.of("content-length-range", 1, 20_000_000)));
        String encoded = Base64.getEncoder().encodeToString(JSON.toJson(policy).getBytes(StandardCharsets.UTF_8));
        policies.put(encoded, policy);
        return Res.json(200, rec(null, "bucket", BUCKET, "location", location, "accessKeyId", ACCESS_KEY, "acl", "public-read",
                "policy", encoded, "signature", sign(encoded)), "application/json");
    }

    private static String sign(String policy) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(SECRET, "HmacSHA1"));
            return Base64.getEncoder().encodeToString(mac.doFinal(policy.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Checks the form against the policy it carries (as S3 does), keeps the file under its key, answers 204. */
    private Res upload(Req r, String bucket) {
        Map<String, String> fields = new HashMap<>();
        byte[] file = null;
        String ct = r.header("Content-Type");
        Matcher bm = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(ct == null ? "" : ct);
        if (!bm.find()) return s3Error(400, "MalformedPOSTRequest", "The body is not multipart/form-data");
        String body = new String(r.body, StandardCharsets.ISO_8859_1), delim = "--" + bm.group(1);
        for (String part : body.split(Pattern.quote(delim))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) continue;
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(part.substring(0, split));
            if (!name.find()) continue;
            String value = part.substring(split + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
            if (name.group(1).equals("file")) file = value.getBytes(StandardCharsets.ISO_8859_1);
            else fields.put(name.group(1).toLowerCase(), new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
        }
        fields.put("bucket", bucket);
        Map<String, Object> policy = policies.get(fields.get("policy"));
        if (policy == null || !ACCESS_KEY.equals(fields.get("awsaccesskeyid")) || !sign(fields.get("policy")).equals(fields.get("signature"))) {
            return s3Error(403, "AccessDenied", "Invalid according to Policy: the signature or access key is wrong");
        }
        if (Instant.parse(str(policy.get("expiration"))).isBefore(Instant.now())) return s3Error(403, "AccessDenied", "Policy expired");
        if (file == null || fields.get("key") == null) return s3Error(400, "InvalidArgument", "The form needs a key and a file");
        // Only the listed conditions are checked. Real S3 also rejects a form that has a field not
        // covered by any condition, but this stub accepts such extra fields.
        for (Object c : list(policy.get("conditions"))) {
            boolean ok;
            if (c instanceof Map<?, ?> m) {
                var e = m.entrySet().iterator().next();
                ok = str(e.getValue()).equals(fields.get(str(e.getKey()).toLowerCase()));
            } else {
                List<Object> l = list(c);
                if ("content-length-range".equals(l.get(0))) {
                    ok = file.length >= num(l.get(1)) && file.length <= num(l.get(2));
                } else {
                    String v = fields.get(str(l.get(1)).substring(1).toLowerCase());
                    ok = v != null && ("eq".equals(l.get(0)) ? v.equals(str(l.get(2))) : v.startsWith(str(l.get(2))));
                }
            }
            if (!ok) return s3Error(403, "AccessDenied", "Invalid according to Policy: Policy Condition failed: " + JSON.toJson(c));
        }
        // The key is stored exactly as sent. Real S3 replaces `${filename}` in the key with the
        // uploaded file's name, and this stub does not.
        files.put(bucket + "/" + fields.get("key"), file);
        return new Res(204, null, null);
    }

    private static Res s3Error(int status, String code, String message) {
        return new Res(status, "application/xml", ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><Error><Code>" + code
                + "</Code><Message>" + message + "</Message></Error>").getBytes(StandardCharsets.UTF_8));
    }
}
