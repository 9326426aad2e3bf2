/*
 * Stand-in server, business cards: the cards stored per device token (list, multipart upload that
 * creates or updates a card, delete) and the catalogue of card background templates.
 */
package standin;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class CardsEndpoints {

    /** The stored cards by id; each card is its upload's text fields plus "id" and "photo". */
    public static final Map<String, Map<String, String>> CARDS = new LinkedHashMap<>();
    /** The background templates the server offers. */
    public static final List<Map<String, String>> TEMPLATES = new ArrayList<>();
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1000);

    static void register(StandInServer s) {
        String base = System.getProperty("okbye.server", "http://127.0.0.1:18080/api/");
        TEMPLATES.clear();
        for (String[] t : new String[][]{{"1", "Ocean", "#1E6FB8"}, {"2", "Forest", "#2E7D32"}, {"3", "Sunset", "#F28C28"}}) {
            Map<String, String> template = new LinkedHashMap<>();
            template.put("tamplateid", t[0]);
            template.put("tamplatename", t[1]);
            template.put("tamplateurl", base + "template/" + t[0]);
            template.put("tamplatecolor", t[2]);
            template.put("template_thumnail", base + "template/" + t[0] + "/thumb.png");
            TEMPLATES.add(template);
        }
        s.route("/api/get_list", r -> list(r.param("token")));
        s.route("/api/delete_bc_data", r -> delete(r.param("token"), r.param("uid")));
        s.route("/api/post_bc_data", r -> upload(r, base));
        s.route("/api/get_template", r -> {
            Map<String, Object> reply = new LinkedHashMap<>();
            synchronized (TEMPLATES) {
                reply.put("Success", TEMPLATES.isEmpty() ? "0" : "1");
                reply.put("Items", new ArrayList<>(TEMPLATES));
            }
            return StandInServer.json(reply);
        });
    }

    /** The device's cards as {success:"1", recovery_phone, data:[{id,name,proffesion}]}, success "0" if none. */
    static synchronized String list(String token) {
        List<Map<String, String>> data = new ArrayList<>();
        String recoveryPhone = "";
        for (Map<String, String> card : CARDS.values()) {
            if (card.get("device").equals(token)) {
                Map<String, String> item = new LinkedHashMap<>();
                item.put("id", card.get("id"));
                item.put("name", card.get("name"));
                item.put("proffesion", card.get("title"));
                data.add(item);
                recoveryPhone = card.get("phone");
            }
        }
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("success", data.isEmpty() ? "0" : "1");
        reply.put("recovery_phone", recoveryPhone);
        reply.put("data", data);
        return StandInServer.json(reply);
    }

    /** Deletes the card uid if it belongs to the device token. */
    static synchronized String delete(String token, String uid) {
        Map<String, String> card = CARDS.get(uid);
        boolean deleted = card != null && card.get("device").equals(token);
        if (deleted) {
            CARDS.remove(uid);
        }
        return "{\"success\":\"" + (deleted ? 1 : 0) + "\"}";
    }

    /**
     * Stores a multipart card upload: a new card, or the card named by an "id" part of the same
     * device updated. Uploaded pictures are kept as their size; the card's photo is its address.
     */
    static synchronized String upload(StandInServer.Request r, String base) {
        Map<String, String> fields = new LinkedHashMap<>();
        Map<String, Integer> files = new LinkedHashMap<>();
        parseMultipart(r, fields, files);
        String device = fields.get("device");
        if (device == null || device.isEmpty() || fields.get("name") == null || fields.get("title") == null) {
            return "{\"success\":0,\"msg\":\"Missing fields.\"}";
        }
        Map<String, String> card = CARDS.get(fields.get("id"));
        boolean created = card == null || !device.equals(card.get("device"));
        if (created) {
            card = new LinkedHashMap<>();
            card.put("id", String.valueOf(NEXT_ID.incrementAndGet()));
            card.put("photo", "");
        }
        fields.remove("id");
        fields.remove("profile");
        fields.remove("background");
        card.putAll(fields);
        if (files.containsKey("profile")) {
            card.put("photo", base + "photo/" + card.get("id") + "?bytes=" + files.get("profile"));
        }
        if (files.containsKey("background")) {
            card.put("background", base + "background/" + card.get("id") + "?bytes=" + files.get("background"));
        }
        CARDS.put(card.get("id"), card);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("photo", card.get("photo"));
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("success", 1);
        reply.put("id", card.get("id"));
        reply.put("data", data);
        reply.put("msg", created ? "Successfully Created." : "Successfully Updated.");
        return StandInServer.json(reply);
    }

    /** Splits a multipart/form-data body into its text fields and its files (by size). */
    static void parseMultipart(StandInServer.Request r, Map<String, String> fields, Map<String, Integer> files) {
        String type = r.contentType == null ? "" : r.contentType;
        int at = type.indexOf("boundary=");
        if (at < 0) {
            return;
        }
        String body = new String(r.body, StandardCharsets.ISO_8859_1);
        for (String part : body.split("--" + type.substring(at + 9).replace("\"", ""))) {
            int headersEnd = part.indexOf("\r\n\r\n");
            if (headersEnd < 0) {
                continue;
            }
            String headers = part.substring(0, headersEnd);
            String content = part.substring(headersEnd + 4, Math.max(headersEnd + 4, part.length() - 2));
            int nameAt = headers.indexOf("name=\"");
            if (nameAt < 0) {
                continue;
            }
            String name = headers.substring(nameAt + 6, headers.indexOf('"', nameAt + 6));
            if (headers.contains("filename=")) {
                files.put(name, content.length());
            } else {
                fields.put(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }
}
