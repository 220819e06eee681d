// Stands in, on this machine only, for the servers the app talks to: base_url paths go to Content
// (the content server), cas_base_url paths to SignIn (the sign-in service); it serves the ad
// service's banner pages under dfp_base itself, with the plain web pages and placeholder photos.
// Addresses and port come from src/main/res/values/settings.xml (run from the project folder).
package stubserver;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class StubServer {
    private static final JsonAdapter<Object> JSON = new Moshi.Builder().build().adapter(Object.class);

    private final Map<String, String> settings = new HashMap<>(), names = new HashMap<>(), pages = new HashMap<>();
    private final String root;
    private final SignIn signIn;
    private final Content content;
    private final HttpServer server;

    private StubServer() throws IOException {
        String xml = new String(Files.readAllBytes(Paths.get("src/main/res/values/settings.xml")), StandardCharsets.UTF_8);
        Matcher m = Pattern.compile("<string name=\"(\\w+)\"[^>]*>([^<]*)</string>").matcher(xml);
        while (m.find()) {
            settings.put(m.group(1), m.group(2).replace("&amp;", "&"));
            names.put(m.group(2), m.group(1));
        }
        String base = settings.get("base_url");
        root = base.substring(0, base.indexOf('/', 8) + 1);
        pages.put(path("about_us_url"), "About us|This build of the app talks to a stand-in server on this machine, with sample data.");
        pages.put(path("privacy_url"), "Privacy|Sign-in details live in the stand-in server's memory only, until it stops.");
        pages.put(path("terms_url"), "Terms of use|The events, spots, tours and topics here are sample data for trying the app.");
        pages.put(path("forget_pw_url"), "Forgot password|The stand-in sign-in service cannot reset passwords: register again with another email.");
        signIn = new SignIn(settings.get("key"));
        content = new Content(root, signIn);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.parseInt(settings.get("server_port"))), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static StubServer start() {
        try {
            return new StubServer();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void stop() {
        server.stop(0);
    }

    /** Sets the app version get_home_slideshows reports (the data file holds 1). */
    public void setAppVersion(int v) {
        content.version = v;
    }

    public static void main(String[] args) throws InterruptedException {
        StubServer server = start();
        server.setAppVersion(Integer.getInteger("stub.version", server.content.version));
        System.out.println("Stub server at " + server.root + " (Ctrl-C stops it)");
        Thread.currentThread().join();
    }

    private String path(String setting) {
        return URI.create(settings.get(setting).split("\\?")[0]).getPath();
    }

    private void handle(HttpExchange ex) throws IOException {
        int code = 200;
        String type = "text/html; charset=utf-8";
        byte[] body;
        try {
            String path = ex.getRequestURI().getPath(), name = path.substring(path.lastIndexOf('/') + 1), job = names.getOrDefault(name, "");
            Map<String, String> p = params(ex.getRequestURI().getRawQuery());
            p.putAll(params(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
            Object answer = null;
            String page = null;
            if (path.equals(path("base_url") + name)) answer = content.answer(job, p);
            else if (path.equals(path("cas_base_url") + name) && job.startsWith("cas_")) answer = signIn.answer(job, p);
            else if (path.equals(path("dfp_base") + name) && job.startsWith("dfp_")) page = ad(job);
            else if (pages.containsKey(path)) page = plain(pages.get(path));
            else if (path.equals(path("map_url_format"))) page = plain("Map|Location: " + Double.parseDouble(p.get("lat")) + ", " + Double.parseDouble(p.get("lng")));
            else if (path.equals("/pages/share.html") && content.item(Integer.parseInt(p.get("id"))) != null) {
                Map<String, Object> item = content.item(Integer.parseInt(p.get("id")));
                page = plain(item.get("title") + "|" + item.get("text"));
            }
            if (answer != null) {
                type = "application/json; charset=utf-8";
                body = JSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
            } else if (page != null) {
                body = page.getBytes(StandardCharsets.UTF_8);
            } else if (path.startsWith("/images/") && name.endsWith(".png")) {
                type = "image/png";
                body = png(name.hashCode() & 0xffffff);
            } else {
                code = 404;
                body = "Not found".getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            code = 400;
            body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }

    /** An ad page of the given banner setting; it reports its size to the app's JavaScript bridge. */
    private String ad(String banner) {
        int height = banner.equals("dfp_full_banner") ? 250 : 50;
        return "<html><body style='margin:0'><a href='" + settings.get("about_us_url") + "' style='display:block;height:" + height + "px;background:#ffe082'>Advertisement: "
                + settings.get(banner) + "</a><script>if (window.AndroidJSInterface) AndroidJSInterface.resizeWebView(320, " + height + ");</script></body></html>";
    }

    /** A plain page from "title|text". */
    private static String plain(String page) {
        String[] parts = page.split("\\|", 2);
        return "<html><head><meta name='viewport' content='width=device-width'><title>" + parts[0] + "</title></head><body><h1>"
                + parts[0] + "</h1><p>" + parts[1] + "</p></body></html>";
    }

    private static byte[] png(int rgb) throws IOException {
        BufferedImage image = new BufferedImage(120, 80, BufferedImage.TYPE_INT_RGB);
        int[] pixels = new int[120 * 80];
        Arrays.fill(pixels, rgb);
        image.setRGB(0, 0, 120, 80, pixels, 0, 120);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static Map<String, String> params(String query) {
        Map<String, String> p = new HashMap<>();
        if (query == null || query.isEmpty()) return p;
        for (String pair : query.split("&")) {
            String[] kv = pair.split("=", 2);
            p.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        return p;
    }
}
