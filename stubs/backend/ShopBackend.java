// ShopBackend: a stand-in for the shop's REST backend, which can't be had. JDK only, in-memory state
// seeded from shop-seed.txt beside this file. Run: java stubs/backend/ShopBackend.java [port]
// (default 18089, listens on 127.0.0.1). The app reaches it through -Dhttp.proxyHost/-Dhttp.proxyPort,
// so requests may carry absolute URIs; routing uses the URI path only.

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.util.*;
import java.util.concurrent.Executors;

public class ShopBackend {

    /** Seed file: "[section]" headers; each section keeps its lines (see shop-seed.txt). */
    static class Seed {
        final Map<String, List<String>> sections = new LinkedHashMap<>();

        Seed(List<String> lines) {
            List<String> cur = null;
            for (String line : lines) {
                String t = line.strip();
                if (t.startsWith("[") && t.endsWith("]")) sections.put(t.substring(1, t.length() - 1).strip(), cur = new ArrayList<>());
                else if (cur != null) cur.add(line);
            }
        }

        /** Records of a table section: "|"-separated, trimmed; blank and "#" lines skipped. */
        List<String[]> rows(String section) {
            List<String[]> out = new ArrayList<>();
            for (String l : sections.getOrDefault(section, List.of()))
                if (!l.isBlank() && !l.strip().startsWith("#")) out.add(Arrays.stream(l.split("\\|", -1)).map(String::strip).toArray(String[]::new));
            return out;
        }

        /** "key = value" lines of a section. */
        Map<String, String> keys(String section) {
            Map<String, String> out = new LinkedHashMap<>();
            for (String[] r : rows(section)) {
                String[] kv = r[0].split("=", 2);
                if (kv.length == 2) out.put(kv[0].strip(), kv[1].strip());
            }
            return out;
        }

        /** Raw text of a section, surrounding blank lines dropped. */
        String text(String section) { return String.join("\n", sections.getOrDefault(section, List.of())).strip() + "\n"; }
    }

    static class Customer {
        int id, cityId;
        String type, phone, name, email, address1 = "", address2 = "", city = "", state = "", country = "", zip = "";
        String fcmToken = "", reference = "";
        boolean categoryChosen;
        double wallet;
        List<Integer> superCategoryIds = new ArrayList<>(), categoryIds = new ArrayList<>();
    }

    record Category(int id, int superId, String name) {}
    record Subcategory(int id, int categoryId, String name) {}

    /** A product of the [products] seed section; current_stock and popularity change as orders come in. */
    static class Product {
        int id, subcategoryId, cityId, currentStock, minimumOrderQuantity, popularity;
        String title, brand, unit, singlePc, setSize, setDescription, shippingFree, margin, shippingWeight, added, description;
        double salePrice, setPrice, offerPrice, setOfferPrice, rating;
        List<String> sizes = new ArrayList<>();

        int categoryId() { return subcategories.get(subcategoryId).categoryId(); }
    }
    /** A delivery address of a customer (api/all_address and its siblings). */
    static class Address {
        int id, userId;
        String name, email, address, state, city, country, pincode, mobile, defaultAddress = "no", defaultType = "";
    }

    /** One line of an order: what was bought, at the shop's price when the order was placed. */
    static class OrderLine {
        int productId, quantity, acceptedQuantity, returnedQuantity;
        double unitPrice;
        String title, setSize = "";
    }

    /** An order placed through api/order_place; status moves pending, confirmed, fulfilled, delivered (or cancelled). */
    static class Order {
        int id, customerId;
        String saleCode, paymentType, paymentStatus, paymentId = "", status = "pending", saleDatetime, deliveryDate = "";
        String returnStatus = "no", shippingAddress = "", courierName = "", trackingId = "", trackingImage = "";
        double total, taxRate, taxes, shippingRate, walletUsed, grandTotal;
        List<OrderLine> lines = new ArrayList<>();
    }

    /** A return of some lines of a delivered order. */
    static class Return {
        int id, orderId, customerId;
        String date, status = "requested", courierName = "", trackingId = "", trackingFile = "";
        double amount;
        Map<Integer, Integer> quantities = new LinkedHashMap<>(); // product id -> quantity returned
    }

    record SellerRequest(String name, String email, String phone, String remark) {}
    record Reply(int code, String type, byte[] body) {}

    // ---- state (guarded by LOCK) ----
    static final Object LOCK = new Object();
    static final SecureRandom RANDOM = new SecureRandom();
    static String shopId;
    static int defaultCityId;
    static final Map<Integer, String> cities = new LinkedHashMap<>();
    static final Map<String, Customer> customersByPhone = new LinkedHashMap<>();
    static final Map<Integer, String> superCategories = new LinkedHashMap<>();
    static final Map<Integer, Category> categories = new LinkedHashMap<>();
    static final Map<Integer, Subcategory> subcategories = new LinkedHashMap<>();
    static final Map<Integer, Product> products = new LinkedHashMap<>();
    static final Map<Integer, Address> addresses = new LinkedHashMap<>();
    static final Map<Integer, Order> orders = new LinkedHashMap<>();
    static final Map<Integer, Return> returns = new LinkedHashMap<>();
    static final Map<String, byte[]> uploads = new LinkedHashMap<>(); // stored file name -> content
    static final Map<String, String> pages = new HashMap<>();
    static final Map<String, String> loginCodes = new HashMap<>(), signupCodes = new HashMap<>(), lastSms = new HashMap<>();
    static final List<SellerRequest> sellerRequests = new ArrayList<>();

    public static void main(String[] args) throws IOException {
        System.setProperty("java.awt.headless", "true");
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18089;
        load(new Seed(Files.readAllLines(seedFile(), StandardCharsets.UTF_8)));
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", ShopBackend::handle);
        server.setExecutor(Executors.newFixedThreadPool(8));
        server.start();
        System.out.println("ShopBackend listening on 127.0.0.1:" + port);
    }

    static Path seedFile() {
        List<Path> candidates = new ArrayList<>();
        String src = System.getProperty("jdk.launcher.sourcefile"); // set by the single-file source launcher
        if (src != null) candidates.add(Path.of(src).toAbsolutePath().getParent().resolve("shop-seed.txt"));
        candidates.add(Path.of("stubs/backend/shop-seed.txt"));
        candidates.add(Path.of("shop-seed.txt"));
        return candidates.stream().filter(Files::isRegularFile).findFirst()
                .orElseThrow(() -> new IllegalStateException("shop-seed.txt not found in " + candidates));
    }

    static void load(Seed seed) {
        Map<String, String> shop = seed.keys("shop");
        shopId = shop.getOrDefault("id", "1");
        defaultCityId = Integer.parseInt(shop.getOrDefault("default_city_id", "1"));
        for (String[] r : seed.rows("cities")) cities.put(Integer.parseInt(r[0]), r[1]);
        for (String[] r : seed.rows("super_categories")) superCategories.put(Integer.parseInt(r[0]), r[1]);
        for (String[] r : seed.rows("categories")) categories.put(Integer.parseInt(r[0]), new Category(Integer.parseInt(r[0]), Integer.parseInt(r[1]), r[2]));
        for (String[] r : seed.rows("subcategories")) subcategories.put(Integer.parseInt(r[0]), new Subcategory(Integer.parseInt(r[0]), Integer.parseInt(r[1]), r[2]));
        for (String[] r : seed.rows("products")) {
            Product p = new Product();
            p.id = Integer.parseInt(r[0]); p.subcategoryId = Integer.parseInt(r[1]); p.title = r[2]; p.brand = r[3]; p.cityId = Integer.parseInt(r[4]);
            p.salePrice = Double.parseDouble(r[5]); p.setPrice = Double.parseDouble(r[6]); p.offerPrice = Double.parseDouble(r[7]); p.setOfferPrice = Double.parseDouble(r[8]);
            p.unit = r[9]; p.currentStock = Integer.parseInt(r[10]); p.singlePc = r[11]; p.setSize = r[12]; p.setDescription = r[13];
            p.minimumOrderQuantity = Integer.parseInt(r[14]); p.shippingFree = r[15]; p.margin = r[16]; p.shippingWeight = r[17];
            p.popularity = Integer.parseInt(r[18]); p.rating = Double.parseDouble(r[19]); p.added = r[20];
            for (String size : r[21].split(",")) if (!size.isBlank()) p.sizes.add(size.strip());
            p.description = r[22];
            products.put(p.id, p);
        }
        for (String[] r : seed.rows("customers")) {
            Customer c = new Customer();
            c.id = Integer.parseInt(r[0]); c.type = r[1]; c.phone = r[2]; c.name = r[3]; c.email = r[4];
            c.address1 = r[5]; c.address2 = r[6]; c.city = r[7]; c.state = r[8]; c.country = r[9]; c.zip = r[10];
            c.cityId = r[11].isEmpty() ? defaultCityId : Integer.parseInt(r[11]);
            c.categoryIds = parseIds(r.length > 12 ? r[12] : "");
            for (int id : c.categoryIds) if (!c.superCategoryIds.contains(categories.get(id).superId())) c.superCategoryIds.add(categories.get(id).superId());
            c.categoryChosen = !c.categoryIds.isEmpty();
            customersByPhone.put(c.phone, c);
        }
        for (String[] r : seed.rows("wallets")) customerById(r[0]).wallet = Double.parseDouble(r[1]);
        for (String name : seed.sections.keySet())
            if (name.startsWith("page:")) pages.put(name.substring(5), seed.text(name));
    }

    // ---- HTTP plumbing ----
    static void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Reply reply;
        try {
            Map<String, String> form = parseForm(ex.getRequestURI().getRawQuery());
            form.putAll(parseForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
            synchronized (LOCK) { reply = route(path, form); }
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply = json(500, obj("status", "failed", "message", "Server error: " + e));
        }
        System.out.println(ex.getRequestMethod() + " " + path + " -> " + reply.code());
        ex.getResponseHeaders().set("Content-Type", reply.type());
        ex.sendResponseHeaders(reply.code(), reply.body().length == 0 ? -1 : reply.body().length);
        try (OutputStream out = ex.getResponseBody()) { out.write(reply.body()); }
    }

    static Map<String, String> parseForm(String body) {
        Map<String, String> form = new LinkedHashMap<>();
        if (body == null || body.isEmpty()) return form;
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) continue;
            String[] kv = pair.split("=", 2);
            form.put(decode(kv[0]), kv.length > 1 ? decode(kv[1]) : "");
        }
        return form;
    }

    static String decode(String s) {
        // A stray "%" (unencoded value) is kept literally; everything else decodes as usual.
        try { return URLDecoder.decode(s.replaceAll("%(?![0-9a-fA-F]{2})", "%25"), StandardCharsets.UTF_8); }
        catch (IllegalArgumentException e) { return s; }
    }

    static List<Integer> parseIds(String s) {
        List<Integer> ids = new ArrayList<>();
        for (String p : s.replaceAll("[\\[\\]\\s]", "").split(","))
            if (!p.isEmpty()) ids.add(Integer.parseInt(p));
        return ids;
    }

    // ---- endpoints ----
    static Reply route(String path, Map<String, String> f) {
        String[] seg = path.replaceAll("^/+|/+$", "").split("/");
        String first = seg[0], api = seg.length > 1 && first.equals("api") ? seg[1] : "";
        String arg = seg.length > 2 ? seg[2].strip() : "";

        if (first.equals("sms") && seg.length == 2) {
            String sms = lastSms.get(seg[1].strip());
            return sms == null ? text(404, "text/plain; charset=UTF-8", "No SMS sent to " + seg[1] + "\n") : text(200, "text/plain; charset=UTF-8", sms + "\n");
        }
        if (first.equals("image") && seg.length > 1) return png(path);
        if (first.equals("customer") && seg.length == 2) { // what the backend keeps of a customer, for a person or a test to read
            Customer c = customersByPhone.get(seg[1].strip());
            return c == null ? json(404, obj("message", "No customer " + seg[1])) : json(200, obj("id", c.id, "type", c.type, "name", c.name,
                    "email", c.email, "reference", c.reference, "fcm_token", c.fcmToken, "category_ids", c.categoryIds, "super_category_ids", c.superCategoryIds));
        }

        switch (api) {
            case "request_login_otp": {
                if (!customersByPhone.containsKey(arg)) return msg("This mobile number is not registered. Please sign up first.");
                sendCode(loginCodes, arg);
                return msg("OTP sent");
            }
            case "customer_login": {
                String phone = f.getOrDefault("phone", "").strip(), otp = f.getOrDefault("otp", "").strip();
                Customer c = customersByPhone.get(phone);
                if (c == null) return json(200, obj("Status", "failed", "Message", "This mobile number is not registered."));
                if (otp.isEmpty() || !otp.equals(loginCodes.get(phone))) return json(200, obj("Status", "failed", "Message", "Invalid OTP"));
                loginCodes.remove(phone);
                c.fcmToken = f.getOrDefault("fcm_token", "");
                return loginReply(c, "Login successful");
            }
            case "request_signup_otp": {
                if (customersByPhone.containsKey(arg)) return msg("This mobile number is already registered. Please login.");
                if (!arg.matches("\\d{10}")) return msg("Please enter a valid 10-digit mobile number.");
                sendCode(signupCodes, arg);
                return msg("OTP sent");
            }
            case "verify_otp": {
                String otp = seg.length > 3 ? seg[3].strip() : "";
                if (otp.isEmpty() || !otp.equals(signupCodes.get(arg))) return json(200, obj("Status", "failed", "Message", "Invalid OTP"));
                if (customersByPhone.containsKey(arg)) return json(200, obj("Status", "failed", "Message", "This mobile number is already registered. Please login."));
                signupCodes.remove(arg);
                Customer c = new Customer();
                c.id = customersByPhone.values().stream().mapToInt(x -> x.id).max().orElse(100) + 1;
                c.phone = arg;
                c.type = f.getOrDefault("type", "").isBlank() ? "Buyer" : f.get("type").strip();
                c.name = f.getOrDefault("name", "").strip();
                c.email = f.getOrDefault("email", "").strip();
                c.reference = f.getOrDefault("reference", "");
                c.fcmToken = f.getOrDefault("fcm_token", "");
                c.cityId = defaultCityId;
                customersByPhone.put(c.phone, c);
                return loginReply(c, "Registration successful");
            }
            case "supercategory": {
                List<Object> data = new ArrayList<>();
                superCategories.forEach((id, name) -> data.add(obj("category_id", id, "category_name", name, "image", "image/super/" + id + ".png")));
                return data.isEmpty() ? noCategory() : json(200, obj("status", "success", "data", data));
            }
            case "categoryList": {
                String sid = f.getOrDefault("category_id", "").strip();
                List<Object> data = new ArrayList<>();
                for (Category c : categories.values())
                    if (String.valueOf(c.superId()).equals(sid))
                        data.add(obj("sub_category_id", c.id(), "sub_category_name", c.name(), "image", obj("path", "category/" + c.id() + ".png")));
                return data.isEmpty() ? noCategory() : json(200, obj("status", "success", "data", data));
            }
            case "buyer_add_category": {
                String sellerId = f.getOrDefault("seller_id", "").strip();
                Customer c = customersByPhone.values().stream().filter(x -> String.valueOf(x.id).equals(sellerId)).findFirst().orElse(null);
                if (c == null) return json(200, obj("Status", "failed", "message", "Unknown customer id '" + sellerId + "'."));
                List<Integer> supers, cats;
                try {
                    supers = parseIds(f.getOrDefault("super_cat_id", ""));
                    cats = parseIds(f.getOrDefault("cat_group_id", ""));
                } catch (NumberFormatException e) {
                    return json(200, obj("Status", "failed", "message", "Category ids must be numbers."));
                }
                if (cats.isEmpty()) return json(200, obj("Status", "failed", "message", "No category selected."));
                for (int id : supers) if (!superCategories.containsKey(id)) return json(200, obj("Status", "failed", "message", "Unknown super category id " + id + "."));
                for (int id : cats) if (!categories.containsKey(id)) return json(200, obj("Status", "failed", "message", "Unknown category id " + id + "."));
                c.superCategoryIds = supers;
                c.categoryIds = cats;
                c.categoryChosen = true;
                return json(200, obj("Status", "success", "message", "Category updated successfully."));
            }
            case "pages": {
                if (!arg.equals("seller_request")) break;
                String name = f.getOrDefault("name", "").strip(), phone = f.getOrDefault("phone", "").strip();
                List<String> missing = new ArrayList<>();
                if (name.isEmpty()) missing.add("name");
                if (phone.isEmpty()) missing.add("phone");
                if (!missing.isEmpty()) return msg("Please provide your " + String.join(" and ", missing) + ".");
                sellerRequests.add(new SellerRequest(name, f.getOrDefault("email", "").strip(), phone, f.getOrDefault("remark", "").strip()));
                return msg("Thank you " + name + ", your seller request has been received. We will contact you soon on " + phone + ".");
            }
            // ==== [Cart & checkout] endpoints ====
            // ==== [Product & wish list] endpoints ====
            // ==== [Catalog] endpoints ====
            // ==== [Orders & Returns] endpoints ====
            // ==== [Categories & feed] endpoints ====
            // ==== [Main & home] endpoints ====
            default:
                if (seg.length == 2 && pages.containsKey(api)) return text(200, "text/html; charset=UTF-8", pages.get(api));
        }
        return json(404, obj("status", "failed", "message", "Unknown endpoint " + path));
    }

    // ==== [Cart & checkout] helpers ====

    // ==== [Product & wish list] helpers ====

    // ==== [Catalog] helpers ====

    // ==== [Orders & Returns] helpers ====

    // ==== [Categories & feed] helpers ====

    // ==== [Main & home] helpers ====

    static void sendCode(Map<String, String> codes, String phone) {
        String code = String.valueOf(1000 + RANDOM.nextInt(9000));
        codes.put(phone, code);
        lastSms.put(phone, "Your OTP is " + code);
    }

    static Reply loginReply(Customer c, String message) {
        Map<String, Object> u = obj("id", String.valueOf(c.id), "phone", c.phone, "type", c.type, "shop_id", shopId,
                "city_id", c.cityId, "city_name", cities.getOrDefault(c.cityId, ""), "name", c.name, "email", c.email,
                "address1", c.address1, "address2", c.address2, "city", c.city, "state", c.state, "country", c.country,
                "zip", c.zip, "category", c.categoryChosen ? "yes" : "no");
        return json(200, obj("Status", "success", "Message", message, "user_data", u));
    }

    /** A product as the grids read it (ProductListFragment, SearchResultActivity, the home's sections). */
    static Map<String, Object> productTile(Product p) {
        return obj("product_id", String.valueOf(p.id), "title", p.title, "sale_price", money(p.salePrice), "unit", p.unit,
                "offer_price", money(p.offerPrice), "current_stock", String.valueOf(p.currentStock), "brand", p.brand,
                "image", List.of(obj("path", "product/" + p.id + ".png"), obj("path", "product/" + p.id + "-2.png")));
    }

    /** A product with every field of the product page (ProductDetailPOJO's constructor, in snake_case). */
    static Map<String, Object> productFull(Product p) {
        Map<String, Object> m = productTile(p);
        m.putAll(obj("set_price", money(p.setPrice), "set_offer_price", money(p.setOfferPrice), "description", p.description,
                "single_pc", p.singlePc, "set_size", p.setSize, "set_description", p.setDescription,
                "minimum_order_quantity", String.valueOf(p.minimumOrderQuantity), "shipping_free", p.shippingFree, "margin", p.margin,
                "shipping_weight", p.shippingWeight, "city_id", String.valueOf(p.cityId), "sizes", p.sizes));
        return m;
    }

    /** A page (1-based) of a list; an empty list past the end. */
    static <T> List<T> page(List<T> all, String pageArg, int size) {
        int page;
        try { page = Math.max(1, Integer.parseInt(pageArg.strip())); } catch (NumberFormatException e) { page = 1; }
        int from = Math.min(all.size(), (page - 1) * size);
        return all.subList(from, Math.min(all.size(), from + size));
    }

    static String money(double v) { return v == Math.rint(v) ? String.valueOf((long) v) : String.format(Locale.ROOT, "%.2f", v); }

    static Customer customerById(String id) {
        return customersByPhone.values().stream().filter(x -> String.valueOf(x.id).equals(id == null ? "" : id.strip())).findFirst().orElse(null);
    }

    static Reply msg(String message) { return json(200, obj("Message", message)); }

    static Reply noCategory() { return json(200, obj("status", "failed", "message", "No category found.")); }

    static Reply png(String path) {
        int h = path.hashCode();
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        var g = img.createGraphics();
        g.setColor(new Color(h & 0xFFFFFF));
        g.fillRect(0, 0, 64, 64);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try { ImageIO.write(img, "png", out); } catch (IOException e) { throw new RuntimeException(e); }
        return new Reply(200, "image/png", out.toByteArray());
    }

    // ---- tiny JSON writer (String, Number, Boolean, Map, List) ----
    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static Reply json(int code, Map<String, ?> m) { return text(code, "application/json; charset=UTF-8", toJson(m)); }

    static Reply text(int code, String type, String s) { return new Reply(code, type, s.getBytes(StandardCharsets.UTF_8)); }

    static String toJson(Object v) {
        if (v instanceof Map<?, ?> m) {
            StringJoiner j = new StringJoiner(",", "{", "}");
            m.forEach((k, x) -> j.add(toJson(String.valueOf(k)) + ":" + toJson(x)));
            return j.toString();
        }
        if (v instanceof List<?> l) {
            StringJoiner j = new StringJoiner(",", "[", "]");
            l.forEach(x -> j.add(toJson(x)));
            return j.toString();
        }
        if (v instanceof Number || v instanceof Boolean) return String.valueOf(v);
        StringBuilder sb = new StringBuilder("\"");
        for (char ch : String.valueOf(v).toCharArray()) {
            switch (ch) {
                case '"' -> sb.append("\\\"");
                case '\\' -> sb.append("\\\\");
                case '\n' -> sb.append("\\n");
                case '\r' -> sb.append("\\r");
                case '\t' -> sb.append("\\t");
                default -> sb.append(ch < 0x20 ? String.format("\\u%04x", (int) ch) : String.valueOf(ch));
            }
        }
        return sb.append('"').toString();
    }
}
