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
        deliveryCharge = Double.parseDouble(shop.getOrDefault("delivery_charge", "0"));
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
        for (String[] r : seed.rows("feeds")) feeds.add(new Feed(Integer.parseInt(r[0]), r[1], r[2], r[3], r[4]));
        loadOrders(seed);
        loadHome(seed);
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
        if (first.equals("release") && seg.length == 2) { // the shop publishes an app version, for a person or a test
            currentVersion = Long.parseLong(seg[1].strip());
            return msg("Current version " + currentVersion);
        }
        if (first.equals("customer") && seg.length == 2) { // what the backend keeps of a customer, for a person or a test to read
            Customer c = customersByPhone.get(seg[1].strip());
            return c == null ? json(404, obj("message", "No customer " + seg[1])) : json(200, obj("id", c.id, "type", c.type, "name", c.name,
                    "email", c.email, "reference", c.reference, "fcm_token", c.fcmToken, "category_ids", c.categoryIds, "super_category_ids", c.superCategoryIds, "city_id", c.cityId,
                    "orders", ordersState(c), "returns", returnsState(c), "checkout", checkoutState(c)));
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
                Customer c = customerById(sellerId);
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
            case "all_address": {
                Customer c = customerById(f.get("customer_id"));
                if (c == null) return json(200, obj("status", "failed", "message", "Unknown customer id '" + f.get("customer_id") + "'."));
                List<Object> data = new ArrayList<>();
                for (Address a : addressesOf(c)) data.add(addressJson(a));
                return json(200, obj("status", "success", "data", data));
            }
            case "add_address":
            case "update_address": {
                Customer c = customerById(f.get("customer_id"));
                if (c == null) return json(200, obj("status", "failed", "message", "Unknown customer id '" + f.get("customer_id") + "'."));
                Address a = api.equals("add_address") ? new Address() : addresses.get(parseIntOr(arg, -1));
                if (a == null || (a.id != 0 && a.userId != c.id)) return json(200, obj("status", "failed", "message", "No address " + arg + " of yours."));
                String refusal = addressRefusal(f);
                if (refusal != null) return json(200, obj("status", "failed", "message", refusal));
                a.userId = c.id;
                a.name = f.get("name").strip(); a.email = f.get("email").strip(); a.address = f.get("address").strip();
                a.city = f.get("city").strip(); a.state = f.get("state").strip(); a.country = f.get("country").strip();
                a.pincode = f.get("pincode").strip(); a.mobile = f.get("mobile").strip();
                a.defaultType = f.getOrDefault("default_type", "").strip();
                a.defaultAddress = f.getOrDefault("default_address", "").strip().equalsIgnoreCase("yes") ? "yes" : "no";
                if (a.defaultAddress.equals("yes")) for (Address other : addressesOf(c)) if (other != a) other.defaultAddress = "no"; // one default per customer
                boolean added = a.id == 0;
                if (added) addresses.put(a.id = addresses.keySet().stream().mapToInt(x -> x).max().orElse(0) + 1, a);
                return json(200, obj("status", "success", "message", added ? "Address added successfully." : "Address updated successfully."));
            }
            case "delete_address": {
                Customer c = customerById(f.get("customer_id"));
                Address a = addresses.get(parseIntOr(arg, -1));
                if (c == null || a == null || a.userId != c.id) return json(200, obj("status", "failed", "message", "No address " + arg + " of yours."));
                addresses.remove(a.id);
                return json(200, obj("status", "success", "message", "Address deleted successfully."));
            }
            case "shipping_details":
                return json(200, obj("status", "success", "data", deliveryCharge));
            case "wallet_balance": {
                Customer c = customerById(f.get("customer_id"));
                if (c == null) return json(200, obj("status", "failed", "message", "Unknown customer id '" + f.get("customer_id") + "'."));
                return json(200, obj("status", "success", "Balance_use", money(c.wallet)));
            }
            case "order_place": {
                Customer c = customerById(f.get("customer_id"));
                if (c == null) return json(200, obj("Status", "failed", "message", "Please login to place an order."));
                Object placed = placeOrder(c, f);
                return placed instanceof Order o
                        ? json(200, obj("Status", "success", "message", "Your order " + o.saleCode + " has been placed successfully."))
                        : json(200, obj("Status", "failed", "message", placed));
            }
            case "product": { // the product page (ProductDetail)
                Product p = productByArg(arg);
                if (p == null) return json(200, obj("status", "failed", "message", "Product not found."));
                return json(200, obj("status", "success", "data", productFull(p)));
            }
            case "product_description": { // the product page's full description, as HTML
                Product p = productByArg(arg);
                if (p == null) return json(200, obj("status", "failed", "message", "Product not found."));
                return json(200, obj("status", "success", "data", obj("product_id", String.valueOf(p.id), "product_full_description", fullDescription(p))));
            }
            case "search": { // SearchResultActivity: titles containing the keyword, ignoring case, a page at a time
                String keyword = f.getOrDefault("keyword", "").strip().toLowerCase(Locale.ROOT);
                List<Map<String, Object>> found = new ArrayList<>();
                for (Product p : products.values())
                    if (!keyword.isEmpty() && p.title.toLowerCase(Locale.ROOT).contains(keyword)) found.add(productTile(p));
                return json(200, obj("data", page(found, arg, SEARCH_PAGE_SIZE)));
            }
            case "products_by_ids": { // WishListActivity: the stock of each listed product ("12,40,")
                List<Map<String, Object>> data = new ArrayList<>();
                for (String id : f.getOrDefault("products", "").split(",")) {
                    Product p = productByArg(id);
                    if (p != null) data.add(obj("product_id", String.valueOf(p.id), "current_stock", String.valueOf(p.currentStock)));
                }
                return json(200, obj("data", data));
            }
            case "shop_category": { // the customer's chosen categories, or all when none are chosen
                Customer c = customerById(f.get("customer_id"));
                List<Object> data = new ArrayList<>();
                for (Category cat : categories.values())
                    if (c == null || c.categoryIds.isEmpty() || c.categoryIds.contains(cat.id()))
                        data.add(obj("id", String.valueOf(cat.id()), "name", cat.name(), "image_link", "image/category/" + cat.id() + ".png"));
                return json(200, obj("data", data));
            }
            case "shop_subcategory": {
                List<Object> data = new ArrayList<>();
                for (Subcategory sub : subcategories.values())
                    if (String.valueOf(sub.categoryId()).equals(arg))
                        data.add(obj("subCategroy_id", String.valueOf(sub.id()), "name", sub.name(), "images", "image/subcategory/" + sub.id() + ".png"));
                return json(200, obj("data", data));
            }
            case "shop_products_by_subcategory", "subcategory_Price_Low_to_high", "subcategory_Price_High_to_low",
                 "subcategory_Popular_product", "subcategory_latest_product", "subcategory_TopRating_product",
                 "shop_products_by_category", "category_Price_Low_to_high", "category_Price_High_to_low",
                 "category_Popular_product", "category_latest_product", "category_TopRating_product": {
                boolean bySub = !api.startsWith("category_") && !api.equals("shop_products_by_category");
                List<Product> list = new ArrayList<>();
                for (Product p : products.values())
                    if (String.valueOf(bySub ? p.subcategoryId : p.categoryId()).equals(arg)) list.add(p);
                list.sort(catalogOrder(api.replaceFirst("^(shop_products_by_)?(sub)?category_?", "")));
                return catalogPage(list, seg.length > 3 ? seg[3] : "1");
            }
            case "filterList": { // the cities, brands and price range of a subcategory's products
                List<Product> list = catalogProducts(f.getOrDefault("categories_id", "").strip());
                if (list.isEmpty()) return json(200, obj("status", "failed", "message", "No filters available for this category."));
                List<Object> cityList = new ArrayList<>(), brands = new ArrayList<>();
                Set<Integer> cityIds = new TreeSet<>();
                Set<String> brandNames = new TreeSet<>();
                for (Product p : list) { cityIds.add(p.cityId); brandNames.add(p.brand); }
                for (int id : cityIds) cityList.add(obj("city_id", String.valueOf(id), "city_name", cities.getOrDefault(id, "")));
                for (String b : brandNames) brands.add(obj("brand", b));
                long min = (long) Math.floor(list.stream().mapToDouble(p -> p.salePrice).min().orElse(0));
                long max = (long) Math.ceil(list.stream().mapToDouble(p -> p.salePrice).max().orElse(0));
                return json(200, obj("status", "success", "data", obj("price_range", List.of(obj("min_price", min, "max_price", max)),
                        "city_list", cityList, "brand", brands)));
            }
            case "product_filter": { // city_id, brand and price_range arrive as list text, e.g. "[1, 2]"; an empty list keeps all
                List<String> cityIds = catalogList(f.get("city_id")), brands = catalogList(f.get("brand")), range = catalogList(f.get("price_range"));
                double min = Double.NEGATIVE_INFINITY, max = Double.POSITIVE_INFINITY;
                try {
                    if (range.size() == 2) { min = Double.parseDouble(range.get(0)); max = Double.parseDouble(range.get(1)); }
                } catch (NumberFormatException e) {
                    return json(200, obj("data", List.of()));
                }
                List<Product> list = new ArrayList<>();
                for (Product p : catalogProducts(arg))
                    if ((cityIds.isEmpty() || cityIds.contains(String.valueOf(p.cityId)))
                            && (brands.isEmpty() || brands.stream().anyMatch(b -> b.equalsIgnoreCase(p.brand)))
                            && p.salePrice >= min && p.salePrice <= max) list.add(p);
                return catalogPage(list, seg.length > 3 ? seg[3] : "1");
            }
            case "getCity_list": {
                List<Object> data = new ArrayList<>();
                cities.forEach((id, name) -> data.add(obj("city_id", id, "city_name", name)));
                return data.isEmpty() ? json(200, obj("status", "failed", "message", "No city available.")) : json(200, obj("status", "success", "data", data));
            }
            case "update_city": {
                Customer c = customerById(f.get("customer_id"));
                if (c == null) return json(200, obj("Status", "failed", "Message", "Please login to update your city."));
                int cityId;
                try { cityId = Integer.parseInt(f.getOrDefault("city_id", "").strip()); } catch (NumberFormatException e) { cityId = -1; }
                if (!cities.containsKey(cityId)) return json(200, obj("Status", "failed", "Message", "Please select a valid city."));
                c.cityId = cityId;
                return json(200, obj("Status", "success", "Message", "City updated to " + cities.get(cityId) + "."));
            }
            case "myorders": {
                Customer c = customerById(f.get("customer_id"));
                if (c == null) return json(200, obj("status", "failed", "message", "Unknown customer id '" + f.get("customer_id") + "'."));
                List<Object> data = new ArrayList<>();
                for (Order o : ordersOf(c))
                    data.add(obj("order_id", String.valueOf(o.id), "sale_code", o.saleCode, "payment_type", o.paymentType,
                            "payment_status", o.paymentStatus, "grand_total", money(o.grandTotal), "sale_datetime", o.saleDatetime,
                            "delivery_status", List.of(obj("name", statusName(o.status)))));
                return json(200, obj("status", "success", "data", data));
            }
            case "order_details":
            case "seller_order_details": {
                Order o = orderById(arg);
                return o == null ? noOrder(arg) : json(200, obj("status", "success", "data", orderDetail(o)));
            }
            case "order_cancel": {
                Order o = orderById(arg);
                Customer c = customerById(f.get("customer_id"));
                if (o == null) return noOrder(arg);
                if (c == null || c.id != o.customerId) return json(200, obj("status", "failed", "message", "This order is not yours."));
                if (!o.status.equals("pending") && !o.status.equals("confirmed"))
                    return json(200, obj("status", "failed", "message", "A " + o.status + " order cannot be cancelled."));
                o.status = "cancelled";
                return json(200, obj("status", "success", "message", "Order " + o.saleCode + " cancelled."));
            }
            case "order_status_update": { // the seller's steps: pending -> confirmed -> fulfilled (with courier details) -> delivered
                Order o = orderById(arg);
                Customer c = customerById(f.get("customer_id"));
                if (o == null) return noOrder(arg);
                if (c != null && !isSeller(c)) return json(200, obj("status", "failed", "message", "Only the shop can update an order."));
                String to = f.getOrDefault("status", "").strip().toLowerCase(Locale.ROOT);
                if (!to.equals(Map.of("pending", "confirmed", "confirmed", "fulfilled", "fulfilled", "delivered").get(o.status)))
                    return json(200, obj("status", "failed", "message", "A " + o.status + " order cannot be marked " + f.getOrDefault("status", "") + "."));
                String refusal = to.equals("fulfilled") ? fulfil(o, f) : null;
                if (refusal != null) return json(200, obj("status", "failed", "message", refusal));
                if (to.equals("delivered")) o.deliveryDate = java.time.LocalDate.now().toString();
                o.status = to;
                return json(200, obj("status", "success", "message", "Order " + o.saleCode + " marked " + statusName(to) + "."));
            }
            case "tracking_doc_upload":
            case "upload_return_file": { // file: a base64 picture; answers the stored file's name
                byte[] bytes;
                try { bytes = Base64.getDecoder().decode(f.getOrDefault("file", "").strip()); }
                catch (IllegalArgumentException e) { bytes = new byte[0]; }
                if (bytes.length == 0) return json(200, obj("Status", "failed", "message", "No file received."));
                String name = (api.equals("tracking_doc_upload") ? "tracking_" : "return_") + (uploads.size() + 1) + ".jpg";
                uploads.put(name, bytes);
                return json(200, obj("Status", "success", "data", name));
            }
            case "return_order_detail": { // the order's lines; once it is returned, the returned lines only
                Order o = orderById(arg);
                Customer c = customerById(f.get("customer_id"));
                if (o == null) return noOrder(arg);
                if (c == null || (c.id != o.customerId && !isSeller(c))) return json(200, obj("status", "failed", "message", "This order is not yours."));
                Return r = returnOf(o);
                List<Object> lines = new ArrayList<>();
                for (OrderLine l : o.lines)
                    if (r == null || l.returnedQuantity > 0)
                        lines.add(obj("product_id", String.valueOf(l.productId), "title", l.title, "quantity", String.valueOf(l.quantity),
                                "unit_price", money(l.unitPrice), "set_size", l.setSize, "product_image", "product/" + l.productId + ".png",
                                "return_quantity", String.valueOf(l.returnedQuantity)));
                return json(200, obj("status", "success", "data", obj("order_id", String.valueOf(o.id), "sale_code", o.saleCode,
                        "return_status", o.returnStatus, "product_details", lines)));
            }
            case "return_order": { // order_id, product_id and quantity (lists, as "[3, 7]")
                Customer c = customerById(f.get("customer_id"));
                Order o = orderById(f.getOrDefault("order_id", ""));
                if (o == null) return noOrder(f.getOrDefault("order_id", ""));
                if (c == null || c.id != o.customerId) return json(200, obj("status", "failed", "message", "This order is not yours."));
                if (!o.status.equals("delivered")) return json(200, obj("status", "failed", "message", "Only a delivered order can be returned."));
                if (!o.returnStatus.equals("no")) return json(200, obj("status", "failed", "message", "A return has already been requested for this order."));
                List<Integer> ids, qtys;
                try {
                    ids = parseIds(f.getOrDefault("product_id", ""));
                    qtys = parseIds(f.getOrDefault("quantity", ""));
                } catch (NumberFormatException e) {
                    return json(200, obj("status", "failed", "message", "Product ids and quantities must be numbers."));
                }
                if (ids.isEmpty() || ids.size() != qtys.size()) return json(200, obj("status", "failed", "message", "Each product needs a return quantity."));
                for (int i = 0; i < ids.size(); i++) {
                    OrderLine l = orderLine(o, ids.get(i));
                    if (l == null) return json(200, obj("status", "failed", "message", "Product " + ids.get(i) + " is not in this order."));
                    if (qtys.get(i) < 1 || qtys.get(i) > l.quantity)
                        return json(200, obj("status", "failed", "message", "Return qty must be between 1 and " + l.quantity + "."));
                }
                Return r = new Return();
                r.id = returns.keySet().stream().mapToInt(Integer::intValue).max().orElse(0) + 1;
                r.orderId = o.id;
                r.customerId = c.id;
                r.date = java.time.LocalDateTime.now().withNano(0).toString().replace('T', ' ');
                for (int i = 0; i < ids.size(); i++) returnLine(o, r, orderLine(o, ids.get(i)), qtys.get(i));
                returns.put(r.id, r);
                o.returnStatus = "yes";
                return json(200, obj("status", "success", "message", "Return request for order " + o.saleCode + " submitted."));
            }
            case "myreturns": {
                Customer c = customerById(f.get("customer_id"));
                if (c == null) return json(200, obj("status", "failed", "message", "Unknown customer id '" + f.get("customer_id") + "'."));
                List<Object> data = new ArrayList<>();
                List<Return> mine = new ArrayList<>(returns.values());
                mine.sort(Comparator.comparingInt((Return r) -> r.id).reversed());
                for (Return r : mine) {
                    Order o = orders.get(r.orderId);
                    if (r.customerId == c.id)
                        data.add(obj("return_id", r.id, "order_id", r.orderId, "sale_code", o.saleCode, "payment_type", o.paymentType,
                                "sale_datetime", o.saleDatetime, "status", statusName(r.status), "return_amount", money(r.amount)));
                }
                return json(200, obj("status", "success", "data", data));
            }
            case "upload_courrier_details": { // the buyer's courier for a return: order_id, tracking_file, courier_name, tracking_id
                Customer c = customerById(f.get("customer_id"));
                Order o = orderById(f.getOrDefault("order_id", ""));
                Return r = o == null ? null : returnOf(o);
                if (r == null || c == null || r.customerId != c.id)
                    return json(200, obj("Status", "failed", "Message", "No return request of yours for order " + f.getOrDefault("order_id", "") + "."));
                String file = f.getOrDefault("tracking_file", "").strip(), courier = f.getOrDefault("courier_name", "").strip();
                String tracking = f.getOrDefault("tracking_id", "").strip();
                if (!uploads.containsKey(file)) return json(200, obj("Status", "failed", "Message", "Please upload the courier receipt first."));
                if (courier.isEmpty() || tracking.isEmpty()) return json(200, obj("Status", "failed", "Message", "Courier name and tracking number are required."));
                r.courierName = courier;
                r.trackingId = tracking;
                r.trackingFile = file;
                return json(200, obj("Status", "success", "Message", "Courier details saved for order " + o.saleCode + "."));
            }
            case "category_list": { // the change-categories screen: super categories, each with its categories
                List<Object> data = new ArrayList<>();
                superCategories.forEach((sid, name) -> {
                    List<Object> children = new ArrayList<>();
                    for (Category c : categories.values())
                        if (c.superId() == sid) children.add(obj("sub_category_id", c.id(), "sub_category_name", c.name()));
                    data.add(obj("category_id", sid, "category_name", name, "categories", children));
                });
                return data.isEmpty() ? noCategory() : json(200, obj("status", "success", "data", data));
            }
            case "selected_category": { // the caller's current choice, as buyer_add_category and customer_category_update store it
                Customer c = customerById(f.get("customer_id"));
                if (c == null) return json(200, obj("status", "failed", "message", "Unknown customer id '" + f.get("customer_id") + "'."));
                return json(200, obj("status", "success", "data", obj("super_cat_id", c.superCategoryIds, "cat_group_id", c.categoryIds)));
            }
            case "customer_category_update": {
                Customer c = customerById(f.get("customer_id"));
                if (c == null) return json(200, obj("status", "failed", "message", "Unknown customer id '" + f.get("customer_id") + "'."));
                List<Integer> cats;
                try { cats = parseIds(f.getOrDefault("cat_group_id", "")); }
                catch (NumberFormatException e) { return json(200, obj("status", "failed", "message", "Category ids must be numbers.")); }
                if (cats.isEmpty()) return json(200, obj("status", "failed", "message", "No category selected."));
                List<Integer> supers = new ArrayList<>();
                for (int id : cats) {
                    if (!categories.containsKey(id)) return json(200, obj("status", "failed", "message", "Unknown category id " + id + "."));
                    if (!supers.contains(categories.get(id).superId())) supers.add(categories.get(id).superId());
                }
                c.superCategoryIds = supers;
                c.categoryIds = cats;
                c.categoryChosen = true;
                return json(200, obj("status", "success", "message", "Categories updated successfully."));
            }
            case "feed_banner": { // one banner per feed row
                List<Object> data = new ArrayList<>();
                for (Feed fd : feeds) data.add(obj("image", "feed/" + fd.id() + ".png"));
                return data.isEmpty() ? json(200, obj("status", "failed", "message", "No banner found.")) : json(200, obj("status", "success", "data", data));
            }
            case "feeds": { // feeds/<page>: FEEDS_PER_PAGE rows a page, an empty data array past the end
                List<Object> data = new ArrayList<>();
                for (Feed fd : page(feeds, arg, FEEDS_PER_PAGE)) data.add(feedRow(fd));
                return json(200, obj("status", "success", "message", data.isEmpty() ? "No more feeds." : "", "data", data));
            }
            case "shop_banner": { // NewHomeFragment.LoadBanners: data[] of image (under image/) and category_link
                List<Object> data = new ArrayList<>();
                for (String[] b : banners) data.add(obj("image", b[0], "category_link", b[1]));
                return json(200, obj("data", data));
            }
            case "shop_featured_category": // NewHomeFragment.LoadFeaturedProducts: one section a page
            case "shop_featured_brand": {
                boolean brand = api.equals("shop_featured_brand");
                Map<String, List<Product>> sections = brand ? brandSections() : categorySections();
                List<String> titles = new ArrayList<>(sections.keySet());
                List<String> onPage = page(titles, arg, 1);
                Map<String, Object> data = obj("title", "", "subtitle", "", "color_code", "#FFFFFF", "products", List.of());
                if (!onPage.isEmpty()) {
                    String title = onPage.get(0);
                    List<Object> tiles = new ArrayList<>();
                    for (Product p : sections.get(title)) tiles.add(productTile(p));
                    data = obj("title", title, "subtitle", tiles.size() + (tiles.size() == 1 ? " product" : " products"),
                            "color_code", SECTION_COLORS[titles.indexOf(title) % SECTION_COLORS.length], "products", tiles);
                    if (brand) data.put("image", "brand/" + title.toLowerCase(Locale.ROOT).replace(' ', '-') + ".png");
                }
                return json(200, obj("status", "success", "message", onPage.isEmpty() ? "No more sections" : "Section found", "error", "", "data", data));
            }
            case "shop_check_version": { // NewHomeFragment.CheckVersion: Message "Need update" to an app older than the shop's version
                long asked;
                try { asked = Long.parseLong(arg); } catch (NumberFormatException e) { asked = 0; }
                return msg(currentVersion > asked ? "Need update" : "Up to date");
            }
            default:
                if (seg.length == 2 && pages.containsKey(api)) return text(200, "text/html; charset=UTF-8", pages.get(api));
        }
        return json(404, obj("status", "failed", "message", "Unknown endpoint " + path));
    }

    /** The shop's delivery charge for an order ([shop] delivery_charge), answered by api/shipping_details. */
    static double deliveryCharge;

    static int parseIntOr(String s, int fallback) {
        try { return Integer.parseInt(s.strip()); } catch (NumberFormatException | NullPointerException e) { return fallback; }
    }

    static List<Address> addressesOf(Customer c) {
        List<Address> out = new ArrayList<>();
        for (Address a : addresses.values()) if (a.userId == c.id) out.add(a);
        return out;
    }

    /** An address as api/all_address answers it (every value a string). */
    static Map<String, Object> addressJson(Address a) {
        return obj("id", String.valueOf(a.id), "user_id", String.valueOf(a.userId), "name", a.name, "email", a.email, "address", a.address,
                "state", a.state, "city", a.city, "country", a.country, "pincode", a.pincode, "mobile", a.mobile,
                "default_address", a.defaultAddress, "default_type", a.defaultType);
    }

    /** Why an address form can't be stored, or null. */
    static String addressRefusal(Map<String, String> f) {
        for (String field : List.of("name", "email", "address", "city", "state", "country", "pincode", "mobile"))
            if (f.getOrDefault(field, "").isBlank()) return "Please enter the " + field + ".";
        if (!f.get("mobile").strip().matches("\\d{10}")) return "Please enter a valid 10-digit mobile number.";
        return null;
    }

    /**
     * api/order_place: an order of the form's lines (data = [{"product_id":..,"quantity":..}]) at the shop's set prices, with
     * 5 % tax and the shop's delivery charge as CartDatabase and DeliveryActivity compute them; balance_use (at most the wallet
     * and 10 % of the order) is taken off the wallet and the grand total. Answers the new Order, or the refusal's text.
     */
    static Object placeOrder(Customer c, Map<String, String> f) {
        Address address = addresses.get(parseIntOr(f.get("address_id"), -1));
        if (address == null || address.userId != c.id) return "Please select a delivery address.";
        String paymentType = Map.of("6", "Cash on Delivery", "7", "Bank Transfer", "8", "Razorpay Online Payment")
                .get(f.getOrDefault("payment_type_id", "").strip());
        if (paymentType == null) return "Please select a payment method.";
        String paymentId = f.getOrDefault("payment_id", "").strip();
        if (paymentType.startsWith("Razorpay") && paymentId.isEmpty()) return "The payment id is missing.";
        Order o = new Order();
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("\\{[^{}]*\\}").matcher(f.getOrDefault("data", ""));
        while (m.find()) {
            Product p = products.get(jsonInt(m.group(), "product_id"));
            int quantity = jsonInt(m.group(), "quantity");
            if (p == null) return "Unknown product in the cart.";
            if (quantity < 1) return "Please choose a quantity for " + p.title + ".";
            if (quantity > p.currentStock) return p.currentStock == 0 ? p.title + " is out of stock." : "Only " + p.currentStock + " of " + p.title + " left in stock.";
            OrderLine l = new OrderLine();
            l.productId = p.id; l.quantity = quantity; l.unitPrice = p.setPrice; l.title = p.title; l.setSize = p.setSize;
            o.lines.add(l);
            o.total += l.unitPrice * l.quantity;
        }
        if (o.lines.isEmpty()) return "Your cart is empty.";
        o.total = Math.round(o.total * 100) / 100.0;
        o.taxRate = 5;
        o.taxes = Math.round(o.total * o.taxRate) / 100.0;
        o.shippingRate = deliveryCharge;
        double walletUse;
        try { walletUse = Double.parseDouble(f.getOrDefault("balance_use", "0").strip()); } catch (NumberFormatException e) { return "Invalid wallet amount."; }
        double cap = Math.round((o.total + o.taxes + o.shippingRate) * 10) / 100.0;
        if (walletUse < 0 || walletUse > c.wallet + 0.005) return "Your wallet balance is " + money(c.wallet) + ".";
        if (walletUse > cap + 0.005) return "At most " + money(cap) + " of the wallet can be used on this order.";
        o.walletUsed = walletUse;
        o.grandTotal = Math.round((o.total + o.taxes + o.shippingRate - o.walletUsed) * 100) / 100.0;
        o.id = orders.keySet().stream().mapToInt(x -> x).max().orElse(0) + 1;
        o.customerId = c.id;
        o.saleCode = "ORD" + (1000 + o.id);
        o.saleDatetime = java.time.LocalDateTime.now().withNano(0).toString().replace('T', ' ');
        o.paymentType = paymentType;
        o.paymentStatus = paymentType.startsWith("Razorpay") ? "Paid" : "Unpaid";
        o.paymentId = paymentId;
        o.shippingAddress = address.name + ", " + address.address + ", " + address.city + ", " + address.state + ", " + address.country + " - " + address.pincode;
        for (OrderLine l : o.lines) {
            Product p = products.get(l.productId);
            p.currentStock -= l.quantity;
            p.popularity += l.quantity;
        }
        c.wallet = Math.round((c.wallet - o.walletUsed) * 100) / 100.0;
        orders.put(o.id, o);
        return o;
    }

    /** A whole-number field of a flat JSON object's text ("key": 12 or "key": "12"); -1 when absent. */
    static int jsonInt(String object, String key) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("\"" + key + "\"\\s*:\\s*\"?(-?\\d+)").matcher(object);
        return m.find() ? Integer.parseInt(m.group(1)) : -1;
    }

    /** What GET /customer/<phone> shows under "checkout": the wallet, the addresses, and the orders' payment side. */
    static Map<String, Object> checkoutState(Customer c) {
        List<Object> addressList = new ArrayList<>(), orderList = new ArrayList<>();
        for (Address a : addressesOf(c)) addressList.add(addressJson(a));
        for (Order o : orders.values())
            if (o.customerId == c.id) {
                List<Object> lines = new ArrayList<>();
                for (OrderLine l : o.lines) lines.add(obj("product_id", l.productId, "quantity", l.quantity, "unit_price", money(l.unitPrice)));
                orderList.add(obj("id", o.id, "sale_code", o.saleCode, "payment_type", o.paymentType, "payment_status", o.paymentStatus,
                        "payment_id", o.paymentId, "total", money(o.total), "taxes", money(o.taxes), "shipping_rate", money(o.shippingRate),
                        "wallet_used", money(o.walletUsed), "grand_total", money(o.grandTotal), "shipping_address", o.shippingAddress, "lines", lines));
            }
        return obj("wallet", money(c.wallet), "addresses", addressList, "orders", orderList);
    }


    static final int SEARCH_PAGE_SIZE = 10;

    /** The product with that id (path segment or list entry), or null. */
    static Product productByArg(String id) {
        return products.get(parseIntOr(id, -1));
    }

    /** The product page's "Product details" section, made from the product's fields. */
    static String fullDescription(Product p) {
        StringBuilder html = new StringBuilder("<p>" + p.description + "</p><p>Brand: " + p.brand + "</p>");
        if (!p.sizes.isEmpty()) html.append("<p>Sizes: ").append(String.join(", ", p.sizes)).append("</p>");
        if (!p.setDescription.isEmpty()) html.append("<p>Sold as: ").append(p.setDescription).append("</p>");
        html.append("<p>Minimum order: ").append(p.minimumOrderQuantity).append(" ").append(p.unit).append("</p>");
        html.append("<p>Shipping weight: ").append(p.shippingWeight).append(" kg").append(p.shippingFree.equals("yes") ? ", free shipping" : "").append("</p>");
        return html.toString();
    }


    static final int CATALOG_PAGE_SIZE = 6;

    /** The product grids' order: sort is what the endpoint name leaves after its (sub)category prefix. */
    static Comparator<Product> catalogOrder(String sort) {
        Comparator<Product> byId = Comparator.comparingInt(p -> p.id);
        return switch (sort) {
            case "Price_Low_to_high" -> Comparator.<Product>comparingDouble(p -> p.salePrice).thenComparing(byId);
            case "Price_High_to_low" -> Comparator.<Product>comparingDouble(p -> -p.salePrice).thenComparing(byId);
            case "Popular_product" -> Comparator.<Product>comparingInt(p -> -p.popularity).thenComparing(byId);
            case "latest_product" -> Comparator.<Product, String>comparing(p -> p.added).reversed().thenComparing(byId);
            case "TopRating_product" -> Comparator.<Product>comparingDouble(p -> -p.rating).thenComparing(byId);
            default -> byId;
        };
    }

    /** The products of a subcategory, by id. */
    static List<Product> catalogProducts(String subcategoryId) {
        List<Product> list = new ArrayList<>();
        for (Product p : products.values()) if (String.valueOf(p.subcategoryId).equals(subcategoryId)) list.add(p);
        return list;
    }

    /** A page of product tiles, as the product grid reads it. */
    static Reply catalogPage(List<Product> list, String pageArg) {
        List<Object> data = new ArrayList<>();
        for (Product p : page(list, pageArg, CATALOG_PAGE_SIZE)) data.add(productTile(p));
        return json(200, obj("data", data));
    }

    /** The items of a list as Java's List.toString writes it ("[a, b]"); empty for null or "[]". */
    static List<String> catalogList(String text) {
        List<String> out = new ArrayList<>();
        if (text == null) return out;
        for (String item : text.strip().replaceAll("^\\[|\\]$", "").split(","))
            if (!item.isBlank()) out.add(item.strip());
        return out;
    }

    /** The [orders] and [returns] seed sections: orders of the seeded customers at the products' offer prices. */
    static void loadOrders(Seed seed) {
        for (String[] r : seed.rows("orders")) {
            Order o = new Order();
            o.id = Integer.parseInt(r[0]); o.customerId = Integer.parseInt(r[1]); o.saleCode = r[2]; o.paymentType = r[3]; o.paymentStatus = r[4];
            o.status = r[5]; o.saleDatetime = r[6]; o.deliveryDate = r[7]; o.taxRate = Double.parseDouble(r[8]); o.shippingRate = Double.parseDouble(r[9]);
            o.walletUsed = Double.parseDouble(r[10]);
            for (String item : r[11].split(",")) {
                String[] pq = item.strip().split(":");
                Product p = products.get(Integer.parseInt(pq[0]));
                OrderLine l = new OrderLine();
                l.productId = p.id; l.quantity = Integer.parseInt(pq[1]); l.unitPrice = p.offerPrice; l.title = p.title; l.setSize = p.setSize;
                o.lines.add(l);
                o.total += l.unitPrice * l.quantity;
            }
            o.taxes = Math.round(o.total * o.taxRate) / 100.0;
            o.grandTotal = o.total + o.taxes + o.shippingRate - o.walletUsed;
            Customer c = customerById(r[1]);
            o.shippingAddress = c.name + ", " + c.address1 + ", " + c.address2 + ", " + c.city + ", " + c.state + ", " + c.country + " - " + c.zip;
            orders.put(o.id, o);
        }
        for (String[] r : seed.rows("returns")) {
            Order o = orders.get(Integer.parseInt(r[1]));
            Return ret = new Return();
            ret.id = Integer.parseInt(r[0]); ret.orderId = o.id; ret.customerId = o.customerId; ret.date = r[2]; ret.status = r[3];
            for (String item : r[4].split(",")) {
                String[] pq = item.strip().split(":");
                returnLine(o, ret, orderLine(o, Integer.parseInt(pq[0])), Integer.parseInt(pq[1]));
            }
            o.returnStatus = "yes";
            returns.put(ret.id, ret);
        }
    }

    static boolean isSeller(Customer c) { return c != null && c.type.equalsIgnoreCase("seller"); }

    /** A buyer's own orders, or for a seller every order placed with the shop; newest first. */
    static List<Order> ordersOf(Customer c) {
        List<Order> list = new ArrayList<>();
        for (Order o : orders.values()) if (isSeller(c) || o.customerId == c.id) list.add(o);
        list.sort(Comparator.comparing((Order o) -> o.saleDatetime).thenComparingInt(o -> o.id).reversed());
        return list;
    }

    static Order orderById(String id) {
        try { return orders.get(Integer.parseInt(id.strip())); } catch (RuntimeException e) { return null; }
    }

    static OrderLine orderLine(Order o, int productId) {
        for (OrderLine l : o.lines) if (l.productId == productId) return l;
        return null;
    }

    static Return returnOf(Order o) {
        for (Return r : returns.values()) if (r.orderId == o.id) return r;
        return null;
    }

    static void returnLine(Order o, Return r, OrderLine l, int quantity) {
        l.returnedQuantity = quantity;
        r.quantities.put(l.productId, quantity);
        r.amount += l.unitPrice * quantity;
    }

    static String statusName(String s) { return s.isEmpty() ? s : Character.toUpperCase(s.charAt(0)) + s.substring(1); }

    static Reply noOrder(String id) { return json(200, obj("status", "failed", "message", "No order " + id + ".")); }

    /** api/order_details and api/seller_order_details: the order with its lines and totals. */
    static Map<String, Object> orderDetail(Order o) {
        List<Object> lines = new ArrayList<>(), images = new ArrayList<>();
        for (OrderLine l : o.lines) {
            lines.add(obj("product_id", String.valueOf(l.productId), "quantity", String.valueOf(l.quantity), "unit_price", money(l.unitPrice),
                    "title", l.title, "set_size", l.setSize, "inventory_id", String.valueOf(l.productId)));
            images.add(obj("Inventory_id", String.valueOf(l.productId), "path", "product/" + l.productId + ".png"));
        }
        return obj("product_details", lines, "image", images, "sale_datetime", o.saleDatetime, "taxrate", money(o.taxRate), "taxes", money(o.taxes),
                "shipping_rate", money(o.shippingRate), "total", money(o.total), "wallet_amount_use", money(o.walletUsed),
                "grand_total", money(o.grandTotal), "payment_type", o.paymentType, "payment_status", o.paymentStatus,
                "delivery_date", o.deliveryDate, "delivery_status", statusName(o.status), "return_status", o.returnStatus,
                "shipping_address", o.shippingAddress);
    }

    /** Fulfils an order with the seller's courier details and accepted quantities; the refusal, or null. */
    static String fulfil(Order o, Map<String, String> f) {
        String image = f.getOrDefault("tracking_image", "").strip(), courier = f.getOrDefault("courier_name", "").strip();
        String tracking = f.getOrDefault("tracking_id", "").strip();
        if (!uploads.containsKey(image)) return "Please upload the tracking document first.";
        if (courier.isEmpty() || tracking.isEmpty()) return "Courier name and tracking number are required.";
        List<Integer> ids, accepted;
        try {
            ids = parseIds(f.getOrDefault("inventories_id", ""));
            accepted = parseIds(f.getOrDefault("quantity_accept", ""));
        } catch (NumberFormatException e) {
            return "Inventory ids and quantities must be numbers.";
        }
        if (ids.isEmpty() || ids.size() != accepted.size()) return "Each inventory needs an accepted quantity.";
        for (int i = 0; i < ids.size(); i++) {
            OrderLine l = orderLine(o, ids.get(i));
            if (l == null) return "Inventory " + ids.get(i) + " is not in this order.";
            if (accepted.get(i) > l.quantity) return "Accepted qty cannot be more than ordered qty.";
        }
        for (int i = 0; i < ids.size(); i++) orderLine(o, ids.get(i)).acceptedQuantity = accepted.get(i);
        o.courierName = courier;
        o.trackingId = tracking;
        o.trackingImage = image;
        return null;
    }

    /** What GET /customer/<phone> shows of the orders (ordersOf) and of the returns of a customer. */
    static List<Object> ordersState(Customer c) {
        List<Object> out = new ArrayList<>();
        for (Order o : ordersOf(c)) {
            List<Object> lines = new ArrayList<>();
            for (OrderLine l : o.lines)
                lines.add(obj("product_id", l.productId, "quantity", l.quantity, "accepted_quantity", l.acceptedQuantity, "returned_quantity", l.returnedQuantity));
            out.add(obj("id", o.id, "sale_code", o.saleCode, "status", o.status, "return_status", o.returnStatus, "courier_name", o.courierName,
                    "tracking_id", o.trackingId, "tracking_image", o.trackingImage, "lines", lines));
        }
        return out;
    }

    static List<Object> returnsState(Customer c) {
        List<Object> out = new ArrayList<>();
        for (Return r : returns.values())
            if (r.customerId == c.id)
                out.add(obj("id", r.id, "order_id", r.orderId, "status", r.status, "amount", money(r.amount), "quantities", r.quantities,
                        "courier_name", r.courierName, "tracking_id", r.trackingId, "tracking_file", r.trackingFile));
        return out;
    }

    /** A row of the [feeds] seed section; its products come from a category ("category:<id>") or a brand ("brand:<name>"). */
    record Feed(int id, String mainTitle, String colorCode, String shareText, String source) {}

    static final List<Feed> feeds = new ArrayList<>();
    static final int FEEDS_PER_PAGE = 2;

    /** A feed row as FeedActivity reads it: titles, colour, share text and up to 6 products, most popular first. */
    static Map<String, Object> feedRow(Feed fd) {
        String[] src = fd.source().split(":", 2);
        boolean byBrand = src[0].equals("brand");
        String title = byBrand ? src[1] : categories.get(Integer.parseInt(src[1])).name();
        List<Object> items = new ArrayList<>();
        products.values().stream()
                .filter(p -> byBrand ? p.brand.equals(src[1]) : p.categoryId() == Integer.parseInt(src[1]))
                .sorted(Comparator.comparingInt((Product p) -> p.popularity).reversed()).limit(6)
                .forEach(p -> items.add(productTile(p)));
        return obj("main_title", fd.mainTitle(), "title", title, "subtitle", items.size() + " Products", "color_code", fd.colorCode(),
                "description", fd.shareText(), "products", items);
    }

    static long currentVersion;
    static final List<String[]> banners = new ArrayList<>();
    static final String[] SECTION_COLORS = {"#FFF3E0", "#E3F2FD", "#E8F5E9", "#FCE4EC", "#F3E5F5", "#FFFDE7"};

    static void loadHome(Seed seed) {
        currentVersion = Long.parseLong(seed.keys("shop").getOrDefault("current_version", "0"));
        for (String[] r : seed.rows("banners")) banners.add(new String[]{r[0], r.length > 1 ? r[1] : ""});
    }

    /** The home's featured categories: each category with products, by id, with its products. */
    static Map<String, List<Product>> categorySections() {
        Map<String, List<Product>> out = new LinkedHashMap<>();
        for (Category c : categories.values())
            for (Product p : products.values())
                if (p.categoryId() == c.id()) out.computeIfAbsent(c.name(), k -> new ArrayList<>()).add(p);
        return out;
    }

    /** The home's featured brands: each brand, in the order its first product comes, with its products. */
    static Map<String, List<Product>> brandSections() {
        Map<String, List<Product>> out = new LinkedHashMap<>();
        for (Product p : products.values()) out.computeIfAbsent(p.brand, k -> new ArrayList<>()).add(p);
        return out;
    }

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
