/*
 * Stand-in for the payment side of the app server (payment account check and application, quick
 * products, the seller's payment settings) and for the two payment gateways (PayMe sales, YaadPay
 * pay-link signing). All state lives in memory here; nothing is a canned answer.
 */
package standin;

import java.net.URI;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class PaymentEndpoints {

    /** Payment accounts by device id: token, payment_type, payment_terminal, status and the application's fields. */
    public static final Map<String, Map<String, String>> accounts = new ConcurrentHashMap<>();
    /** Quick products by device id, then by grid position (0..7). */
    public static final Map<String, Map<Integer, Map<String, String>>> stores = new ConcurrentHashMap<>();
    /** Seller payment settings by device token. */
    public static final Map<String, Map<String, String>> configs = new ConcurrentHashMap<>();
    /** Gateway sales by payme_sale_id. */
    public static final Map<String, Map<String, Object>> sales = new ConcurrentHashMap<>();
    private static final AtomicInteger ids = new AtomicInteger(100);

    static void register(StandInServer s) {
        String api = URI.create(System.getProperty("okbye.server", "http://127.0.0.1:18080/api/")).getPath();
        String gateway = System.getProperty("okbye.gateway", "http://127.0.0.1:18080/gateway/");
        String gw = URI.create(gateway).getPath();
        s.route(api + "check_payme", PaymentEndpoints::checkAccount);
        s.route(api + "create_payme", PaymentEndpoints::applyForAccount);
        s.route(api + "store", PaymentEndpoints::store);
        s.route(api + "get_configs", r -> StandInServer.json(result(1, "data", configs.getOrDefault(r.param("token"), new LinkedHashMap<>()))));
        s.route(api + "update_configs", PaymentEndpoints::updateConfigs);
        s.route(gw + "live/generate-sale", r -> generateSale(r, gateway));
        s.route(gw + "live/pay-sale", PaymentEndpoints::paySale);
        s.route(gw + "sale", r -> {
            Map<String, Object> sale = sales.get(r.param("id"));
            return sale == null ? "No such sale" : "Sale " + sale.get("payme_sale_id") + ": " + sale.get("price") + " agorot, " + sale.get("sale_status");
        });
        s.route(gw + "yaadpay/request", r -> yaadPay(r, true));
        s.route(gw + "yaadpay/pay", r -> yaadPay(r, false));
    }

    /** An operator's approval of an application: the account becomes active with its gateway key. */
    public static void approve(String device, String token, String type, String terminal) {
        Map<String, String> account = accounts.computeIfAbsent(device, d -> new ConcurrentHashMap<>());
        account.put("token", token);
        account.put("payment_type", type);
        account.put("payment_terminal", terminal);
        account.put("status", "1");
    }

    static String checkAccount(StandInServer.Request r) {
        Map<String, String> account = accounts.get(String.valueOf(r.param("token")));
        if (account == null) {
            return StandInServer.json(result("0", "msg", "No payment account for this device"));
        }
        Map<String, Object> reply = result("1", "token", account.get("token"));
        for (String key : new String[]{"payment_type", "payment_terminal", "status"}) {
            reply.put(key, account.get(key));
        }
        return StandInServer.json(reply);
    }

    static String applyForAccount(StandInServer.Request r) {
        String device = r.param("device_id");
        if (isEmpty(device) || isEmpty(r.param("contact_name")) || isEmpty(r.param("t_contact"))) {
            return StandInServer.json(result("0", "msg", "Contact name and phone are required"));
        }
        if (accounts.containsKey(device)) {
            return StandInServer.json(result("0", "msg", "An application for this device exists already"));
        }
        Map<String, String> account = new ConcurrentHashMap<>(r.params);
        account.put("token", "null");
        account.put("payment_type", "");
        account.put("payment_terminal", "");
        account.put("status", "0");
        accounts.put(device, account);
        return StandInServer.json(result("1", "msg", "Application received"));
    }

    /** Lists the device's quick products, or with actionType add/edit saves one at its position. */
    static String store(StandInServer.Request r) {
        Map<Integer, Map<String, String>> products = stores.computeIfAbsent(String.valueOf(r.param("device")), d -> new TreeMap<>());
        String action = r.param("actionType");
        if (action == null) {
            return StandInServer.json(result("1", "data", products.values()));
        }
        int position = Integer.parseInt(r.param("position"));
        if (position < 0 || position > 7 || isEmpty(r.param("name")) || isEmpty(r.param("amount"))) {
            return StandInServer.json(result("0", "msg", "Position 0-7, name and amount are required"));
        }
        Map<String, String> product = products.get(position);
        if (action.equals("add") || product == null) {
            product = new LinkedHashMap<>();
            product.put("id", String.valueOf(ids.incrementAndGet()));
            products.put(position, product);
        }
        product.put("position", String.valueOf(position));
        product.put("icon_id", r.param("icon_id"));
        product.put("name", r.param("name"));
        product.put("amount", r.param("amount"));
        return StandInServer.json(result("1", "data", product));
    }

    static String updateConfigs(StandInServer.Request r) {
        Map<String, String> config = configs.computeIfAbsent(String.valueOf(r.param("token")), t -> new LinkedHashMap<>());
        for (String key : new String[]{"email", "paymeToken", "yaadpayToken", "yaadpayTerminal", "paypalClientId", "paypalSecret"}) {
            if (r.param(key) != null) {
                config.put(key, r.param(key));
            }
        }
        config.put("user_id", String.valueOf(r.param("user_id")));
        return StandInServer.json(result(1, "type", r.param("type")));
    }

    @SuppressWarnings("unchecked")
    static String generateSale(StandInServer.Request r, String gateway) {
        Map<String, Object> body = StandInServer.GSON.fromJson(r.bodyText(), Map.class);
        String seller = String.valueOf(body.get("seller_payme_id"));
        boolean known = accounts.values().stream().anyMatch(a -> seller.equals(a.get("token")) && "1".equals(a.get("status")));
        if (!known) {
            return gatewayError(1001, "Seller " + seller + " is not registered");
        }
        Object price = body.get("sale_price");
        if (!(price instanceof Number) || ((Number) price).longValue() <= 0) {
            return gatewayError(1002, "sale_price must be a positive amount");
        }
        if (isEmpty((String) body.get("product_name"))) {
            return gatewayError(1003, "product_name is required");
        }
        String id = "SALE" + ids.incrementAndGet();
        Map<String, Object> sale = new LinkedHashMap<>(body);
        sale.put("status_code", 0);
        sale.put("payme_sale_id", id);
        sale.put("payme_sale_code", ids.get());
        sale.put("price", ((Number) price).longValue());
        sale.put("sale_url", gateway + "sale?id=" + id);
        sale.put("sale_status", "initial");
        sales.put(id, sale);
        Map<String, Object> reply = new LinkedHashMap<>();
        for (String key : new String[]{"status_code", "sale_url", "payme_sale_id", "payme_sale_code", "price", "transaction_id", "currency"}) {
            reply.put(key, sale.get(key));
        }
        return StandInServer.json(reply);
    }

    @SuppressWarnings("unchecked")
    static String paySale(StandInServer.Request r) {
        Map<String, Object> body = StandInServer.GSON.fromJson(r.bodyText(), Map.class);
        Map<String, Object> sale = sales.get(String.valueOf(body.get("payme_sale_id")));
        if (sale == null) {
            return gatewayError(2001, "Sale not found");
        }
        if (!"initial".equals(sale.get("sale_status"))) {
            return gatewayError(2002, "Sale is already " + sale.get("sale_status"));
        }
        String card = String.valueOf(body.get("credit_card_number")).replaceAll("\\D", "");
        String exp = String.valueOf(body.get("credit_card_exp")).replaceAll("\\D", "");
        if (card.length() < 12 || !luhn(card)) {
            return gatewayError(2003, "Invalid card number");
        }
        if (exp.length() != 4 || Integer.parseInt(exp.substring(0, 2)) < 1 || Integer.parseInt(exp.substring(0, 2)) > 12) {
            return gatewayError(2004, "Invalid card expiry");
        }
        if (!String.valueOf(body.get("credit_card_cvv")).matches("\\d{3,4}")) {
            return gatewayError(2005, "Invalid CVV");
        }
        sale.put("sale_status", "completed");
        sale.put("buyer_name", body.get("buyer_name"));
        sale.put("card_last_digits", card.substring(card.length() - 4));
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("status_code", 0);
        reply.put("payme_status", "success");
        reply.put("payme_sale_id", sale.get("payme_sale_id"));
        reply.put("sale_status", "completed");
        return StandInServer.json(reply);
    }

    /** YaadPay: a request signs a payment for a terminal (Masof) with its KEY; pay checks a signed link. */
    static String yaadPay(StandInServer.Request r, boolean sign) throws Exception {
        String masof = r.param("Masof");
        Map<String, String> account = null;
        for (Map<String, String> a : accounts.values()) {
            if (masof != null && masof.equals(a.get("payment_terminal")) && "1".equals(a.get("status"))) {
                account = a;
            }
        }
        if (account == null) {
            return "CCode=901";
        }
        TreeMap<String, String> fields = new TreeMap<>(r.params);
        fields.keySet().removeAll(java.util.Arrays.asList("KEY", "signature"));
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, String> e : fields.entrySet()) {
            query.append(query.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
        }
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(account.get("token").getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        StringBuilder signature = new StringBuilder();
        for (byte b : mac.doFinal(query.toString().getBytes(StandardCharsets.UTF_8))) {
            signature.append(String.format("%02x", b));
        }
        if (sign) {
            return account.get("token").equals(r.param("KEY")) ? query + "&signature=" + signature : "CCode=902";
        }
        return signature.toString().equals(r.param("signature"))
                ? "Pay " + fields.get("Amount") + " ILS for " + fields.get("Info") + " in " + fields.get("Tash") + " payments" : "CCode=902";
    }

    private static String gatewayError(int code, String details) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("status_code", 1);
        reply.put("status_error_code", code);
        reply.put("status_error_details", details);
        return StandInServer.json(reply);
    }

    private static Map<String, Object> result(Object success, String key, Object value) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("success", success);
        reply.put(key, value);
        return reply;
    }

    private static boolean isEmpty(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static boolean luhn(String digits) {
        int sum = 0;
        for (int i = 0; i < digits.length(); i++) {
            int d = digits.charAt(digits.length() - 1 - i) - '0';
            if (i % 2 == 1) {
                d = d * 2 > 9 ? d * 2 - 9 : d * 2;
            }
            sum += d;
        }
        return sum % 10 == 0;
    }
}
