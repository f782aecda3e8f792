// Stands in for the app's API server (catalogue, orders, images, push tokens, S3-style uploads and user
// accounts) for the tests and the start command. It works on stubs/api/catalogue.json and in memory.
package com.zenvatia.apistub;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

/**
 * Serves a fake API over a JDK HttpServer bound to the loopback address. The constructor reads the
 * catalogue JSON, replaces "{base}" with the server's URL, and builds an in-memory store keyed by
 * type and id, adding price records, v2 print services, category names, sizes with wraps and
 * expanded product templates. Each request is parsed into a Req and matched against regexes in
 * route while holding this object's lock, so the shared store is changed by one request at a time.
 * Order paths go to the Orders helper, and any path no earlier check matches goes to Accounts.
 * Answers are JSON:API documents whose included records are found by following the RELS table; an
 * ApiError thrown anywhere becomes an errors document with its status, and any other runtime
 * exception becomes a 500.
 */
public final class ApiStub implements HttpHandler {
    static final JsonAdapter<Object> JSON = new Moshi.Builder().build().adapter(Object.class);
    static final String JSONAPI = "application/vnd.api+json";

    /** Relationship fields per resource type, and the type they point at ("*" = each value names its "type:id"). */
    static final Map<String, Map<String, String>> RELS = Map.of(
            "printServices", Map.of("products", "products", "client", "clientPrintServices"),
            "clientPrintServices", Map.of("clients", "clients", "paymentConfigs", "*"),
            "products", Map.of("prices", "prices", "categories", "categories"),
            "stores", Map.of("products", "products"),
            "content", Map.of("printServices", "v2-print-services", "contentTerritories", "contentTerritories"),
            "contentTerritories", Map.of("territory", "territories"),
            "orders", Map.of("lineItems", "lineItems", "address", "addresses", "products", "products",
                    "shippingMethods", "shippingMethods", "shippingMethod", "shippingMethods",
                    "giftCertificate", "giftCertificates", "printService", "printServices", "store", "stores"),
            "lineItems", Map.of("product", "products", "image", "images"),
            "v2-orders", Map.of("printService", "v2-print-services", "lineItems", "v2-line-items",
                    "address", "v2-addresses", "store", "v2-stores"));

    final String base;
    /** type -> id -> record (attributes plus relationship ids). */
    final Map<String, Map<String, Map<String, Object>>> db = new HashMap<>();
    final List<Map<String, Object>> coupons;
    final Orders orders = new Orders(this);
    final Accounts accounts = new Accounts();

    ApiStub(String base, Map<String, Object> data) {
        this.base = base;
        Map<String, Object> d = map(withBase(data));
        coupons = list(d.remove("coupons"));
        List<Map<String, Object>> templates = list(d.remove("templates"));
        d.remove("_comment");
        d.forEach((type, recs) -> ApiStub.<Map<String, Object>>list(recs).forEach(r -> put(type, r)));
        for (Map<String, Object> ps : all("printServices")) {
            Map<String, Object> prices = map(ps.remove("prices"));
            ps.put("products", new ArrayList<>(prices.keySet()));
            prices.forEach((pid, price) -> {
                String id = ps.get("id") + "-" + pid;
                put("prices", rec(id, "price", price, "currency", ps.get("defaultCurrency"),
                        "printServiceId", num(ps.get("id")), "productId", num(pid)));
                Map<String, Object> p = need("products", pid);
                p.put("prices", new ArrayList<>(asList(p.get("prices"))));
                ApiStub.<Object>list(p.get("prices")).add(id);
            });
            put("v2-print-services", rec((String) ps.get("id"), "name", ps.get("displayName"),
                    "fulfillmentType", ps.get("fulfillmentType")));
        }
        for (Map<String, Object> p : all("products")) {
            String cat = str(p.get("categoryId"));
            p.put("categories", List.of(cat));
            p.put("categoryName", need("categories", cat).get("name"));
            int wrap = (int) num(p.get("wrap"));
            p.put("pixelWidthWithWraps", num(p.get("pixelWidth")) + 2 * wrap);
            p.put("pixelHeightWithWraps", num(p.get("pixelHeight")) + 2 * wrap);
            p.putIfAbsent("productImages", List.of());
        }
        for (Map<String, Object> t : templates) put("productTemplates", template(t));
    }

    /** Starts the stand-in on 127.0.0.1 (port 0 = a free port) and returns its base URL, ending with "/". */
    public static String start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        server.createContext("/", new ApiStub(base, loadData()));
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "api-stub");
            t.setDaemon(true);
            return t;
        }));
        server.start();
        return base;
    }

    public static void main(String[] args) throws IOException {
        System.out.println("API stand-in at " + start(args.length > 0 ? Integer.parseInt(args[0]) : 8080));
    }

    static Map<String, Object> loadData() throws IOException {
        File file = new File("stubs/api/catalogue.json");
        if (file.isFile()) return map(JSON.fromJson(Files.readString(file.toPath())));
        try (InputStream in = ApiStub.class.getResourceAsStream("/catalogue.json")) {
            if (in == null) throw new IOException("catalogue.json not found (run from the project dir)");
            return map(JSON.fromJson(new String(in.readAllBytes(), StandardCharsets.UTF_8)));
        }
    }

    // ---------------------------------------------------------------- HTTP

    /** One request: method, path without the leading "/", decoded query, headers and body. */
    static final class Req {
        final String method, path;
        final Map<String, String> query = new LinkedHashMap<>();
        final HttpExchange ex;
        final byte[] body;
        String[] groups;

        Req(HttpExchange ex) throws IOException {
            this.ex = ex;
            method = ex.getRequestMethod();
            path = ex.getRequestURI().getRawPath().substring(1);
            String q = ex.getRequestURI().getRawQuery();
            if (q != null) for (String kv : q.split("&")) {
                int i = kv.indexOf('=');
                if (i < 0) query.put(dec(kv), "");
                else query.put(dec(kv.substring(0, i)), dec(kv.substring(i + 1)));
            }
            try (InputStream in = ex.getRequestBody()) { body = in.readAllBytes(); }
        }

        boolean is(String m, String regex) {
            if (!method.equals(m)) return false;
            Matcher mt = Pattern.compile(regex).matcher(path);
            if (!mt.matches()) return false;
            groups = new String[mt.groupCount() + 1];
            for (int i = 0; i <= mt.groupCount(); i++) groups[i] = mt.group(i);
            return true;
        }

        String header(String name) { return ex.getRequestHeaders().getFirst(name); }

        String bearer() {
            String h = header("Authorization");
            return h != null && h.startsWith("Bearer ") ? h.substring(7).trim() : null;
        }

        Map<String, Object> json() {
            try {
                return map(JSON.fromJson(new String(body, StandardCharsets.UTF_8)));
            } catch (Exception e) {
                throw new ApiError(400, "1000", "Bad request", "The body is not a JSON object");
            }
        }
    }

    /** An answer: status, content type and body (null body = no content). */
    record Res(int status, String type, byte[] body) {
        static Res json(int status, Object value, String type) {
            return new Res(status, type, JSON.toJson(normal(value)).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** An error answered as a JSON:API errors document. */
    static final class ApiError extends RuntimeException {
        final int status;
        final String code, title;

        ApiError(int status, String code, String title, String detail) {
            super(detail);
            this.status = status;
            this.code = code;
            this.title = title;
        }

        Res res() {
            return Res.json(status, Map.of("errors", List.of(rec(null, "status", String.valueOf(status),
                    "code", code, "title", title, "detail", getMessage()))), JSONAPI);
        }
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        Res res;
        try {
            Req req = new Req(ex);
            synchronized (this) {
                res = route(req);
            }
        } catch (ApiError e) {
            res = e.res();
        } catch (RuntimeException e) {
            e.printStackTrace();
            res = new ApiError(500, "500", "Server error", String.valueOf(e)).res();
        }
        if (res.type() != null) ex.getResponseHeaders().set("Content-Type", res.type());
        byte[] body = res.body() == null ? new byte[0] : res.body();
        ex.sendResponseHeaders(res.status(), body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) { out.write(body); }
    }

    Res route(Req r) {
        Map<String, String> q = r.query;
        if (r.is("GET", "1\\.0/clients/this/printServices")) {
            String include = q.get("include");
            if (csv(include).contains("client")) include += ",client.clients,client.paymentConfigs"; // as the SDK expects
            return doc("printServices", filter(all("printServices"), "tags", q.get("filter[tags]")), include, null);
        }
        if (r.is("GET", "1\\.0/printServices(?:/(pickup|delivery))?")) {
            return doc("printServices", r.groups[1] == null ? all("printServices") : all("printServices").stream()
                    .filter(p -> r.groups[1].equals(p.get("fulfillmentType"))).toList(), null, null);
        }
        if (r.is("GET", "1\\.0/territories/([^/]+)/printServices")) {
            String code = dec(r.groups[1]);
            Map<String, Object> t = all("territories").stream()
                    .filter(x -> code.equalsIgnoreCase(str(x.get("countryCode")))).findFirst()
                    .orElseThrow(() -> notFound("territory " + code));
            String country = t.get("parentId") == null ? code : str(need("territories", str(t.get("parentId"))).get("countryCode"));
            return doc("printServices", all("printServices").stream().filter(p -> country.equalsIgnoreCase(str(p.get("countryCode")))).toList(), null, null);
        }
        if (r.is("GET", "1\\.0/territories")) return doc("territories", all("territories"), null, null);
        if (r.is("GET", "1\\.0/printServices/(\\d+)/stores")) return stores(r.groups[1], q);
        if (r.is("GET", "1\\.0/printServices/(\\d+)/products")) {
            List<Object> ids = list(need("printServices", r.groups[1]).get("products"));
            return doc("products", ids.stream().map(id -> need("products", (String) id)).toList(), q.get("include"), null);
        }
        if (r.is("GET", "1\\.0/printServices/(\\d+)/taxes")) {
            need("printServices", r.groups[1]);
            String t = q.get("filter[territory_id]");
            return doc("taxes", all("taxes").stream().filter(x -> str(x.get("printServiceId")).equals(r.groups[1])
                    && (t == null || str(x.get("territoryId")).equals(t))).toList(), null, null);
        }
        if (r.is("GET", "1\\.0/version")) return doc("versions", need("versions", "android"), null, null);
        if (r.is("GET", "v2/client/content")) {
            String type = q.get("filter[contentType]");
            return doc("content", all("content").stream().filter(c -> type == null || type.equals(c.get("contentType"))).toList(),
                    q.get("include"), null);
        }
        if (r.is("GET", "v2/client/content/([^/]+)")) return doc("content", need("content", dec(r.groups[1])), q.get("include"), null);
        if (r.is("GET", "v2/client/product-templates")) return templates(q);
        if (r.is("POST", "v2/client/push-notification-token")) {
            Map<String, Object> data = map(r.json().get("data"));
            Map<String, Object> a = map(data.get("attributes"));
            String token = str(a.get("token")), device = str(a.get("deviceId"));
            if (blank(token) || blank(device)) throw invalid("1003", "token and deviceId are required");
            put("pushTokens", rec(device, "token", token, "deviceId", device));
            return Res.json(201, Map.of("data", resource(str(data.get("type")), rec(device, "token", token, "deviceId", device))), JSONAPI);
        }
        if (r.path.startsWith("1.0/users/0/orders") || r.path.startsWith("v2/user-accounts/me/orders")) return orders.route(r);
        if (r.is("POST", "1\\.0/users/0/images")) return images(r);
        if (r.is("GET", "assets/.+")) return asset(r);
        return accounts.route(r);
    }

    // ---------------------------------------------------------------- catalogue routes

    Res stores(String psId, Map<String, String> q) {
        need("printServices", psId);
        List<String> products = csv(q.get("filter[products]")), retailers = csv(q.get("filter[retailerIds]"));
        String lat = q.get("sort[latitude]"), lon = q.get("sort[longitude]");
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> s : all("stores")) {
            if (!str(s.get("printServiceId")).equals(psId)) continue;
            if (!list(s.get("products")).containsAll(products)) continue;
            if (!retailers.isEmpty() && !retailers.contains(str(s.get("retailerId")))) continue;
            Map<String, Object> v = new LinkedHashMap<>(s);
            v.put("pickUpEta", Instant.now().plus((long) num(s.get("pickUpEtaHours")), ChronoUnit.HOURS)
                    .truncatedTo(ChronoUnit.MINUTES).toString());
            if (lat != null && lon != null) {
                v.put("distance", round(km(Double.parseDouble(lat), Double.parseDouble(lon),
                        Double.parseDouble(str(s.get("latitude"))), Double.parseDouble(str(s.get("longitude"))))));
            }
            out.add(v);
        }
        if (lat != null && lon != null) out.sort(Comparator.comparingDouble(s -> num(s.get("distance"))));
        return doc("stores", out, q.get("include"), null);
    }

    static double km(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    Res templates(Map<String, String> q) {
        List<Map<String, Object>> ts = new ArrayList<>(all("productTemplates"));
        for (String f : List.of("groupType", "ratio", "variant")) {
            String v = q.get("filter[" + f + "]");
            if (!blank(v)) ts.removeIf(t -> !v.equalsIgnoreCase(str(t.get(f))));
        }
        ts = filter(ts, "tags", q.get("filter[tags]"));
        String sort = q.get("sort");
        if (!blank(sort)) {
            String field = sort.replaceFirst("^-", "");
            Comparator<Map<String, Object>> c = Comparator.comparingDouble(t -> num(t.get(field)));
            ts.sort(sort.startsWith("-") ? c.reversed() : c);
        }
        int limit = q.containsKey("page[limit]") ? Integer.parseInt(q.get("page[limit]")) : 20;
        int offset = q.containsKey("page[offset]") ? Integer.parseInt(q.get("page[offset]")) : 0;
        if (limit <= 0 || offset < 0) throw invalid("1003", "page[limit] must be positive and page[offset] not negative");
        int total = ts.size();
        Map<String, Object> links = new LinkedHashMap<>();
        links.put("self", pageLink(q, offset));
        links.put("first", pageLink(q, 0));
        if (offset > 0) links.put("prev", pageLink(q, Math.max(0, offset - limit)));
        if (offset + limit < total) links.put("next", pageLink(q, offset + limit));
        links.put("last", pageLink(q, total == 0 ? 0 : (total - 1) / limit * limit));
        return doc("productTemplates", ts.subList(Math.min(offset, total), Math.min(offset + limit, total)), null,
                Map.of("links", links, "meta", Map.of("total", total)));
    }

    String pageLink(Map<String, String> q, int offset) {
        Map<String, String> p = new LinkedHashMap<>(q);
        p.put("page[offset]", String.valueOf(offset));
        return base + "v2/client/product-templates?" + p.entrySet().stream()
                .map(e -> enc(e.getKey()) + "=" + enc(e.getValue())).collect(Collectors.joining("&"));
    }

    /**
     * Expands a compact template ({pages: [[w, h, [[x, y, w, h]...]]...]}, or {variants: {name: pages...}} for
     * several sizes of one design) into the product-template shape. A page's raster is clear in its image regions.
     */
    Map<String, Object> template(Map<String, Object> t) {
        String id = str(t.get("id"));
        Map<String, Object> variants = t.containsKey("variants") ? map(t.remove("variants")) : Map.of(str(t.get("variant")), t.remove("pages"));
        List<Object> vs = new ArrayList<>();
        int n = 0;
        for (Map.Entry<String, Object> variant : variants.entrySet()) {
            List<Object> pages = new ArrayList<>();
            for (Object o : list(variant.getValue())) {
                List<Object> p = list(o);
                long w = (long) num(p.get(0)), h = (long) num(p.get(1));
                List<Object> regions = new ArrayList<>();
                List<Long> clear = new ArrayList<>();
                StringBuilder svg = new StringBuilder("<svg xmlns=\"http://www.w3.org/2000/svg\" width=\"" + w + "\" height=\"" + h + "\">");
                for (Object ro : list(p.get(2))) {
                    List<Object> xy = list(ro);
                    regions.add(rec(null, "x", xy.get(0), "y", xy.get(1), "width", xy.get(2), "height", xy.get(3)));
                    svg.append(String.format("<rect x=\"%s\" y=\"%s\" width=\"%s\" height=\"%s\" fill=\"none\"/>",
                            (long) num(xy.get(0)), (long) num(xy.get(1)), (long) num(xy.get(2)), (long) num(xy.get(3))));
                    xy.forEach(v -> clear.add((long) num(v) / 5));
                }
                svg.append("</svg>");
                String size = "?w=" + w / 5 + "&h=" + h / 5 + "&clear=" + clear.stream().map(String::valueOf).collect(Collectors.joining(","));
                pages.add(rec(null, "name", "page-" + ++n, "width", w, "height", h, "svg", svg.toString(),
                        "rasterUrl", base + "assets/templates/" + id + "-" + n + ".png" + size, "imageRegions", regions,
                        "textRegions", List.of(), "template", rec(null, "width", w, "height", h, "svg", svg.toString())));
            }
            vs.add(rec(null, "name", variant.getKey(), "pages", pages));
        }
        t.put("categories", List.of(Map.of("category", Map.of("name", t.remove("category")))));
        t.put("variants", vs);
        t.put("preview", Map.of("url", base + "assets/templates/" + id + "-preview.png?w=600&h=600"));
        t.put("thumbnail", Map.of("url", base + "assets/templates/" + id + "-thumb.png?w=200&h=200"));
        return t;
    }

    Res images(Req r) {
        Map<String, Object> body = r.json();
        if (blank(r.query.get("deviceToken"))) throw invalid("1003", "deviceToken is required");
        Object data = body.get("data");
        List<Map<String, Object>> in = data instanceof List ? list(data) : List.of(map(data));
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> res : in) {
            Map<String, Object> a = new LinkedHashMap<>(map(res.get("attributes")));
            if (blank(str(a.get("key"))) && blank(str(a.get("externalUrl")))) throw invalid("1003", "An image needs a key or an externalUrl");
            String id = String.valueOf(db.getOrDefault("images", Map.of()).size() + 1);
            a.put("id", id);
            a.put("deviceToken", r.query.get("deviceToken"));
            put("images", a);
            Map<String, Object> shown = new LinkedHashMap<>(a);
            shown.remove("deviceToken");
            out.add(resource(res.get("type") == null ? "images" : str(res.get("type")), shown));
        }
        return Res.json(201, Map.of("data", data instanceof List ? out : out.get(0)), JSONAPI);
    }

    /**
     * Images named in the catalogue (products, categories, templates, content): plain PNGs of the asked size,
     * transparent in the rectangles that clear lists (x, y, width, height, ...: a frame's window, a template's
     * image regions), where the photo shows through.
     */
    Res asset(Req r) {
        int w = Math.min(2000, Integer.parseInt(r.query.getOrDefault("w", "64")));
        int h = Math.min(2000, Integer.parseInt(r.query.getOrDefault("h", "64")));
        BufferedImage img = new BufferedImage(Math.max(1, w), Math.max(1, h), BufferedImage.TYPE_INT_ARGB);
        var g = img.createGraphics();
        g.setColor(new Color(r.path.hashCode() | 0x404040));
        g.fillRect(0, 0, w, h);
        g.setBackground(new Color(0, true));
        List<String> clear = csv(r.query.get("clear"));
        for (int i = 0; i + 3 < clear.size(); i += 4) {
            g.clearRect(Integer.parseInt(clear.get(i)), Integer.parseInt(clear.get(i + 1)),
                    Integer.parseInt(clear.get(i + 2)), Integer.parseInt(clear.get(i + 3)));
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return new Res(200, "image/png", out.toByteArray());
    }

    // ---------------------------------------------------------------- JSON:API document writer

    record Ref(String type, String id) {}

    /** A document of one record (a Map) or a list of records of one type, with the include paths asked for. */
    Res doc(String type, Object recs, String include, Map<String, Object> top) {
        Map<String, Map<String, Object>> local = new HashMap<>();
        List<Map<String, Object>> l = recs instanceof Map ? List.of(map(recs)) : list(recs);
        List<Ref> refs = new ArrayList<>();
        for (Map<String, Object> m : l) {
            Ref r = new Ref(type, str(m.get("id")));
            refs.add(r);
            local.put(key(r), m);
        }
        return write(recs instanceof Map ? refs.get(0) : refs, include, top, local);
    }

    /** Writes {data, included, ...top}; primary is a Ref or a List of Refs, local holds records not (only) in db. */
    Res write(Object primary, String include, Map<String, Object> top, Map<String, Map<String, Object>> local) {
        List<Ref> refs = primary instanceof Ref one ? List.of(one) : list(primary);
        LinkedHashMap<String, Ref> included = new LinkedHashMap<>();
        for (String path : csv(include)) {
            String[] seg = path.split("\\.");
            String qualified = seg.length == 2 ? RELS.keySet().stream().filter(t -> singular(t).equals(singular(seg[0])))
                    .findFirst().orElse(null) : null;
            if (qualified != null && !RELS.getOrDefault(refs.isEmpty() ? "" : refs.get(0).type(), Map.of()).containsKey(seg[0])) {
                List<Ref> from = new ArrayList<>(refs);
                from.addAll(included.values());
                from.removeIf(x -> !x.type().equals(qualified));
                for (Ref x : follow(from, seg[1], local)) if (!refs.contains(x)) included.putIfAbsent(key(x), x);
                continue;
            }
            List<Ref> level = refs;
            for (String s : seg) {
                level = follow(level, s, local);
                for (Ref x : level) if (!refs.contains(x)) included.putIfAbsent(key(x), x);
            }
        }
        Map<String, Object> out = new LinkedHashMap<>();
        List<Object> data = refs.stream().map(x -> resource(x.type(), find(x, local))).collect(Collectors.toList());
        out.put("data", primary instanceof Ref ? data.get(0) : data);
        if (!included.isEmpty()) {
            out.put("included", included.values().stream().map(x -> resource(x.type(), find(x, local))).toList());
        }
        if (top != null) out.putAll(top);
        return Res.json(200, out, JSONAPI);
    }

    /** "ContentTerritory" (a type-qualified include path) names the type "contentTerritories". */
    static String singular(String type) { return type.toLowerCase().replaceAll("ies$", "y").replaceAll("s$", ""); }

    static String key(Ref r) { return r.type() + ":" + r.id(); }

    Map<String, Object> find(Ref r, Map<String, Map<String, Object>> local) {
        Map<String, Object> m = local.get(key(r));
        return m != null ? m : need(r.type(), r.id());
    }

    List<Ref> follow(List<Ref> from, String rel, Map<String, Map<String, Object>> local) {
        List<Ref> out = new ArrayList<>();
        for (Ref x : from) {
            String target = RELS.getOrDefault(x.type(), Map.of()).get(rel);
            if (target == null) continue;
            for (Object id : asList(find(x, local).get(rel))) {
                Ref t = refTo(target, str(id));
                if (!out.contains(t) && (local.containsKey(key(t)) || get(t.type(), t.id()) != null)) out.add(t);
            }
        }
        return out;
    }

    static Ref refTo(String target, String id) {
        if ("*".equals(target)) {
            int i = id.indexOf(':');
            return new Ref(id.substring(0, i), id.substring(i + 1));
        }
        return new Ref(target, id);
    }

    /** A JSON:API resource object for a record: relationship fields become relationships, the rest attributes. */
    static Map<String, Object> resource(String type, Map<String, Object> rec) {
        Map<String, String> rels = RELS.getOrDefault(type, Map.of());
        Map<String, Object> attrs = new LinkedHashMap<>(), relationships = new LinkedHashMap<>();
        rec.forEach((k, v) -> {
            if (k.equals("id")) return;
            String target = rels.get(k);
            if (target == null) {
                attrs.put(k, v);
            } else if (v instanceof Collection<?> c) {
                relationships.put(k, Map.of("data", c.stream().map(id -> ident(refTo(target, str(id)))).toList()));
            } else if (v != null) {
                relationships.put(k, Map.of("data", ident(refTo(target, str(v)))));
            }
        });
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("type", type);
        out.put("id", str(rec.get("id")));
        out.put("attributes", attrs);
        if (!relationships.isEmpty()) out.put("relationships", relationships);
        return out;
    }

    static Map<String, Object> ident(Ref r) { return Map.of("type", r.type(), "id", r.id()); }

    // ---------------------------------------------------------------- data helpers

    void put(String type, Map<String, Object> rec) {
        db.computeIfAbsent(type, k -> new LinkedHashMap<>()).put(str(rec.get("id")), rec);
    }

    Map<String, Object> get(String type, String id) { return db.getOrDefault(type, Map.of()).get(id); }

    Map<String, Object> need(String type, String id) {
        Map<String, Object> m = get(type, id);
        if (m == null) throw notFound(type + " " + id);
        return m;
    }

    List<Map<String, Object>> all(String type) { return new ArrayList<>(db.getOrDefault(type, Map.of()).values()); }

    /** Keeps the records whose list attribute shares a value with the comma-separated filter (none = all). */
    static List<Map<String, Object>> filter(List<Map<String, Object>> recs, String attr, String values) {
        List<String> want = csv(values);
        if (want.isEmpty()) return recs;
        return recs.stream().filter(r -> asList(r.get(attr)).stream().anyMatch(v -> want.contains(str(v)))).collect(Collectors.toList());
    }

    Object withBase(Object o) {
        if (o instanceof String s) return s.replace("{base}", base);
        if (o instanceof Map<?, ?> m) {
            Map<String, Object> out = new LinkedHashMap<>();
            m.forEach((k, v) -> out.put((String) k, withBase(v)));
            return out;
        }
        if (o instanceof List<?> l) return l.stream().map(this::withBase).collect(Collectors.toList());
        return o;
    }

    /** Whole doubles become longs so integer fields read back cleanly. */
    static Object normal(Object o) {
        if (o instanceof Double d && d == Math.rint(d) && Math.abs(d) < 1e15) return d.longValue();
        if (o instanceof Map<?, ?> m) {
            Map<String, Object> out = new LinkedHashMap<>();
            m.forEach((k, v) -> out.put((String) k, normal(v)));
            return out;
        }
        if (o instanceof Collection<?> l) return l.stream().map(ApiStub::normal).collect(Collectors.toList());
        return o;
    }

    static Map<String, Object> rec(String id, Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        if (id != null) m.put("id", id);
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> map(Object o) { return o instanceof Map ? (Map<String, Object>) o : new LinkedHashMap<>(); }

    @SuppressWarnings("unchecked")
    static <T> List<T> list(Object o) { return o instanceof List ? (List<T>) o : new ArrayList<>(); }

    static List<Object> asList(Object o) {
        if (o == null) return List.of();
        return o instanceof Collection<?> c ? new ArrayList<>(c) : List.of(o);
    }

    static String str(Object o) {
        if (o == null) return null;
        if (o instanceof Double d && d == Math.rint(d)) return String.valueOf(d.longValue());
        return o.toString();
    }

    static double num(Object o) {
        if (o == null) return 0;
        if (o instanceof Number n) return n.doubleValue();
        try {
            return Double.parseDouble(o.toString());
        } catch (NumberFormatException e) {
            throw invalid("1003", "Not a number: " + o);
        }
    }

    static double round(double v) { return Math.round(v * 100) / 100.0; }

    static boolean blank(String s) { return s == null || s.isBlank(); }

    static List<String> csv(String s) {
        return blank(s) ? List.of() : Arrays.stream(s.split(",")).map(String::trim).filter(x -> !x.isEmpty()).toList();
    }

    static String dec(String s) { return URLDecoder.decode(s, StandardCharsets.UTF_8); }

    static String enc(String s) { return URLEncoder.encode(s, StandardCharsets.UTF_8); }

    static ApiError notFound(String what) { return new ApiError(404, "404", "Not found", what + " does not exist"); }

    static ApiError invalid(String code, String detail) { return new ApiError(422, code, "Invalid request", detail); }

    static boolean same(Object a, Object b) { return Objects.equals(str(a), str(b)); }
}
