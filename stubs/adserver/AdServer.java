// Stand-in for the house-ad server that utils.ApiInterface talks to (the maker's server can't be
// had): a small HTTP server on this machine. It answers POST getadstype/, getads/ and countads/
// with the JSON that utils.AdType and utils.Ad read, from the data file ads.tsv beside it, and
// serves the icons and banners of res/ under /res/.
// Start: java stubs/adserver/AdServer.java PORT [TOKEN]   (the app's setting points at port 8088)

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdServer {
    private static final String[] TYPE_FIELDS = {"TypeID", "TypeName", "TypeOrder"};
    private static final String[] AD_FIELDS = {"ID", "AdTypeID", "AdTitle", "AdDesc", "AdLink", "AdIcon",
            "AdBanner", "AdBigBanner", "AdStar", "AdDownload", "AdOrder"};

    private final List<Map<String, String>> types = new ArrayList<>();
    private final List<Map<String, String>> ads = new ArrayList<>();
    private final Map<String, Integer> clicks = new HashMap<>();
    private final Path folder;
    private final String token;
    private HttpServer server;

    public AdServer(Path folder, String token) throws IOException {
        this.folder = folder;
        this.token = token;
        for (String line : Files.readAllLines(folder.resolve("ads.tsv"), StandardCharsets.UTF_8)) {
            String[] cells = line.split("\t");
            if (cells[0].equals("type")) types.add(record(TYPE_FIELDS, cells));
            if (cells[0].equals("ad")) ads.add(record(AD_FIELDS, cells));
        }
    }

    /** Listens on the loopback address; port 0 takes a free one. Returns the port. */
    public int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/getadstype/", ex -> answer(ex, adTypes(form(ex))));
        server.createContext("/getads/", ex -> answer(ex, ads(form(ex))));
        server.createContext("/countads/", ex -> answer(ex, count(form(ex))));
        server.createContext("/res/", this::file);
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    synchronized String adTypes(Map<String, String> form) {
        if (!token.equals(form.get("token"))) return "{\"success\":0,\"count\":0}";
        return list("adstypedata", types);
    }

    synchronized String ads(Map<String, String> form) {
        if (!token.equals(form.get("token"))) return "{\"success\":0,\"count\":0}";
        int limit = form.containsKey("limit") ? Integer.parseInt(form.get("limit")) : Integer.MAX_VALUE;
        List<Map<String, String>> found = new ArrayList<>();
        for (Map<String, String> ad : ads) {
            if (found.size() >= limit) break;
            if (!ad.get("AdTypeID").equals(form.get("adType")) || ad.get("AdLink").equals(form.get("package"))) continue;
            Map<String, String> shown = new HashMap<>(ad);
            shown.put("AdClick", String.valueOf(clicks.getOrDefault(ad.get("ID"), 0)));
            shown.put("Enable", "1");
            found.add(shown);
        }
        return list("adsdata", found);
    }

    synchronized String count(Map<String, String> form) {
        String id = form.get("adid");
        boolean known = ads.stream().anyMatch(ad -> ad.get("ID").equals(id));
        if (!token.equals(form.get("token")) || !known) return "{\"success\":0,\"count\":0}";
        int n = clicks.merge(id, 1, Integer::sum);
        return "{\"success\":1,\"count\":" + n + "}";
    }

    public synchronized int clicks(String id) {
        return clicks.getOrDefault(id, 0);
    }

    private void file(HttpExchange ex) throws IOException {
        Path file = folder.resolve("res").resolve(ex.getRequestURI().getPath().substring("/res/".length())).normalize();
        if (!file.startsWith(folder.resolve("res")) || !Files.isRegularFile(file)) {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        byte[] body = Files.readAllBytes(file);
        ex.getResponseHeaders().set("Content-Type", "image/png");
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> record(String[] fields, String[] cells) {
        Map<String, String> record = new HashMap<>();
        for (int i = 0; i < fields.length; i++) record.put(fields[i], i + 1 < cells.length ? cells[i + 1] : "");
        return record;
    }

    private static String list(String key, List<Map<String, String>> records) {
        StringBuilder json = new StringBuilder("{\"success\":1,\"count\":" + records.size() + ",\"" + key + "\":[");
        for (int i = 0; i < records.size(); i++) {
            json.append(i == 0 ? "{" : ",{");
            int n = 0;
            for (Map.Entry<String, String> e : records.get(i).entrySet()) {
                json.append(n++ == 0 ? "" : ",").append(quote(e.getKey())).append(':').append(quote(e.getValue()));
            }
            json.append('}');
        }
        return json.append("]}").toString();
    }

    private static String quote(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static Map<String, String> form(HttpExchange ex) throws IOException {
        Map<String, String> form = new HashMap<>();
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private static void answer(HttpExchange ex, String json) throws IOException {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json");
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        AdServer server = new AdServer(Path.of("stubs/adserver"), args.length > 1 ? args[1] : "local-token");
        System.out.println("Ad server on port " + server.start(Integer.parseInt(args[0])));
    }
}
