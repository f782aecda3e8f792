// Stands in for the app's API server: prices orders from the catalogue (dry run and real), keeps real
// orders per device token and per user, and answers them as v1 orders and as the user's V2 orders.
package com.zenvatia.apistub;

import static com.zenvatia.apistub.ApiStub.*;

import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class Orders {
    private final ApiStub s;
    private final Set<String> nonces = new HashSet<>();
    private final Map<String, String> deviceOf = new HashMap<>(), userOf = new HashMap<>();
    private int nextOrder = 1001, nextLine = 1;

    Orders(ApiStub s) { this.s = s; }

    Res route(Req r) {
        String device = r.query.get("deviceToken");
        if (r.is("POST", "1\\.0/users/0/orders")) {
            Map<String, Object> body = r.json();
            Map<String, Object> data = map(body.get("data"));
            boolean dry = Boolean.parseBoolean(str(attr(data, "dryRun"))) || Boolean.parseBoolean(str(attr(data, "isDryRun")))
                    || csv(r.query.get("include")).contains("giftCertificate");
            if (!dry && blank(device)) throw invalid("1003", "deviceToken is required");
            Map<String, Map<String, Object>> local = new HashMap<>();
            Map<String, Object> order = price(body, data, dry, local);
            if (dry) return s.write(new Ref("orders", str(order.get("id"))), r.query.get("include"), null, local);
            local.forEach((k, v) -> s.put(k.substring(0, k.indexOf(':')), v));
            deviceOf.put(str(order.get("id")), device);
            String user = s.accounts.userFor(r.bearer());
            if (user != null) userOf.put(str(order.get("id")), user);
            Res res = s.write(new Ref("orders", str(order.get("id"))), r.query.get("include"), null, Map.of());
            return new Res(201, res.type(), res.body());
        }
        if (r.is("GET", "1\\.0/users/0/orders")) {
            if (blank(device)) throw invalid("1003", "deviceToken is required");
            List<Ref> refs = deviceOf.entrySet().stream().filter(e -> e.getValue().equals(device))
                    .map(e -> new Ref("orders", e.getKey())).sorted(Comparator.comparing(Ref::id)).toList();
            return s.write(refs, r.query.get("include"), null, Map.of());
        }
        if (r.is("GET", "1\\.0/users/0/orders/(\\d+)")) {
            return s.write(new Ref("orders", owned(r.groups[1], device)), r.query.get("include"), null, Map.of());
        }
        if (r.is("PATCH", "1\\.0/users/0/orders/(\\d+)/confirm")) {
            s.need("orders", owned(r.groups[1], device)).put("status", "confirmed");
            return s.write(new Ref("orders", r.groups[1]), "lineItems,address,products", null, Map.of());
        }
        String user = s.accounts.userFor(r.bearer());
        if (r.path.startsWith("v2/") && user == null) throw new ApiError(401, "1006", "Not logged in", "A valid user token is required");
        if (r.is("GET", "v2/user-accounts/me/orders")) {
            Map<String, Map<String, Object>> local = new HashMap<>();
            List<Ref> refs = new ArrayList<>();
            userOf.forEach((id, u) -> {
                if (u.equals(user)) refs.add(v2Order(id, local));
            });
            refs.sort(Comparator.comparing(Ref::id).reversed());
            return s.write(refs, "printService,lineItems,address,store", null, local);
        }
        if (r.is("GET", "v2/user-accounts/me/orders/(\\d+)")) {
            if (!user.equals(userOf.get(r.groups[1]))) throw notFound("order " + r.groups[1]);
            Map<String, Map<String, Object>> local = new HashMap<>();
            return s.write(v2Order(r.groups[1], local), "printService,lineItems,address,store", null, local);
        }
        throw notFound(r.method + " " + r.path);
    }

    private String owned(String id, String device) {
        if (blank(device) || !device.equals(deviceOf.get(id))) throw notFound("order " + id);
        return id;
    }

    /** Validates and prices the order document; the order, its line items and address go into local. */
    private Map<String, Object> price(Map<String, Object> body, Map<String, Object> data, boolean dry,
                                      Map<String, Map<String, Object>> local) {
        String psId = refId(body, data, "printService");
        Map<String, Object> ps = psId == null ? null : s.get("printServices", psId);
        if (ps == null) throw invalid("1101", "Unknown print service " + psId);
        boolean delivery = "delivery".equals(ps.get("fulfillmentType"));
        String orderId = dry ? "dry-run" : String.valueOf(nextOrder);
        String prefix = dry ? "dry-" : "";

        List<Map<String, Object>> items = related(body, data, "lineItems");
        if (items.isEmpty()) throw invalid("1102", "The order has no line items");
        List<Object> lineIds = new ArrayList<>(), productIds = new ArrayList<>();
        double subtotal = 0;
        for (Map<String, Object> li : items) {
            String pid = refId(body, li, "product");
            Map<String, Object> price = pid == null ? null : s.get("prices", psId + "-" + pid);
            if (price == null) throw invalid("1103", "Product " + pid + " is not offered by " + ps.get("displayName"));
            Object q = attr(li, "quantity");
            int qty = q == null ? 1 : (int) num(q);
            if (qty < 1 || qty > num(ps.get("printQuantityLimitPerLineItem"))) {
                throw invalid("1104", "Quantity " + qty + " of product " + pid + " is out of range");
            }
            String imageId = refId(body, li, "image");
            String imageUrl = imageId != null && s.get("images", imageId) != null
                    ? str(s.get("images", imageId).get("externalUrl")) : firstNonBlank(attr(li, "imageUrl"), attr(li, "externalUrl"));
            if (!dry && imageUrl == null && imageId == null && num(s.need("products", pid).get("minImages")) > 0) {
                throw invalid("1110", "Line item for product " + pid + " has no image");
            }
            double unit = num(price.get("price")), total = round(unit * qty);
            subtotal += total;
            String id = prefix + nextLine++;
            local.put("lineItems:" + id, rec(id, "quantity", qty, "unitPrice", String.format("%.2f", unit), "total", total,
                    "productId", num(pid), "product", pid, "image", imageId, "imageUrl", imageUrl));
            lineIds.add(id);
            if (!productIds.contains(pid)) productIds.add(pid);
        }
        subtotal = round(subtotal);

        List<Map<String, Object>> addresses = related(body, data, "address");
        Map<String, Object> address = addresses.isEmpty() ? Map.of() : map(addresses.get(0).get("attributes"));
        Map<String, Object> country = s.all("territories").stream()
                .filter(t -> same(t.get("countryCode"), ps.get("countryCode"))).findFirst().orElseThrow();
        String territory = str(country.get("id"));
        String storeId = refId(body, data, "store");
        if (delivery) {
            for (String f : List.of("name", "email", "phone", "line1", "city", "postcode")) {
                if (!dry && blank(str(address.get(f)))) throw invalid("1109", "The address needs a " + f);
            }
            if (address.get("territoryId") != null) {
                Map<String, Object> t = s.get("territories", str(address.get("territoryId")));
                if (t == null || !(same(t.get("id"), territory) || same(t.get("parentId"), territory))) {
                    throw invalid("1109", ps.get("displayName") + " does not deliver to territory " + str(address.get("territoryId")));
                }
                territory = str(t.get("id"));
            } else if (!dry) {
                throw invalid("1109", "The address needs a territoryId");
            }
            storeId = null;
        } else {
            for (String f : List.of("name", "email", "phone")) {
                if (!dry && blank(str(address.get(f)))) throw invalid("1109", "The order needs a " + f);
            }
            if (storeId == null && !dry) throw invalid("1105", "A pickup order needs a store");
            if (storeId != null) {
                Map<String, Object> store = s.get("stores", storeId);
                if (store == null || !same(store.get("printServiceId"), psId)) throw invalid("1105", "Store " + storeId + " is not a store of this print service");
                if (!Boolean.TRUE.equals(store.get("active"))) throw invalid("1106", store.get("name") + " does not take orders");
                for (Object pid : productIds) {
                    if (!list(store.get("products")).contains(pid)) throw invalid("1107", store.get("name") + " does not stock product " + pid);
                }
                territory = str(store.get("territoryId"));
            }
        }

        String couponCode = firstNonBlank(attr(data, "couponCode"), attr(data, "coupon"));
        double discount = 0;
        if (couponCode != null) {
            if (!Boolean.TRUE.equals(ps.get("hasCoupon"))) throw invalid("1202", ps.get("displayName") + " does not take coupons");
            Map<String, Object> c = s.coupons.stream().filter(x -> couponCode.equalsIgnoreCase(str(x.get("code"))))
                    .findFirst().orElseThrow(() -> invalid("1201", "Coupon " + couponCode + " does not exist"));
            if (c.get("endDate") != null && Instant.parse(str(c.get("endDate"))).isBefore(Instant.now())) {
                throw invalid("1201", "Coupon " + couponCode + " has expired");
            }
            if (c.get("printServiceIds") != null && list(c.get("printServiceIds")).stream().noneMatch(x -> same(x, psId))) {
                throw invalid("1201", "Coupon " + couponCode + " is not valid for " + ps.get("displayName"));
            }
            if (subtotal < num(c.get("minSubtotal"))) {
                throw invalid("1201", "Coupon " + couponCode + " needs a subtotal of at least " + str(c.get("minSubtotal")));
            }
            discount = round(Math.min(subtotal, c.get("percent") != null ? subtotal * num(c.get("percent")) / 100 : num(c.get("amount"))));
        }

        List<Object> methodIds = new ArrayList<>();
        String methodId = null;
        double freight = 0;
        if (delivery) {
            List<Map<String, Object>> methods = s.all("shippingMethods").stream()
                    .filter(m -> same(m.get("printServiceId"), psId))
                    .sorted(Comparator.comparingDouble(m -> -num(m.get("sortOrder")))).toList();
            methods.forEach(m -> methodIds.add(m.get("id")));
            String wanted = refId(body, data, "shippingMethod");
            Map<String, Object> m = wanted == null ? methods.get(0)
                    : methods.stream().filter(x -> same(x.get("id"), wanted)).findFirst()
                    .orElseThrow(() -> invalid("1108", "Shipping method " + wanted + " is not offered"));
            methodId = str(m.get("id"));
            freight = m.get("freeOver") != null && subtotal - discount >= num(m.get("freeOver")) ? 0 : num(m.get("price"));
        }

        String t = territory;
        Map<String, Object> tax = s.all("taxes").stream()
                .filter(x -> same(x.get("printServiceId"), psId) && same(x.get("territoryId"), t)).findFirst().orElse(Map.of());
        double taxTotal = round((subtotal - discount + freight) * num(tax.get("rate")));
        double total = round(subtotal - discount + freight + taxTotal);

        String nonce = str(attr(data, "nonce"));
        if (!dry) {
            if (nonce != null && nonces.contains(nonce)) throw new ApiError(409, "1903", "Duplicate order", "This order was already placed (nonce " + nonce + ")");
            pay(body, data, ps, total);
            if (nonce != null) nonces.add(nonce);
            nextOrder++;
        }
        String addressId = null;
        if (!address.isEmpty()) {
            addressId = orderId;
            Map<String, Object> a = rec(addressId);
            for (String f : List.of("name", "email", "phone", "line1", "line2", "postcode", "city", "state", "territoryId")) a.put(f, address.get(f));
            local.put("addresses:" + addressId, a);
        }
        Map<String, Object> order = rec(orderId, "total", total, "subTotal", subtotal, "discountTotal", discount,
                "freightTotal", freight, "taxTotal", taxTotal, "taxName", tax.get("name"), "currency", ps.get("defaultCurrency"),
                "couponCode", couponCode, "nonce", nonce, "fulfillmentType", ps.get("fulfillmentType"),
                "status", dry ? "quote" : "placed", "createdAt", Instant.now().truncatedTo(ChronoUnit.SECONDS).toString(),
                "stripeCustomerId", null, "lineItems", lineIds, "address", addressId, "products", productIds,
                "shippingMethods", methodIds, "shippingMethod", methodId, "giftCertificate", null,
                "printService", psId, "store", storeId);
        order.put("receiveSms", Boolean.parseBoolean(str(attr(data, "receiveSms"))));
        local.put("orders:" + orderId, order);
        return order;
    }

    /** No charge is ever captured: a print service with only card configs gets a decline (or a demand for payment). */
    private void pay(Map<String, Object> body, Map<String, Object> data, Map<String, Object> ps, double total) {
        if (total <= 0) return;
        Map<String, Object> cps = s.get("clientPrintServices", str(ps.get("client")));
        List<Object> configs = cps == null ? List.of() : list(cps.get("paymentConfigs"));
        if (configs.stream().anyMatch(c -> str(c).startsWith("payInStoreConfigs:") || str(c).startsWith("noPaymentConfigs:"))) return;
        Map<String, Object> payment = map(attr(data, "payment"));
        boolean card = !blank(str(attr(data, "stripeToken"))) || !blank(str(attr(data, "stripeCustomerId")))
                || !blank(str(map(payment.get("simplyBlu")).get("token")));
        if (card) throw new ApiError(402, "1301", "Payment declined", "The card was declined");
        throw new ApiError(402, "1300", "Payment required", "This order must be paid by card");
    }

    /** The stored order as V2 resources (in local); returns its ref. */
    private Ref v2Order(String id, Map<String, Map<String, Object>> local) {
        Map<String, Object> o = s.need("orders", id);
        List<Object> lines = new ArrayList<>();
        for (Object lid : list(o.get("lineItems"))) {
            Map<String, Object> li = s.need("lineItems", str(lid));
            Map<String, Object> p = s.need("products", str(li.get("product")));
            local.put("v2-line-items:" + lid, rec(str(lid), "productId", li.get("productId"), "productName", p.get("shortDescription"),
                    "productCode", p.get("productCode"), "quantity", li.get("quantity"), "price", num(li.get("unitPrice")),
                    "total", li.get("total"), "imageUrl", li.get("imageUrl")));
            lines.add(lid);
        }
        Map<String, Object> v = rec(id, "createdAt", o.get("createdAt"), "status", o.get("status"), "total", o.get("total"),
                "subTotal", o.get("subTotal"), "discount", o.get("discountTotal"), "freight", o.get("freightTotal"),
                "tax", o.get("taxTotal"), "currency", o.get("currency"), "couponCode", o.get("couponCode"),
                "trackingUrls", List.of(), "printService", o.get("printService"), "lineItems", lines,
                "address", null, "store", null);
        if (o.get("address") != null) {
            Map<String, Object> a = s.need("addresses", str(o.get("address")));
            Map<String, Object> t = a.get("territoryId") == null ? Map.of() : s.get("territories", str(a.get("territoryId")));
            local.put("v2-addresses:" + id, rec(id, "name", a.get("name"), "email", a.get("email"), "phone", a.get("phone"),
                    "lineOne", a.get("line1"), "lineTwo", a.get("line2"), "city", a.get("city"), "state", a.get("state"),
                    "postCode", a.get("postcode"), "country", t == null ? null : t.get("countryCode")));
            v.put("address", id);
        }
        if (o.get("store") != null) {
            Map<String, Object> st = s.need("stores", str(o.get("store")));
            local.put("v2-stores:" + st.get("id"), rec(str(st.get("id")), "name", st.get("name"), "lineOne", st.get("address"),
                    "lineTwo", null, "city", st.get("city"), "storeRegion", st.get("state"),
                    "country", s.need("territories", str(st.get("territoryId"))).get("countryCode"),
                    "storePostCode", st.get("postcode"), "phone", st.get("phone"),
                    "latitude", num(st.get("latitude")), "longitude", num(st.get("longitude"))));
            v.put("store", st.get("id"));
        }
        local.put("v2-orders:" + id, v);
        return new Ref("v2-orders", id);
    }

    // ---------------------------------------------------------------- reading the posted document

    private static Object attr(Map<String, Object> res, String name) { return map(res.get("attributes")).get(name); }

    /** The id a resource names for name: attribute nameId, a scalar or object attribute name, or relationship name. */
    private static String refId(Map<String, Object> body, Map<String, Object> res, String name) {
        Object v = attr(res, name + "Id");
        if (v == null) v = attr(res, name);
        if (v instanceof Map<?, ?> m) v = m.get("id");
        if (v == null) v = map(map(map(res.get("relationships")).get(name)).get("data")).get("id");
        return str(v);
    }

    /** The resources a relationship names (looked up in included), or the objects an attribute embeds. */
    private static List<Map<String, Object>> related(Map<String, Object> body, Map<String, Object> res, String name) {
        List<Map<String, Object>> out = new ArrayList<>();
        Object data = map(map(res.get("relationships")).get(name)).get("data");
        if (data != null) {
            for (Object o : asList(data)) {
                Map<String, Object> ident = map(o);
                out.add(list(body.get("included")).stream().map(ApiStub::map)
                        .filter(x -> same(x.get("type"), ident.get("type")) && same(x.get("id"), ident.get("id")))
                        .findFirst().orElse(ident));
            }
            return out;
        }
        for (Object o : asList(attr(res, name))) {
            if (o instanceof Map<?, ?>) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("id", map(o).get("id"));
                m.put("attributes", o);
                out.add(m);
            }
        }
        return out;
    }

    private static String firstNonBlank(Object... vs) {
        for (Object v : vs) if (!blank(str(v))) return str(v);
        return null;
    }
}
