package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the app's server. It replaces the PHP backend (MyApplication.liveUrl + p_user_*.php)
 * and the SMS gateway: each OTP code is made here, printed to stdout and sent nowhere. JDK only; all
 * state is in memory and starts from the seed below.
 *
 * Run: java stubs/backend/Backend.java [port]   (default 8080, binds 127.0.0.1; an emulator reaches it
 * as http://10.0.2.2:port/). In a test: Backend b = Backend.start(0); b.port(); b.lastOtp(mobile); b.stop().
 *
 * Requests are form posts (application/x-www-form-urlencoded) under the field names of the app's
 * network/ApiConstants.java, and each must carry a non-empty datakey. Answers are
 * {"result":[{column:value,...},...]}; an empty answer is {"result":[],"message":"NoData"}. Only the
 * last path segment is used, so live_url may carry any prefix path. Images (*.png) are solid-colour
 * placeholders, any *.pdf is the FAQ document, and uploaded images are served back under their path.
 */
public class Backend {
    static final String CUR = "AED", CONTACT = "04 555 0100", MIN_ORDER = "50.00", DELIVERY_CHARGE = "10.00";
    static final int PAGE = 3;
    static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("dd MMM yyyy", Locale.ENGLISH);
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("hh:mm a", Locale.ENGLISH);
    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("EEE dd MMM", Locale.ENGLISH);
    static final DateTimeFormatter WEEKDAY = DateTimeFormatter.ofPattern("EEEE", Locale.ENGLISH);

    // category id|name|sub-category id:name|...
    static final String[] CATEGORIES = {
            "1|Fruits & Vegetables|11:Fruits|12:Vegetables", "2|Dairy & Eggs|21:Milk & Cheese|22:Eggs & Butter",
            "3|Bakery & Breakfast|31:Bread|32:Cereals & Spreads", "4|Household|41:Cleaning|42:Paper & Bags|43:Garden"};
    // id|name|name 2|brand|sub-category|price (VAT incl.)|offer price|same day Y/N|card tag|L latest, B bulk
    static final String[] PRODUCTS = {
            "101|Red Apples|1 kg|Farm|11|8.50|6.95|Y|G|L", "102|Bananas|1 kg|Farm|11|5.25||Y||",
            "103|Oranges|2 kg bag|Farm|11|12.00|9.50|Y|S|B", "104|Green Grapes|500 g|Farm|11|9.75||N||L",
            "105|Tomatoes|1 kg|Farm|12|4.50||Y|B|", "106|Potatoes|5 kg bag|Farm|12|11.00|8.99|Y||B",
            "201|Fresh Milk|2 L|Dairy|21|10.50||Y|G|", "202|Cheddar Cheese|400 g|Dairy|21|18.25|15.00|N|P|L",
            "203|Yoghurt|1 kg|Dairy|21|7.00||Y||", "204|Mozzarella|200 g|Dairy|21|12.50||N|X|L",
            "205|Eggs|30 pieces|Dairy|22|19.95|16.50|Y|S|B", "206|Salted Butter|250 g|Dairy|22|9.25||Y||",
            "301|White Bread|600 g|Bakery|31|5.50||Y||", "302|Brown Bread|600 g|Bakery|31|6.25||Y|B|L",
            "303|Croissants|6 pieces|Bakery|31|14.00|11.25|N|G|", "304|Corn Flakes|750 g|Pantry|32|16.75||N||B",
            "305|Oats|1 kg|Pantry|32|13.50|10.95|N||", "306|Honey|500 g|Pantry|32|24.00||N|P|L",
            "401|Dish Soap|1 L|Home|41|8.75|6.50|Y||", "402|Laundry Powder|3 kg|Home|41|32.00||N|S|B",
            "403|Glass Cleaner|750 ml|Home|41|11.25||N||", "404|Kitchen Towels|4 rolls|Home|42|15.50|12.75|Y||",
            "405|Tissue Boxes|5 x 150|Home|42|17.25||N|G|L", "406|Garbage Bags|30 pieces|Home|42|9.50||Y||"};
    // store id|name|address  and  delivery location id|name|store id
    static final String[] STORES = {"1|Central Store|Shop 4, Central Market", "2|Harbour Store|Harbour Walk, Tower B"};
    static final String[] LOCATIONS = {"10|North District|1", "11|Old Town|1", "12|South District|2", "13|Harbour|2"};
    static final String[] PROMOS = {"1|Fresh fruit week", "2|Dairy deals", "3|Household savings"};

    static final class Product { String id, name, name2, brand, sub, price, offer, sameDay, tag, flags; }
    static final class Customer {
        String id, mobile, password = "", status = "P", name = "", address1 = "", address2 = "", address3 = "",
                deliveryType = "B", dayType = "N", card = "", cardNo = "", dob = "", gender = "", nationality = "",
                whatsapp = "", whatsappCode = "", email = "", deliveryId = "10", pickupId = "1", token = "", version = "";
    }
    static final class Order { String id, number, cust, date, time, status, colour, expected; double total; List<String[]> items = new ArrayList<>(); }

    final Map<String, Product> products = new LinkedHashMap<>();
    final Map<String, Customer> customers = new LinkedHashMap<>();
    final Map<String, Map<String, Integer>> carts = new HashMap<>();
    final Map<String, Set<String>> wishes = new HashMap<>(), favourites = new HashMap<>();
    final List<Order> orders = new ArrayList<>();
    final Map<String, List<String>> requests = new LinkedHashMap<>(); // request id -> [customer, description, notes, images...]
    final Map<String, String> otps = new HashMap<>(), lastOtps = new HashMap<>();
    final Map<String, byte[]> uploads = new HashMap<>(), images = new HashMap<>();
    final Map<String, Function<Map<String, String>, Object>> apis = new HashMap<>();
    final Random random = new Random();
    int nextId = 2000;
    String base = "http://127.0.0.1/";
    HttpServer server;

    public static Backend start(int port) throws IOException {
        System.setProperty("java.awt.headless", "true");
        Backend b = new Backend();
        b.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        b.server.createContext("/", b::handle);
        b.server.start();
        return b;
    }

    public int port() { return server.getAddress().getPort(); }

    public void stop() { server.stop(0); }

    /** The last OTP code made for a mobile number, or null. */
    public synchronized String lastOtp(String mobile) { return lastOtps.get(norm(mobile)); }

    public synchronized String token(String customerId) { return customers.get(customerId).token; }

    public static void main(String[] args) throws IOException {
        Backend b = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Backend on http://127.0.0.1:" + b.port() + "/ (emulator: http://10.0.2.2:" + b.port() + "/)");
        System.out.println("Active customer 501234567 / 123456; pending customer 509876543 (sign up or link to activate)");
    }

    Backend() {
        for (String s : PRODUCTS) {
            String[] a = s.split("\\|", -1);
            Product p = new Product();
            p.id = a[0]; p.name = a[1]; p.name2 = a[2]; p.brand = a[3]; p.sub = a[4]; p.price = a[5]; p.offer = a[6];
            p.sameDay = a[7]; p.tag = a[8]; p.flags = a[9];
            products.put(p.id, p);
        }
        Customer c = customer("1001", "501234567");
        c.password = "123456"; c.status = "Y"; c.name = "Test Customer"; c.address1 = "Villa 12"; c.address2 = "Street 5";
        c.address3 = "North District"; c.card = "G"; c.cardNo = "9000001001"; c.dob = "15-Mar-1990"; c.gender = "M";
        c.nationality = "India"; c.whatsapp = "501234567"; c.whatsappCode = "+971"; c.email = "test@example.com";
        Customer p = customer("1002", "509876543");
        p.name = "Pending Customer"; p.address1 = "Flat 3"; p.address2 = "Building 7"; p.dob = "01-Jan-1985"; p.gender = "F";
        p.nationality = "Philippines";
        cart("1001").put("102", 2);
        cart("1001").put("204", 1);
        set(wishes, "1001").addAll(List.of("101", "103", "205", "301", "402"));
        set(favourites, "1001").addAll(List.of("106", "206", "404"));
        LocalDate today = LocalDate.now();
        order("1001", today.minusDays(1), "Out for Delivery", "#2980B9", "101:2", "201:1", "305:1");
        order("1001", today, "Processing", "#F39C12", "203:3", "102:1");

        api("login", f -> login(f.get("mobile"), f.get("password")));
        api("SignupCheck", f -> sendOtp(f.get("mobile"), true));
        api("InsForgotPassOTP", f -> sendOtp(f.get("mobile"), false));
        api("VerifySignUp", f -> checkOtp(customers.values().stream().filter(x -> x.mobile.equals(norm(f.get("mobile"))))
                .findFirst().orElse(null), f.get("otp")));
        api("VerifyFPCustomer", f -> checkOtp(cust(f), f.get("otp")));
        api("crmdetails", f -> rows(cust(f) == null ? null : row("dob", cust(f).dob, "address_1", cust(f).address1,
                "address_2", cust(f).address2, "name", cust(f).name, "nationality", cust(f).nationality, "gender", cust(f).gender,
                "whatsapp_number", cust(f).whatsapp, "whatsapp_code", cust(f).whatsappCode)));
        api("InsCustomer", this::insCustomer);
        api("updpass", f -> {
            Customer x = cust(f);
            if (x == null || f.getOrDefault("password", "").length() < 4) return reply(false, "Could not update the password.", "0");
            x.password = f.get("password");
            return reply(true, "Your password has been updated. Please sign in.", x.id);
        });
        api("SelLocations", this::locations);
        api("profile", this::profile);
        api("UpdToken", f -> {
            Customer x = cust(f);
            if (x != null) { x.token = f.getOrDefault("token", ""); x.version = f.getOrDefault("version", ""); }
            return reply(x != null, x != null ? "Token saved" : "Unknown customer", x != null ? x.id : "0");
        });

        api("PromoSlider", f -> {
            List<Map<String, String>> r = new ArrayList<>();
            for (String s : PROMOS) r.add(row("promo_id", s.split("\\|")[0], "title", s.split("\\|")[1], "image", img("promo_" + s.split("\\|")[0])));
            return r;
        });
        api("products", f -> page(productRows(f, p2 -> matches(p2, f.get("search_text"))), f));
        api("sugglist", f -> {
            List<Map<String, String>> r = new ArrayList<>();
            for (Product x : products.values())
                if (r.size() < 8 && !blank(f.get("search_text")) && matches(x, f.get("search_text"))) r.add(row("suggestion", x.name));
            return r;
        });
        api("ItemByBarcode", f -> {
            Product x = products.values().stream().filter(p2 -> barcode(p2).equals(f.get("barcode"))).findFirst().orElse(null);
            return x != null ? reply(true, x.name, x.id) : reply(false, "No product was found for barcode " + f.get("barcode") + ".", "0");
        });
        api("category", f -> {
            List<Map<String, String>> r = new ArrayList<>();
            for (String s : CATEGORIES) r.add(row("category_id", s.split("\\|")[0], "name", s.split("\\|")[1], "image", img("cat_" + s.split("\\|")[0])));
            return r;
        });
        api("SubCategory", f -> {
            List<Map<String, String>> r = new ArrayList<>();
            for (String s : CATEGORIES)
                if (s.startsWith(f.getOrDefault("category_id", "") + "|"))
                    for (String sub : s.substring(s.indexOf('|', s.indexOf('|') + 1) + 1).split("\\|"))
                        r.add(row("sub_category_id", sub.split(":")[0], "name", sub.split(":")[1]));
            return r;
        });
        api("productsbycat", f -> page(productRows(f, x -> x.sub.startsWith(f.getOrDefault("category_id", "-"))
                && ("0".equals(f.get("sub_category_id")) || blank(f.get("sub_category_id")) || x.sub.equals(f.get("sub_category_id")))), f));
        api("todaydeals", f -> page(productRows(f, x -> !x.offer.isEmpty()), f));
        api("latestproducts", f -> page(productRows(f, x -> x.flags.contains("L")), f));
        api("BulkSavings", f -> page(productRows(f, x -> x.flags.contains("B")), f));
        api("prdDetial", f -> productRows(f, x -> x.id.equals(f.get("product_id"))));
        api("prdImages", f -> {
            List<Map<String, String>> r = new ArrayList<>();
            if (products.containsKey(f.get("product_id")))
                for (int i = 1; i <= 3; i++) r.add(row("image", img("p" + f.get("product_id") + "_" + i)));
            return r;
        });
        api("relatedprod", f -> {
            Product p2 = products.get(f.getOrDefault("product_id", ""));
            return productRows(f, x -> p2 != null && !x.id.equals(p2.id) && x.sub.charAt(0) == p2.sub.charAt(0));
        });
        api("InsWishlist", f -> wish(f, true));
        api("DelWishlist", f -> wish(f, false));
        api("wishlist", f -> page(productRows(f, x -> set(wishes, f.get("customer_id")).contains(x.id)), f));

        api("CartCount", f -> rows(row("count", String.valueOf(cart(f.get("customer_id")).size()))));
        api("InsCart", f -> {
            Customer x = cust(f);
            Product p2 = products.get(f.getOrDefault("product_id", ""));
            int q = toInt(f.get("quantity"));
            if (x == null || p2 == null || q > 99) return reply(false, "The cart could not be updated.", "0");
            if (q <= 0) cart(x.id).remove(p2.id); else cart(x.id).put(p2.id, q);
            return reply(true, "Cart updated", p2.id);
        });
        api("DelCart", f -> {
            if (cust(f) == null) return reply(false, "The item could not be removed.", "0");
            cart(f.get("customer_id")).remove(f.getOrDefault("product_id", ""));
            return reply(true, "Item removed", f.getOrDefault("product_id", ""));
        });
        api("SelCart", f -> {
            List<Map<String, String>> r = new ArrayList<>();
            cart(f.get("customer_id")).forEach((id, q) -> {
                Product x = products.get(id);
                double total = price(x) * q;
                r.add(row("name", x.name, "currency", CUR, "amount", money(price(x)), "image", img("p" + id + "_1"), "product_id", id,
                        "total_amount", money(total), "quantity", "" + q, "cart_id", f.get("customer_id") + "-" + id,
                        "name_2", x.name2, "total_vat", money(total * 5 / 105), "same_day", x.sameDay));
            });
            return r;
        });
        api("SelPickDates", f -> {
            List<Map<String, String>> r = new ArrayList<>();
            for (int i = 0; i < 5; i++) {
                LocalDateTime now = LocalDateTime.now();
                if (i == 0 && now.getHour() >= 21) continue;
                LocalTime open = i > 0 || now.getHour() < 8 ? LocalTime.of(9, 0) : LocalTime.of(now.getHour() + 1, 0);
                LocalDate d = now.toLocalDate().plusDays(i);
                r.add(row("date", d.format(DATE), "day", d.format(WEEKDAY), "open_time", open.format(TIME),
                        "close_time", LocalTime.of(22, 0).format(TIME)));
            }
            return r;
        });
        api("DelDates", f -> {
            List<Map<String, String>> r = new ArrayList<>();
            for (int i = 0; i < 6 && r.size() < 5; i++) {
                LocalDate d = LocalDate.now().plusDays(i);
                if (!slots(d).isEmpty()) r.add(row("date", d.format(DATE), "day", d.format(WEEKDAY)));
            }
            return r;
        });
        api("DelTimes", f -> slotRows(parseDate(f.get("delivery_date"), DATE)));
        api("DelDays", f -> {
            List<Map<String, String>> r = new ArrayList<>();
            for (int i = 0; i < 7; i++) {
                LocalDate d = LocalDate.now().plusDays(i);
                r.add(row("day_name", i == 0 ? "Today" : i == 1 ? "Tomorrow" : d.format(DAY), "day_id", d.toString()));
            }
            return r;
        });
        // A listed day without slots (Sundays, today after hours) answers no rows rather than NoData.
        api("DelDayTimes", f -> slots(parseDate(f.get("day_id"), DateTimeFormatter.ISO_LOCAL_DATE)).isEmpty() ? "{\"result\":[]}"
                : slotRows(parseDate(f.get("day_id"), DateTimeFormatter.ISO_LOCAL_DATE)));
        api("InsOrder", this::insOrder);

        api("activeOrders", f -> {
            List<Map<String, String>> r = new ArrayList<>();
            for (int i = orders.size() - 1; i >= 0; i--) {
                Order o = orders.get(i);
                if (o.cust.equals(f.get("customer_id")))
                    r.add(row("order_id", o.id, "order_number", o.number, "order_date", o.date, "order_time", o.time, "status", o.status,
                            "grand_total", money(o.total), "expected_date", o.expected, "color_code", o.colour));
            }
            return r;
        });
        api("orderItemList", f -> {
            List<Map<String, String>> r = new ArrayList<>();
            for (Order o : orders)
                if (o.id.equals(f.get("order_id")) && o.cust.equals(f.get("customer_id")))
                    for (String[] it : o.items)
                        r.add(row("order_id", o.id, "product_id", it[0], "quantity", it[1], "amount", it[2], "name", products.get(it[0]).name,
                                "status", o.status, "currency", CUR, "name_2", products.get(it[0]).name2));
            return r;
        });
        api("Favorites", f -> {
            List<Map<String, String>> r = new ArrayList<>();
            for (String id : set(favourites, f.get("customer_id"))) {
                Product x = products.get(id);
                r.add(row("product_id", id, "name", x.name, "name_2", x.name2, "currency", CUR, "amount", money(price(x))));
            }
            return page(r, f);
        });
        api("InsQuickReOrder", f -> {
            Matcher m = Pattern.compile("\\{[^}]*\\}").matcher(f.getOrDefault("items", ""));
            int n = 0;
            while (m.find() && cust(f) != null) {
                String id = field(m.group(), "prd"), q = field(m.group(), "qty");
                if (products.containsKey(id) && toInt(q) > 0) { cart(f.get("customer_id")).put(id, toInt(q)); n++; }
            }
            return n > 0 ? reply(true, n + " item(s) added to your cart.", "" + n) : reply(false, "Please select at least one item.", "0");
        });
        api("InsNewReq", f -> {
            if (cust(f) == null || blank(f.get("description"))) return reply(false, "Please enter a description.", "0");
            String id = "" + nextId++;
            requests.put(id, new ArrayList<>(List.of(f.get("customer_id"), f.get("description"), f.getOrDefault("notes", ""))));
            return reply(true, "Your request has been sent.", id);
        });
        api("ImageUpload", f -> {
            try {
                byte[] bytes = Base64.getMimeDecoder().decode(f.getOrDefault("image", ""));
                if (bytes.length == 0) return "NoData";
                String name = "req_" + nextId++ + ".jpg";
                uploads.put(name, bytes);
                return "uploads/" + name;
            } catch (IllegalArgumentException e) {
                return "NoData";
            }
        });
        api("NewImages", f -> {
            List<String> req = requests.get(f.getOrDefault("request_id", ""));
            String path = f.getOrDefault("image_path", "");
            if (req == null || !uploads.containsKey(path.substring(path.lastIndexOf('/') + 1))) return reply(false, "Image not found.", "0");
            req.add(path);
            return reply(true, "Image attached", "" + (req.size() - 3));
        });
        api("Contact", f -> {
            String[] s = store(cust(f) != null ? cust(f).pickupId : "1");
            return rows(row("pickup_location_1", s[1], "pickup_location_2", s[2], "salesman", "Sales desk 04 555 0101",
                    "call_number", CONTACT, "whatsapp_number", "+971 50 555 0100", "geo_code", "25.2048,55.2708"));
        });
    }

    // ---- account

    Object login(String mobile, String password) {
        Customer c = byMobile(mobile);
        if (c == null)
            return rows(row("customer_id", "0", "name", "", "status", "", "mobile", norm(mobile),
                    "message", "This mobile number is not registered. Please sign up or call us.", "contact_number", CONTACT));
        if ("P".equals(c.status))
            return rows(row("customer_id", c.id, "name", c.name, "status", "P", "mobile", c.mobile,
                    "message", "Your account is not linked yet. Verify your mobile number to link it.", "contact_number", ""));
        if (!c.password.equals(password))
            return rows(row("customer_id", "0", "name", "", "status", "", "mobile", c.mobile,
                    "message", "The mobile number or password is wrong.", "contact_number", ""));
        return rows(row("customer_id", c.id, "name", c.name, "status", "Y", "mobile", c.mobile, "message", "Welcome", "contact_number", ""));
    }

    /** Makes and "sends" an OTP: signUp allows new and pending numbers, otherwise (forgot password) active ones. */
    Object sendOtp(String mobile, boolean signUp) {
        String m = norm(mobile);
        if (m.length() != 9) return reply(false, "Please enter a valid mobile number.", "0");
        Customer c = byMobile(m);
        if (signUp && c != null && "Y".equals(c.status))
            return reply(false, "This mobile number is already registered. Please sign in.", "0");
        if (!signUp && (c == null || !"Y".equals(c.status))) {
            Map<String, String> r = reply(false, "This mobile number is not registered with us.", "0");
            r.put("contact_number", CONTACT);
            return r;
        }
        if (c == null) c = customer("" + nextId++, m);
        String code = String.format("%04d", random.nextInt(10000));
        otps.put(m, code);
        lastOtps.put(m, code);
        System.out.println("SMS to +971 " + m + ": your OTP is " + code);
        Map<String, String> r = reply(true, "An OTP has been sent to +971 " + m + ".", c.id);
        r.put("contact_number", "");
        return r;
    }

    Object checkOtp(Customer c, String otp) {
        if (c == null || otp == null || !otp.equals(otps.get(c.mobile))) return reply(false, "The OTP is not valid. Please try again.", "0");
        otps.remove(c.mobile);
        return reply(true, "Mobile number verified", c.id);
    }

    Object insCustomer(Map<String, String> f) {
        Customer c = cust(f);
        if (c == null || blank(f.get("name")) || f.getOrDefault("password", "").length() < 4)
            return reply(false, "Your account could not be created. Please check the details.", "0");
        c.name = f.get("name"); c.password = f.get("password"); c.status = "Y";
        c.deliveryType = f.getOrDefault("delivery_type", "B"); c.address1 = f.getOrDefault("address_1", "");
        c.address2 = f.getOrDefault("address_2", ""); c.address3 = f.getOrDefault("delivery_location", "");
        c.dob = f.getOrDefault("dob", ""); c.gender = f.getOrDefault("gender", ""); c.nationality = f.getOrDefault("nationality", "");
        c.whatsapp = f.getOrDefault("whatsapp", ""); c.whatsappCode = ""; c.email = f.getOrDefault("email", "");
        if (!blank(f.get("delivery_id"))) c.deliveryId = f.get("delivery_id");
        if (!blank(f.get("pickup_id"))) c.pickupId = f.get("pickup_id");
        return reply(true, "Your account has been created. Please sign in.", c.id);
    }

    Object locations(Map<String, String> f) {
        List<Map<String, String>> r = new ArrayList<>();
        String q = f.getOrDefault("search_text", "").toLowerCase(Locale.ROOT);
        if ("2".equals(f.get("location_type"))) {
            for (String s : STORES) {
                String[] a = s.split("\\|");
                if (a[1].toLowerCase(Locale.ROOT).contains(q)) r.add(row("location_id", "0", "location_name", a[2], "store_id", a[0], "store_name", a[1]));
            }
        } else for (String s : LOCATIONS) {
            String[] a = s.split("\\|");
            if (a[1].toLowerCase(Locale.ROOT).contains(q))
                r.add(row("location_id", a[0], "location_name", a[1], "store_id", a[2], "store_name", store(a[2])[1]));
        }
        return r;
    }

    Object profile(Map<String, String> f) {
        Customer c = cust(f);
        if (c == null || !"Y".equals(c.status)) return List.of();
        String[] s = store(c.pickupId);
        String area = "";
        for (String l : LOCATIONS) if (l.startsWith(c.deliveryId + "|")) area = l.split("\\|")[1];
        return rows(row("customer_id", c.id, "name", c.name, "address_1", c.address1, "address_2", c.address2, "delivery_area", area,
                "pickup_location_1", s[1], "pickup_location_2", s[2], "min_order_value", MIN_ORDER, "delivery_type", c.deliveryType,
                "delivery_charge", DELIVERY_CHARGE, "mobile", c.mobile, "phone_code", "+971", "address_3", c.address3,
                "delivery_day_type", c.dayType, "card_type", c.card, "card_number", c.cardNo));
    }

    // ---- catalogue and cart

    /** Every product column any list reads; the app picks its columns by name. */
    List<Map<String, String>> productRows(Map<String, String> f, java.util.function.Predicate<Product> keep) {
        String cid = f.getOrDefault("customer_id", "0");
        List<Map<String, String>> r = new ArrayList<>();
        for (Product p : products.values()) {
            if (!keep.test(p)) continue;
            Integer q = cart(cid).get(p.id);
            r.add(row("product_id", p.id, "name", p.name, "name_2", p.name2, "brand", p.brand, "currency", CUR, "amount", p.price,
                    "new_amount", p.offer, "image", img("p" + p.id + "_1"), "wishlist", set(wishes, cid).contains(p.id) ? "Y" : "N",
                    "quantity", q == null ? "" : "" + q, "is_added", q == null ? "N" : "Y", "card_tag", p.tag,
                    "vat", money(price(p) * 5 / 105), "barcode", barcode(p)));
        }
        return r;
    }

    Object wish(Map<String, String> f, boolean add) {
        String id = f.getOrDefault("product_id", "");
        if (cust(f) == null || !products.containsKey(id)) return reply(false, "The wish list could not be updated.", "0");
        Set<String> w = set(wishes, f.get("customer_id"));
        if (add) w.add(id); else w.remove(id);
        return reply(true, add ? "Added to your wish list" : "Removed from your wish list", id);
    }

    Object insOrder(Map<String, String> f) {
        Customer c = cust(f);
        Map<String, Integer> cart = cart(f.get("customer_id"));
        if (c == null || cart.isEmpty()) return reply(false, "Your cart is empty.", "0");
        if (blank(f.get("order_date")) || blank(f.get("order_time"))) return reply(false, "Please choose a date and a time.", "0");
        double total = Math.max(0, toDouble(f.get("delivery_charge")));
        List<String> items = new ArrayList<>();
        for (Map.Entry<String, Integer> e : cart.entrySet()) {
            total += price(products.get(e.getKey())) * e.getValue();
            items.add(e.getKey() + ":" + e.getValue());
        }
        Order o = order(c.id, LocalDate.now(), "Order Placed", "#27AE60", items.toArray(new String[0]));
        o.total = total;
        o.expected = f.get("order_date") + ", " + f.get("order_time");
        set(favourites, c.id).addAll(cart.keySet());
        cart.clear();
        return reply(true, "Your order ORD#" + o.number + " has been placed.", o.id);
    }

    // ---- dates and slots

    List<String> slots(LocalDate d) {
        List<String> r = new ArrayList<>();
        if (d == null || d.getDayOfWeek() == DayOfWeek.SUNDAY) return r; // no deliveries on Sundays
        for (int h = d.getDayOfWeek() == DayOfWeek.FRIDAY ? 12 : 9; h < 21; h += 3)
            if (d.isAfter(LocalDate.now()) || h > LocalTime.now().getHour() + 1)
                r.add(LocalTime.of(h, 0).format(TIME) + " - " + LocalTime.of(h + 3, 0).format(TIME));
        return r;
    }

    Object slotRows(LocalDate d) {
        List<String> s = slots(d);
        List<Map<String, String>> r = new ArrayList<>();
        for (String slot : s)
            r.add(row("slot", slot, "from_time", s.get(0).split(" - ")[0], "to_time", s.get(s.size() - 1).split(" - ")[1]));
        return r;
    }

    static LocalDate parseDate(String s, DateTimeFormatter f) {
        try {
            return LocalDate.parse(s == null ? "" : s.trim(), f);
        } catch (RuntimeException e) {
            return null;
        }
    }

    // ---- seed helpers

    Customer customer(String id, String mobile) {
        Customer c = new Customer();
        c.id = id;
        c.mobile = mobile;
        customers.put(id, c);
        return c;
    }

    Order order(String cust, LocalDate date, String status, String colour, String... items) {
        Order o = new Order();
        o.id = "" + nextId++;
        o.number = "" + (100040 + orders.size() + 1);
        o.cust = cust; o.status = status; o.colour = colour; o.date = date.format(DATE);
        o.time = LocalTime.now().withSecond(0).withNano(0).format(TIME);
        o.expected = date.plusDays(1).format(DATE);
        for (String it : items) {
            String[] a = it.split(":");
            double line = price(products.get(a[0])) * Integer.parseInt(a[1]);
            o.items.add(new String[]{a[0], a[1], money(line)});
            set(favourites, cust).add(a[0]);
            o.total += line;
        }
        orders.add(o);
        return o;
    }

    // ---- small helpers

    void api(String name, Function<Map<String, String>, Object> f) { apis.put(name, f); }

    Customer cust(Map<String, String> f) { return customers.get(f.getOrDefault("customer_id", "")); }

    Customer byMobile(String m) {
        for (Customer c : customers.values()) if (c.mobile.equals(norm(m))) return c;
        return null;
    }

    Map<String, Integer> cart(String cid) { return carts.computeIfAbsent(cid == null ? "0" : cid, k -> new LinkedHashMap<>()); }

    static Set<String> set(Map<String, Set<String>> m, String cid) { return m.computeIfAbsent(cid == null ? "0" : cid, k -> new LinkedHashSet<>()); }

    static String[] store(String id) {
        for (String s : STORES) if (s.startsWith(id + "|")) return s.split("\\|");
        return STORES[0].split("\\|");
    }

    static boolean matches(Product p, String q) {
        if (blank(q)) return true;
        String s = (p.name + " " + p.name2 + " " + p.brand).toLowerCase(Locale.ROOT);
        return s.contains(q.trim().toLowerCase(Locale.ROOT));
    }

    static String barcode(Product p) { return "6290000000" + p.id; }

    static double price(Product p) { return Double.parseDouble(p.offer.isEmpty() ? p.price : p.offer); }

    static String money(double d) { return String.format(Locale.ENGLISH, "%.2f", d); }

    static boolean blank(String s) { return s == null || s.trim().isEmpty(); }

    static int toInt(String s) {
        try { return Integer.parseInt(s.trim()); } catch (RuntimeException e) { return 0; }
    }

    static double toDouble(String s) {
        try { return Double.parseDouble(s.replace(",", "").trim()); } catch (RuntimeException e) { return 0; }
    }

    static String norm(String mobile) {
        String d = mobile == null ? "" : mobile.replaceAll("\\D", "");
        return d.length() > 9 ? d.substring(d.length() - 9) : d;
    }

    static String field(String json, String name) {
        Matcher m = Pattern.compile("\"" + name + "\"\\s*:\\s*\"?([^\",}]*)").matcher(json);
        return m.find() ? m.group(1).trim() : "";
    }

    String img(String name) { return base + "img/" + name + ".png"; }

    static Map<String, String> row(String... kv) {
        Map<String, String> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put(kv[i], kv[i + 1] == null ? "" : kv[i + 1]);
        return m;
    }

    static Map<String, String> reply(boolean ok, String message, String id) { return row("status", ok ? "Success" : "Failed", "message", message, "id", id); }

    static List<Map<String, String>> rows(Map<String, String> one) { return one == null ? List.of() : List.of(one); }

    static List<Map<String, String>> page(List<Map<String, String>> all, Map<String, String> f) {
        int p = Math.max(1, toInt(f.get("page")));
        return all.subList(Math.min(all.size(), (p - 1) * PAGE), Math.min(all.size(), p * PAGE));
    }

    static String json(Object answer) {
        if (answer instanceof Map) answer = List.of(answer);
        @SuppressWarnings("unchecked") List<Map<String, String>> r = (List<Map<String, String>>) answer;
        if (r.isEmpty()) return "{\"result\":[],\"message\":\"NoData\"}";
        StringBuilder b = new StringBuilder("{\"result\":[");
        for (Map<String, String> m : r) {
            b.append(b.charAt(b.length() - 1) == '[' ? "{" : ",{");
            m.forEach((k, v) -> b.append(b.charAt(b.length() - 1) == '{' ? "" : ",").append(quote(k)).append(':').append(quote(v)));
            b.append('}');
        }
        return b.append("]}").toString();
    }

    static String quote(String s) {
        StringBuilder b = new StringBuilder("\"");
        for (char ch : s.toCharArray()) {
            if (ch == '"' || ch == '\\') b.append('\\').append(ch);
            else if (ch < 0x20) b.append(String.format("\\u%04x", (int) ch));
            else b.append(ch);
        }
        return b.append('"').toString();
    }

    // ---- HTTP

    synchronized void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath(), seg = path.substring(path.lastIndexOf('/') + 1);
            String host = ex.getRequestHeaders().getFirst("Host");
            base = "http://" + (host != null ? host : "127.0.0.1:" + port()) + "/";
            if (seg.endsWith(".png")) send(ex, 200, "image/png", png(seg.substring(0, seg.length() - 4)));
            else if (seg.endsWith(".pdf")) send(ex, 200, "application/pdf", faqPdf());
            else if (uploads.containsKey(seg)) send(ex, 200, "image/jpeg", uploads.get(seg));
            else if (seg.startsWith("p_user_") && seg.endsWith(".php")) {
                Map<String, String> f = form(ex);
                Function<Map<String, String>, Object> api = apis.get(seg.substring(7, seg.length() - 4));
                Map<String, String> shown = new LinkedHashMap<>();
                f.forEach((k, v) -> shown.put(k, v.length() > 40 ? v.substring(0, 40) + "..." : v));
                System.out.println(seg + " " + shown);
                if (api == null) send(ex, 404, "text/plain", ("Unknown endpoint " + seg).getBytes(StandardCharsets.UTF_8));
                else if (blank(f.get("datakey"))) send(ex, 403, "text/plain", "Missing datakey".getBytes(StandardCharsets.UTF_8));
                else {
                    Object answer = api.apply(f);
                    boolean text = answer instanceof String;
                    send(ex, 200, text ? "text/plain; charset=utf-8" : "application/json; charset=utf-8",
                            (text ? (String) answer : json(answer)).getBytes(StandardCharsets.UTF_8));
                }
            } else send(ex, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    static Map<String, String> form(HttpExchange ex) throws IOException {
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String query = ex.getRequestURI().getRawQuery();
        Map<String, String> f = new LinkedHashMap<>();
        for (String part : ((query == null ? "" : query) + "&" + body).split("&")) {
            if (part.isEmpty()) continue;
            int eq = part.indexOf('=');
            f.put(URLDecoder.decode(eq < 0 ? part : part.substring(0, eq), StandardCharsets.UTF_8),
                    eq < 0 ? "" : URLDecoder.decode(part.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return f;
    }

    static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** A solid-colour PNG, its colour taken from the name; promo images are wide. */
    byte[] png(String name) {
        return images.computeIfAbsent(name, k -> {
            boolean wide = k.startsWith("promo");
            int w = wide ? 700 : 300, h = wide ? 320 : 300;
            BufferedImage im = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
            int[] px = new int[w * h];
            java.util.Arrays.fill(px, Color.HSBtoRGB((k.hashCode() & 0xffff) / 65536f, 0.35f, 0.9f));
            im.setRGB(0, 0, w, h, px, 0, w);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                ImageIO.write(im, "png", out);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            return out.toByteArray();
        });
    }

    static final String[][] FAQ = {
            {"Frequently asked questions", "", "How do I sign up?", "Tap Sign up, enter your mobile number and the code sent to it,",
                    "then fill in your details and choose delivery or store pick-up."},
            {"Orders", "", "Is there a minimum order?", "Orders under AED " + MIN_ORDER + " pay a delivery charge of AED " + DELIVERY_CHARGE + ".",
                    "", "Can I pick up my order?", "Yes. Choose store pick-up and a date and time on the confirm page."},
            {"Help", "", "How do I reset my password?", "Tap Forgot password on the sign-in page and verify your mobile number.",
                    "", "How can I reach you?", "Call " + CONTACT + " or use Contact us in the menu."}};

    /** A small valid PDF: one page of Helvetica text per FAQ entry. */
    static byte[] faqPdf() {
        List<String> objs = new ArrayList<>(List.of("<< /Type /Catalog /Pages 2 0 R >>", "",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"));
        StringBuilder kids = new StringBuilder();
        for (String[] lines : FAQ) {
            StringBuilder s = new StringBuilder("BT /F1 14 Tf 50 790 Td 22 TL\n");
            for (String l : lines) s.append('(').append(l.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")).append(") Tj T*\n");
            s.append("ET");
            kids.append(objs.size() + 1).append(" 0 R ");
            objs.add("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 3 0 R >> >> /Contents "
                    + (objs.size() + 2) + " 0 R >>");
            objs.add("<< /Length " + s.length() + " >>\nstream\n" + s + "\nendstream");
        }
        objs.set(1, "<< /Type /Pages /Kids [" + kids + "] /Count " + FAQ.length + " >>");
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        List<Integer> offsets = new ArrayList<>();
        for (int i = 0; i < objs.size(); i++) {
            offsets.add(pdf.length());
            pdf.append(i + 1).append(" 0 obj\n").append(objs.get(i)).append("\nendobj\n");
        }
        int xref = pdf.length();
        pdf.append("xref\n0 ").append(objs.size() + 1).append("\n0000000000 65535 f \n");
        for (int o : offsets) pdf.append(String.format("%010d 00000 n \n", o));
        pdf.append("trailer\n<< /Size ").append(objs.size() + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.ISO_8859_1);
    }
}
