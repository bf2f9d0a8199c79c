package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * Plain stand-in for Google Calendar's event API and Google's OAuth token service, sign-in services that are
 * not rebuilt. A loopback HTTPS server with a certificate made at run time keeps the events it is sent and the
 * tokens it issued; install() routes https://www.googleapis.com/... to it. Installed by the tests and the
 * start, never by the app.
 * <ul>
 * <li>POST /calendar/v3/calendars/&lt;id&gt;/events?access_token=: stores the event and answers its new id;
 * an access token it did not issue gets 401</li>
 * <li>POST /oauth2/v4/token (grant_type=refresh_token&amp;refresh_token=): a new access token for a refresh
 * token from signIn(); any other gets 400</li>
 * </ul>
 */
public class GoogleStandIn {

    /** The request bodies of the events added, in order. */
    public static final List<String> events = Collections.synchronizedList(new ArrayList<>());
    private static final Set<String> accessTokens = Collections.synchronizedSet(new HashSet<>());
    private static final Set<String> refreshTokens = Collections.synchronizedSet(new HashSet<>());
    private static HttpsServer server;

    /** Starts the server and routes www.googleapis.com to it, once for the JVM. */
    public static synchronized void install() throws Exception {
        if (server != null) {
            return;
        }
        File keystore = File.createTempFile("google-stand-in", ".p12");
        keystore.delete();
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                "-alias", "localhost", "-keyalg", "RSA", "-keystore", keystore.getPath(), "-storepass", "changeit",
                "-dname", "CN=localhost", "-ext", "SAN=dns:localhost", "-validity", "2").inheritIO().start();
        if (keytool.waitFor() != 0) {
            throw new IOException("keytool failed");
        }
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(keystore)) {
            store.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(store, "changeit".toCharArray());
        TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trust.init(store);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), trust.getTrustManagers(), null);

        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/calendar/v3/calendars/", GoogleStandIn::addEvent);
        server.createContext("/oauth2/v4/token", GoogleStandIn::token);
        server.start();
        HttpsURLConnection.setDefaultSSLSocketFactory(ssl.getSocketFactory());

        // Made before the factory is installed, so URLs built against it keep the JDK's https handler.
        int port = server.getAddress().getPort();
        URL local = new URL("https://localhost:" + port + "/");
        URL.setURLStreamHandlerFactory(protocol -> !"https".equals(protocol) ? null : new URLStreamHandler() {
            @Override
            protected URLConnection openConnection(URL u) throws IOException {
                boolean google = "www.googleapis.com".equals(u.getHost());
                return new URL(local, google ? "https://localhost:" + port + u.getFile() : u.toExternalForm())
                        .openConnection();
            }
        });
    }

    /** Signs a user in: a new refresh token, as the sign-in screen would store it. */
    public static String signIn() {
        String token = "refresh-" + UUID.randomUUID();
        refreshTokens.add(token);
        return token;
    }

    private static void addEvent(HttpExchange exchange) throws IOException {
        String query = String.valueOf(exchange.getRequestURI().getQuery());
        String token = query.startsWith("access_token=") ? query.substring("access_token=".length()) : "";
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        if (!accessTokens.contains(token)) {
            send(exchange, 401, "{\n \"error\": \"invalid_token\"\n}\n");
            return;
        }
        events.add(body);
        send(exchange, 200, "{\n \"id\": \"event" + events.size() + "\",\n \"status\": \"confirmed\"\n}\n");
    }

    private static void token(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String refresh = body.replaceAll(".*refresh_token=([^&]*).*", "$1");
        if (!body.contains("grant_type=refresh_token") || !refreshTokens.contains(refresh)) {
            send(exchange, 400, "{\"error\": \"invalid_grant\"}");
            return;
        }
        String access = "access-" + UUID.randomUUID();
        accessTokens.add(access);
        send(exchange, 200, "{\"access_token\": \"" + access + "\", \"token_type\": \"Bearer\", \"expires_in\": 3600}");
    }

    private static void send(HttpExchange exchange, int status, String json) throws IOException {
        SocietyServer.send(exchange, status, "application/json; charset=utf-8", json);
    }
}
