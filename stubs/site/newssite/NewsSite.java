/*
 * NewsSite: a small stand-in for the news site the app reads (RSS feeds, article pages, images).
 * Used by the start class and by the tests. Every answer is built per request from articles.txt
 * (and the PNGs in img/) in the data folder: "stubs/site/newssite" relative to the working
 * directory, or the folder named by the system property "newssite.dir".
 *
 * Requests may come through the app's HTTP proxy setting (absolute-form request line), so only
 * the request path is used for dispatch; absolute links are built from the Host header.
 *
 *   GET /rss/<channel>        RSS 2.0 feed of that channel, newest first
 *   GET /read/<id>/<anything> article page
 *   GET /img/<name>.png       placeholder image
 *
 * Run alone from the repo root: java stubs/site/newssite/NewsSite.java [port]   (default 8080)
 */
package newssite;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class NewsSite {

    record Article(long id, String channel, LocalDateTime time, String title, String desc,
                   String image, List<String> paragraphs) {
        String slug() {
            return title.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]+", "-").replaceAll("^-|-$", "");
        }
    }

    private static final ZoneOffset WIB = ZoneOffset.ofHours(7);
    private static final String[] DAYS = {"Senin", "Selasa", "Rabu", "Kamis", "Jumat", "Sabtu", "Minggu"};
    private static final String[] MONTHS = {"Januari", "Februari", "Maret", "April", "Mei", "Juni", "Juli",
            "Agustus", "September", "Oktober", "November", "Desember"};

    private final HttpServer server;
    private final ExecutorService executor;
    private final Path dir;

    private NewsSite(HttpServer server, ExecutorService executor, Path dir) {
        this.server = server;
        this.executor = executor;
        this.dir = dir;
    }

    /** Starts the site on 127.0.0.1:port (0 = any free port). */
    public static NewsSite start(int port) throws IOException {
        Path dir = Path.of(System.getProperty("newssite.dir", "stubs/site/newssite"));
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        ExecutorService executor = Executors.newFixedThreadPool(4);
        NewsSite site = new NewsSite(server, executor, dir);
        server.createContext("/", site::handle);
        server.setExecutor(executor);
        server.start();
        return site;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        NewsSite site = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println(site.port());
    }

    private void handle(HttpExchange ex) throws IOException {
        try (ex) {
            String path = ex.getRequestURI().getPath();
            String[] parts = path.split("/");   // "", "rss", "<channel>" ...
            String host = host(ex);
            if (parts.length == 3 && parts[1].equals("rss")) {
                rss(ex, host, parts[2]);
            } else if (parts.length >= 3 && parts[1].equals("read") && parts[2].matches("\\d{1,15}")) {
                article(ex, host, Long.parseLong(parts[2]));
            } else if (parts.length == 3 && parts[1].equals("img") && parts[2].matches("[A-Za-z0-9_-]+\\.png")) {
                image(ex, parts[2]);
            } else {
                notFound(ex);
            }
        } catch (IOException | RuntimeException e) {
            System.err.println("NewsSite: " + ex.getRequestURI() + ": " + e);
            throw e;
        }
    }

    private void rss(HttpExchange ex, String host, String channel) throws IOException {
        List<Article> items = channel(loadArticles(), channel);
        if (items.isEmpty()) { notFound(ex); return; }
        SimpleDateFormat rfc822 = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.US);
        rfc822.setTimeZone(TimeZone.getTimeZone("GMT"));
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<rss version=\"2.0\">\n<channel>\n")
                .append("<title>News - ").append(esc(channel)).append("</title>\n")
                .append("<link>").append(esc("http://" + host + "/")).append("</link>\n")
                .append("<description>Latest ").append(esc(channel)).append(" news</description>\n");
        for (Article a : items) {
            String img = a.image().isEmpty() ? "" : "<img src=\"" + imageUrl(host, a) + "\" />";
            sb.append("<item>\n<title>").append(esc(a.title())).append("</title>\n")
                    .append("<link>").append(esc(link(host, a))).append("</link>\n")
                    .append("<guid isPermaLink=\"true\">").append(esc(link(host, a))).append("</guid>\n")
                    .append("<pubDate>").append(rfc822.format(Date.from(a.time().toInstant(WIB)))).append("</pubDate>\n")
                    .append("<description><![CDATA[").append(img).append(a.desc().replace("]]>", "]]&gt;")).append("]]></description>\n")
                    .append("</item>\n");
        }
        sb.append("</channel>\n</rss>\n");
        send(ex, 200, "application/rss+xml; charset=utf-8", sb.toString().getBytes(StandardCharsets.UTF_8));
    }

    private void article(HttpExchange ex, String host, long id) throws IOException {
        List<Article> all = loadArticles();
        Article a = all.stream().filter(x -> x.id() == id).findFirst().orElse(null);
        if (a == null) { notFound(ex); return; }
        LocalDateTime t = a.time();
        String date = DAYS[t.getDayOfWeek().getValue() - 1] + ", " + t.getDayOfMonth() + " " + MONTHS[t.getMonthValue() - 1]
                + " " + t.getYear() + " " + t.format(DateTimeFormatter.ofPattern("HH:mm")) + " WIB";
        StringBuilder sb = new StringBuilder("<!DOCTYPE html>\n<html>\n<head>\n<meta charset=\"iso-8859-1\">\n")
                .append("<title>").append(esc(a.title())).append(" | News</title>\n")
                .append("<meta property=\"og:title\" content=\"").append(esc(a.title())).append(" | News\">\n");
        if (!a.image().isEmpty()) {
            sb.append("<meta property=\"og:image\" content=\"").append(esc(imageUrl(host, a))).append("\">\n");
        }
        sb.append("</head>\n<body>\n<div class=\"artikel\">\n<h1>").append(esc(a.title())).append("</h1>\n")
                .append("<div class=\"tanggal\">").append(date).append("</div>\n");
        for (String p : a.paragraphs()) sb.append("<p>").append(p).append("</p>\n");
        sb.append("</div>\n<div class=\"block-box\">\n<h2>Berita Terkait</h2>\n<ul>\n");
        channel(all, a.channel()).stream().filter(x -> x.id() != id).limit(3).forEach(r ->
                sb.append("<li><a href=\"").append(esc(link(host, r))).append("\">").append(esc(r.title())).append("</a></li>\n"));
        sb.append("</ul>\n</div>\n</body>\n</html>\n");
        send(ex, 200, "text/html; charset=iso-8859-1", sb.toString().getBytes(Charset.forName("ISO-8859-1")));
    }

    private void image(HttpExchange ex, String file) throws IOException {
        Path png = dir.resolve("img").resolve(file);
        if (!Files.isRegularFile(png)) { notFound(ex); return; }
        send(ex, 200, "image/png", Files.readAllBytes(png));
    }

    private static void notFound(HttpExchange ex) throws IOException {
        send(ex, 404, "text/plain; charset=utf-8", "Not found\n".getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream out = ex.getResponseBody()) { out.write(body); }
    }

    /** Host the client asked for: Host header, else the absolute URI's host, else localhost. */
    private static String host(HttpExchange ex) {
        String h = ex.getRequestHeaders().getFirst("Host");
        if (h == null || h.isBlank()) h = ex.getRequestURI().getHost();
        return h == null || h.isBlank() ? "localhost" : h.trim();
    }

    private static String link(String host, Article a) {
        return ("http://" + host + "/read/" + a.id() + "/" + a.slug()).toLowerCase(Locale.ROOT);
    }

    /** Image host is "img." + host without a leading "www." or "m." (localhost / IP hosts are used as they are). */
    private static String imageUrl(String host, Article a) {
        String name = host.replaceFirst(":\\d+$", "");
        boolean plain = name.equals("localhost") || name.matches("[\\d.]+") || name.startsWith("[");
        String imgHost = plain ? host : "img." + host.replaceFirst("^(?i)(www|m)\\.", "");
        return "http://" + imgHost + "/img/" + a.image() + ".png?v=1";
    }

    private static List<Article> channel(List<Article> all, String channel) {
        return all.stream().filter(a -> a.channel().equals(channel))
                .sorted(Comparator.comparing(Article::time).reversed()).toList();
    }

    /** Parses articles.txt: "key: value" lines, blank line between articles, '#' comments. */
    private List<Article> loadArticles() throws IOException {
        List<Article> out = new ArrayList<>();
        List<String> lines = new ArrayList<>(Files.readAllLines(dir.resolve("articles.txt"), StandardCharsets.UTF_8));
        lines.add("");
        String id = null, channel = "", time = null, title = "", desc = "", image = "";
        List<String> paras = new ArrayList<>();
        for (String line : lines) {
            if (line.startsWith("#")) continue;
            if (line.isBlank()) {
                if (id != null) {
                    out.add(new Article(Long.parseLong(id), channel, LocalDateTime.parse(time.replace(' ', 'T')),
                            title, desc, image, List.copyOf(paras)));
                }
                id = null; channel = ""; time = null; title = ""; desc = ""; image = ""; paras.clear();
                continue;
            }
            int colon = line.indexOf(':');
            if (colon < 0) continue;
            String key = line.substring(0, colon).trim(), value = line.substring(colon + 1).trim();
            switch (key) {
                case "id" -> id = value;
                case "channel" -> channel = value;
                case "time" -> time = value;
                case "title" -> title = value;
                case "desc" -> desc = value;
                case "image" -> image = value;
                case "p" -> paras.add(value);
                default -> { }
            }
        }
        return out;
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
