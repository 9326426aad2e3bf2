/*
 * Stand-in server, business cards: the cards stored per device token (list, multipart upload that
 * creates or updates a card, delete), each card's page and uploaded pictures, the catalogue of card
 * background templates with their thumbnails and pages, and the emoji pictures the popup sends.
 */
package standin;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

public class CardsEndpoints {

    /** The stored cards by id; each card is its upload's text fields plus "id" and "photo". */
    public static final Map<String, Map<String, String>> CARDS = new LinkedHashMap<>();
    /** The background templates the server offers. */
    public static final List<Map<String, String>> TEMPLATES = new ArrayList<>();
    /** The uploaded pictures' bytes by their address below the base ("photo/<id>", "background/<id>"). */
    public static final Map<String, byte[]> PICTURES = new LinkedHashMap<>();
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
        s.route("/api/card/", r -> page(r.path.substring("/api/card/".length())));
        s.route("/api/photo/", r -> picture(r.path.substring("/api/".length())));
        s.route("/api/background/", r -> picture(r.path.substring("/api/".length())));
        s.route("/api/template/", r -> template(r.path.substring("/api/template/".length())));
        s.route("/api/emojis/", r -> r.path.matches(".*/e([1-9]|1[0-6])\\.png") ? png(Color.YELLOW, 64, 64) : "No such emoji");
    }

    /** The card's page: its stored fields (the device aside) as plain HTML. */
    static synchronized String page(String uid) {
        Map<String, String> card = CARDS.get(uid);
        if (card == null) {
            return "No such card";
        }
        StringBuilder html = new StringBuilder("<html><body>");
        for (Map.Entry<String, String> field : card.entrySet()) {
            if (!field.getKey().equals("device")) {
                html.append("<p>").append(field.getKey()).append(": ").append(field.getValue().replace("&", "&amp;").replace("<", "&lt;")).append("</p>");
            }
        }
        return html.append("</body></html>").toString();
    }

    static synchronized Object picture(String name) {
        byte[] bytes = PICTURES.get(name);
        return bytes == null ? "No such picture" : bytes;
    }

    /** A template's page ("<id>") as plain HTML in its colour, or its thumbnail ("<id>/thumb.png") as a plain image. */
    static Object template(String path) throws IOException {
        synchronized (TEMPLATES) {
            for (Map<String, String> t : TEMPLATES) {
                if (path.equals(t.get("tamplateid"))) {
                    return "<html><body style=\"background:" + t.get("tamplatecolor") + "\"><h1>" + t.get("tamplatename") + "</h1></body></html>";
                }
                if (path.equals(t.get("tamplateid") + "/thumb.png")) {
                    return png(Color.decode(t.get("tamplatecolor")), 200, 250);
                }
            }
        }
        return "No such template";
    }

    /** A PNG of one colour. */
    static byte[] png(Color color, int width, int height) throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(color);
        g.fillRect(0, 0, width, height);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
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

    /** Deletes the card uid, with its pictures, if it belongs to the device token. */
    static synchronized String delete(String token, String uid) {
        Map<String, String> card = CARDS.get(uid);
        boolean deleted = card != null && card.get("device").equals(token);
        if (deleted) {
            CARDS.remove(uid);
            PICTURES.remove("photo/" + uid);
            PICTURES.remove("background/" + uid);
        }
        return "{\"success\":\"" + (deleted ? 1 : 0) + "\"}";
    }

    /**
     * Stores a multipart card upload: a new card, or the card named by an "id" part of the same
     * device updated. Uploaded pictures are kept as their bytes; the card's photo is its address.
     */
    static synchronized String upload(StandInServer.Request r, String base) {
        Map<String, String> fields = new LinkedHashMap<>();
        Map<String, byte[]> files = new LinkedHashMap<>();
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
            PICTURES.put("photo/" + card.get("id"), files.get("profile"));
            card.put("photo", base + "photo/" + card.get("id") + "?bytes=" + files.get("profile").length);
        }
        if (files.containsKey("background")) {
            PICTURES.put("background/" + card.get("id"), files.get("background"));
            card.put("background", base + "background/" + card.get("id") + "?bytes=" + files.get("background").length);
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

    /** Splits a multipart/form-data body into its text fields and its files. */
    static void parseMultipart(StandInServer.Request r, Map<String, String> fields, Map<String, byte[]> files) {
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
                files.put(name, content.getBytes(StandardCharsets.ISO_8859_1));
            } else {
                fields.put(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }
}
