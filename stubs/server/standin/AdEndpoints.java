/*
 * Stand-in for the app server's ad endpoint (AdvertiseActivity): the ads live in memory, each call
 * picks one of them at random, counts the view, and answers with its image, which the server keeps
 * as data (a data: address, so the app loads it without another host).
 */
package standin;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

public class AdEndpoints {

    public static class Ad {
        public String id;
        public String image;
        public int views;
    }

    public static final List<Ad> ADS = new CopyOnWriteArrayList<>();
    private static final Random RANDOM = new Random();

    static void register(StandInServer s) throws IOException {
        String base = URI.create(System.getProperty("okbye.server", "http://127.0.0.1:18080/api/")).getPath();
        if (ADS.isEmpty()) {
            ADS.add(ad("1", new Color(0xFFBF00)));
            ADS.add(ad("2", new Color(0x1E6FB8)));
        }
        s.route(base + "get_random_add", request -> {
            Map<String, Object> reply = new LinkedHashMap<>();
            List<Map<String, String>> data = new ArrayList<>();
            if (!ADS.isEmpty()) {
                Ad ad = ADS.get(RANDOM.nextInt(ADS.size()));
                ad.views++;
                Map<String, String> item = new LinkedHashMap<>();
                item.put("id", ad.id);
                item.put("image", ad.image);
                data.add(item);
            }
            reply.put("success", data.isEmpty() ? "0" : "1");
            reply.put("data", data);
            return StandInServer.json(reply);
        });
    }

    private static Ad ad(String id, Color color) throws IOException {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 64; y++) {
                image.setRGB(x, y, color.getRGB());
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        Ad ad = new Ad();
        ad.id = id;
        ad.image = "data:image/png;base64," + Base64.getEncoder().encodeToString(png.toByteArray());
        return ad;
    }
}
