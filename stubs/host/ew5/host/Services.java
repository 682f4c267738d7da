// Stand-in for the game maker's ad-video support and count services (not the real services): one
// HTTPS server on 127.0.0.1, set as the JVM's HTTPS proxy. It answers CONNECT for the two service
// hosts, then TLS with stubs/service.p12 (a certificate for both names, made with keytool), then the
// two GETs of RewardedVideoTool: the support check from stubs/service.properties, the count ping
// recorded and printed.
package ew5.host;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public class Services {
    static final String SUPPORT_HOST = "pvp.service.example";
    static final String SUPPORT_PATH = "/games/ew5/advideosupport/yyb/";
    static final String COUNT_HOST = "www.service.example";
    static final String COUNT_PATH = "/Games/WC3/AdVideo/";
    private static final String KEYSTORE = "stubs/service.p12";
    private static final char[] PASSWORD = "changeit".toCharArray();

    // The support answer's values; a key removed here is left out of the answer.
    public static final Properties settings = new Properties();
    // The queries that reached each service, in order.
    public static final List<String> checks = Collections.synchronizedList(new ArrayList<String>());
    public static final List<String> pings = Collections.synchronizedList(new ArrayList<String>());
    private static ServerSocket sServer;
    private static SSLSocketFactory sTls;

    // Starts the server once and points the JVM's HTTPS proxy and trust store at it.
    public static synchronized void start() throws Exception {
        if (sServer != null) {
            return;
        }
        try (InputStream in = new FileInputStream("stubs/service.properties")) {
            settings.load(in);
        }
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(KEYSTORE)) {
            ks.load(in, PASSWORD);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, PASSWORD);
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        sTls = ctx.getSocketFactory();
        sServer = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        System.setProperty("javax.net.ssl.trustStore", KEYSTORE);
        System.setProperty("javax.net.ssl.trustStorePassword", new String(PASSWORD));
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(sServer.getLocalPort()));
        Thread t = new Thread(Services::serve, "services");
        t.setDaemon(true);
        t.start();
    }

    private static void serve() {
        while (true) {
            try {
                final Socket s = sServer.accept();
                new Thread(() -> handle(s)).start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private static void handle(Socket socket) {
        try (Socket s = socket) {
            String[] connect = readHead(s.getInputStream()).split(" ");
            String host = connect.length > 1 ? connect[1].replaceFirst(":443$", "") : "";
            // Only the two service hosts get a tunnel. Because this server is the JVM's HTTPS
            // proxy, any other HTTPS request in the JVM gets 403 here instead of reaching its
            // host.
            if (!connect[0].equals("CONNECT") || !(host.equals(SUPPORT_HOST) || host.equals(COUNT_HOST))) {
                s.getOutputStream().write("HTTP/1.1 403 Forbidden\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                return;
            }
            s.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            SSLSocket tls = (SSLSocket) sTls.createSocket(s, host, 443, false);
            tls.setUseClientMode(false);
            String[] get = readHead(tls.getInputStream()).split(" ");
            String target = get.length > 1 ? get[1] : "";
            String path = target.replaceFirst("\\?.*", "");
            String query = target.contains("?") ? target.substring(target.indexOf('?') + 1) : "";
            int status = 200;
            String body;
            if (host.equals(SUPPORT_HOST) && path.equals(SUPPORT_PATH)) {
                checks.add(query);
                body = supportAnswer();
            } else if (host.equals(COUNT_HOST) && path.equals(COUNT_PATH)) {
                pings.add(query);
                System.out.println("count service: " + query);
                body = "ok";
            } else {
                status = 404;
                body = "not found";
            }
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            OutputStream out = tls.getOutputStream();
            out.write(("HTTP/1.1 " + status + " " + (status == 200 ? "OK" : "Not Found") + "\r\nContent-Length: "
                    + bytes.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
            out.write(bytes);
            out.flush();
            tls.close();
        } catch (IOException e) {
            System.out.println("services: " + e);
        }
    }

    // {"support":"true","limit":8,"cd":30,"missionlimit":3}, with only the keys the settings hold.
    private static String supportAnswer() {
        StringBuilder json = new StringBuilder("{");
        for (String key : new String[] {"support", "limit", "cd", "missionlimit"}) {
            String value = settings.getProperty(key);
            if (value != null) {
                json.append(json.length() > 1 ? "," : "").append('"').append(key).append("\":");
                json.append(key.equals("support") ? "\"" + value + "\"" : value);
            }
        }
        return json.append('}').toString();
    }

    // The request line; the headers after it are read and dropped.
    private static String readHead(InputStream in) throws IOException {
        ByteArrayOutputStream head = new ByteArrayOutputStream();
        int c;
        int last4 = 0;
        // until the blank line: the last four bytes read are \r\n\r\n
        while ((c = in.read()) != -1 && (last4 = (last4 << 8) | c) != 0x0D0A0D0A) {
            head.write(c);
        }
        return head.toString(StandardCharsets.US_ASCII.name()).split("\r\n")[0];
    }
}
