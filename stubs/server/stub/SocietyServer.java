package stub;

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
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Replacement for the society's server, which can't be had: a small working server on loopback port 18080
 * (the app's SERVER_URL setting) that serves the data under stubs/data.
 * <ul>
 * <li>update?lang=&amp;date=[&amp;kind=exhibitor]: the files of files.txt updated after date, oldest first</li>
 * <li>files/&lt;lang&gt;/&lt;name&gt;: a file; ConferenceDB.sql and ExhibitorDB.sql are SQLite files built at start
 * from the SQL text of the same name</li>
 * <li>info?lang=&amp;date=: the notices of info.txt after date, oldest first</li>
 * <li>bookmark?lang=&amp;kind=&amp;user=&amp;ids=: adds ids to the user's set and answers the whole set; users.txt
 * lists the users it knows</li>
 * </ul>
 */
public class SocietyServer {

    public static final int PORT = 18080;
    private static final Path DATA = Paths.get("stubs/data");
    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy/MM/dd HH:mm:ss");

    private static HttpServer server;
    private static Path files;
    private static final Map<String, Set<String>> bookmarks = new HashMap<>();

    /** Starts the server once; later calls keep the running one. */
    public static synchronized void start() throws Exception {
        if (server != null) {
            return;
        }
        files = Files.createTempDirectory("society-files");
        for (String lang : new String[] {"jp", "en"}) {
            Path dir = Files.createDirectories(files.resolve(lang));
            try (var list = Files.list(DATA.resolve(lang))) {
                for (Path source : (Iterable<Path>) list::iterator) {
                    String name = source.getFileName().toString();
                    if (name.endsWith("DB.sql")) {
                        buildDatabase(source, dir.resolve(name));
                    } else {
                        Files.copy(source, dir.resolve(name));
                    }
                }
            }
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
        server.createContext("/update", SocietyServer::update);
        server.createContext("/files/", SocietyServer::file);
        server.createContext("/info", SocietyServer::info);
        server.createContext("/bookmark", SocietyServer::bookmark);
        server.start();
    }

    /** Stops the server, as when it can't be reached; start() brings it back. */
    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** The bookmark set the server keeps for a user. */
    public static synchronized Set<String> bookmarks(String lang, String kind, String user) {
        return bookmarks.computeIfAbsent(lang + "/" + kind + "/" + user, k -> new LinkedHashSet<>());
    }

    private static void buildDatabase(Path sql, Path db) throws Exception {
        try (Connection connection = DriverManager.getConnection("jdbc:sqlite:" + db);
             Statement statement = connection.createStatement()) {
            for (String line : Files.readAllLines(sql)) {
                if (!line.isBlank()) {
                    statement.executeUpdate(line);
                }
            }
        }
    }

    private static void update(HttpExchange exchange) throws IOException {
        Map<String, String> query = query(exchange);
        boolean exhibitorOnly = "exhibitor".equals(query.get("kind"));
        List<String[]> rows = new ArrayList<>();
        for (String[] row : table(DATA.resolve("files.txt"))) {
            if (row[0].equals(query.get("lang")) && isAfter(row[2], query.get("date"))
                    && (!exhibitorOnly || row.length > 3 && row[3].equals("exhibitor"))) {
                rows.add(row);
            }
        }
        rows.sort((a, b) -> a[2].compareTo(b[2]));
        StringBuilder xml = new StringBuilder("<update>");
        for (String[] row : rows) {
            String url = "http://localhost:" + PORT + "/files/" + row[0] + "/" + row[1].replace("@", "%40");
            xml.append("<file><url>").append(url).append("</url><date>").append(row[2]).append("</date><size>")
                    .append(Files.size(files.resolve(row[0]).resolve(row[1]))).append("</size></file>");
        }
        send(exchange, 200, xml.append("</update>").toString());
    }

    private static void file(HttpExchange exchange) throws IOException {
        String[] path = exchange.getRequestURI().getPath().split("/", 4);
        Path file = files.resolve(path[2]).resolve(path[3]).normalize();
        if (!file.startsWith(files) || !Files.isRegularFile(file)) {
            send(exchange, 404, "not found");
            return;
        }
        byte[] body = Files.readAllBytes(file);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static void info(HttpExchange exchange) throws IOException {
        Map<String, String> query = query(exchange);
        List<String[]> rows = new ArrayList<>();
        for (String[] row : table(DATA.resolve(query.get("lang")).resolve("info.txt"))) {
            if (isAfter(row[1], query.get("date"))) {
                rows.add(row);
            }
        }
        rows.sort((a, b) -> a[1].compareTo(b[1]));
        StringBuilder xml = new StringBuilder("<info>");
        for (String[] row : rows) {
            xml.append("<item><id>").append(row[0]).append("</id><title>").append(escape(row[2]))
                    .append("</title><body>").append(escape(row[3])).append("</body><date>").append(row[1])
                    .append("</date></item>");
        }
        send(exchange, 200, xml.append("</info>").toString());
    }

    private static void bookmark(HttpExchange exchange) throws IOException {
        Map<String, String> query = query(exchange);
        String user = query.getOrDefault("user", "");
        if (user.isEmpty()) {
            send(exchange, 200, "<bookmark code=\"1\"/>");
            return;
        }
        if (!Files.readAllLines(DATA.resolve("users.txt")).contains(user)) {
            send(exchange, 200, "<bookmark code=\"104\"/>");
            return;
        }
        StringBuilder xml = new StringBuilder("<bookmark code=\"0\">");
        synchronized (SocietyServer.class) {
            Set<String> set = bookmarks(query.get("lang"), query.get("kind"), user);
            for (String id : query.getOrDefault("ids", "").split(",")) {
                if (!id.isEmpty()) {
                    set.add(id);
                }
            }
            for (String id : set) {
                xml.append("<id>").append(escape(id)).append("</id>");
            }
        }
        send(exchange, 200, xml.append("</bookmark>").toString());
    }

    /** The tab-separated rows of a data file, without comment lines. */
    private static List<String[]> table(Path path) throws IOException {
        List<String[]> rows = new ArrayList<>();
        for (String line : Files.readAllLines(path)) {
            if (!line.isBlank() && !line.startsWith("#")) {
                rows.add(line.split("\t"));
            }
        }
        return rows;
    }

    /** date is yyyy/MM/dd HH:mm:ss or yyyy/MM/dd HH:mm. */
    private static boolean isAfter(String date, String since) {
        String full = since.length() == 16 ? since + ":00" : since;
        return LocalDateTime.parse(date, DATE).isAfter(LocalDateTime.parse(full, DATE));
    }

    private static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            query.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        return query;
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static void send(HttpExchange exchange, int status, String text) throws IOException {
        send(exchange, status, "text/xml; charset=utf-8", text);
    }

    static void send(HttpExchange exchange, int status, String type, String text) throws IOException {
        byte[] body = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
