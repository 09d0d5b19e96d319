/*
 * Stand-in for the SDK's API server (api.sdk.example), which can't be had here. It serves
 * /apiv1/mber/activation and /apiv1/mber/login over HTTPS on loopback, with a certificate for
 * api.sdk.example that keytool makes and the JVM is told to trust, and points the JVM's https
 * proxy at a tunnel to itself, so the app's own URLs reach it. It checks each request's signature
 * with the game's appKey and answers from the request.
 */
package apiserver;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public class ApiServer implements HttpHandler {
    /** The parameters SignedParams puts before sign() is called; the rest are not signed. */
    private static final String[] SIGNED = {"gameid", "timestamp", "randnum", "jh_channelid", "jh_ch_game_id", "system"};
    public final List<String> activatedDevices = Collections.synchronizedList(new ArrayList<String>());
    private static SSLContext tls;
    private final String appKey;
    private final HttpsServer server;
    private final ServerSocket proxy;

    private ApiServer(String appKey) throws Exception {
        this.appKey = appKey;
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls()));
        server.createContext("/apiv1/mber/", this);
        server.start();
        proxy = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        new Thread(this::tunnel).start();
    }

    public static ApiServer start(String appKey) throws Exception {
        ApiServer apiServer = new ApiServer(appKey);
        HttpsURLConnection.setDefaultSSLSocketFactory(tls().getSocketFactory());
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(apiServer.proxy.getLocalPort()));
        return apiServer;
    }

    public void stop() {
        server.stop(0);
        try {
            proxy.close();
        } catch (IOException ignored) {
        }
    }

    /** Made once per JVM: a key pair for api.sdk.example, used by the server and trusted by the app. */
    private static synchronized SSLContext tls() throws Exception {
        if (tls == null) {
            char[] password = "stand-in".toCharArray();
            File store = File.createTempFile("apiserver", ".p12");
            store.delete();
            Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                    "-alias", "api", "-keyalg", "RSA", "-dname", "CN=api.sdk.example", "-ext", "SAN=dns:api.sdk.example",
                    "-storetype", "PKCS12", "-keystore", store.getPath(), "-storepass", new String(password)).inheritIO().start();
            if (keytool.waitFor() != 0) {
                throw new IOException("keytool failed");
            }
            KeyStore keys = KeyStore.getInstance("PKCS12");
            try (FileInputStream in = new FileInputStream(store)) {
                keys.load(in, password);
            }
            store.delete();
            KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keyManagers.init(keys, password);
            TrustManagerFactory trustManagers = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagers.init(keys);
            tls = SSLContext.getInstance("TLS");
            tls.init(keyManagers.getKeyManagers(), trustManagers.getTrustManagers(), null);
        }
        return tls;
    }

    /** The proxy: answers each CONNECT and then passes its bytes both ways to the HTTPS server. */
    private void tunnel() {
        try {
            while (true) {
                Socket client = proxy.accept();
                InputStream in = client.getInputStream();
                int tail = 0;
                for (int c; tail != 0x0d0a0d0a && (c = in.read()) >= 0; ) {
                    tail = tail << 8 | c;
                }
                if (tail != 0x0d0a0d0a) {
                    // the client closed before the end of its CONNECT request
                    client.close();
                    continue;
                }
                client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                Socket target = new Socket(InetAddress.getLoopbackAddress(), server.getAddress().getPort());
                pipe(client, target);
                pipe(target, client);
            }
        } catch (IOException closed) {
            // stop() closed the proxy
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
            out.flush();
        }
    }

    private static void pipe(final Socket from, final Socket to) {
        new Thread(() -> {
            try {
                copy(from.getInputStream(), to.getOutputStream());
            } catch (IOException ignored) {
                // the other side closed
            } finally {
                try {
                    from.close();
                    to.close();
                } catch (IOException ignored) {
                }
            }
        }).start();
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Map<String, String> params = readForm(exchange.getRequestBody());
        String path = exchange.getRequestURI().getPath();
        Map<String, Object> answer = new HashMap<String, Object>();
        answer.put("code", 0);
        if (!sign(params).equals(params.get("sign"))) {
            answer.put("msg", "sign error");
        } else if (path.endsWith("/activation") && given(params, "device_uid")) {
            activatedDevices.add(params.get("device_uid"));
            answer.put("code", 1);
            answer.put("msg", "activated");
        } else if (path.endsWith("/login") && given(params, "extension")) {
            Map<String, String> data = new HashMap<String, String>();
            data.put("token", "http://game.sdk.example/h5/" + params.get("gameid") + "/?user="
                    + URLEncoder.encode(params.get("extension"), "UTF-8"));
            answer.put("code", 1);
            answer.put("msg", "ok");
            answer.put("data", data);
        } else {
            answer.put("msg", "bad request: " + path);
        }
        byte[] body = new Gson().toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        exchange.sendResponseHeaders(200, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private static boolean given(Map<String, String> params, String key) {
        return params.get(key) != null && !params.get(key).isEmpty();
    }

    private static Map<String, String> readForm(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        copy(in, bytes);
        Map<String, String> params = new HashMap<String, String>();
        for (String pair : bytes.toString("UTF-8").split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return params;
    }

    // md5(md5(sorted non-empty key=value joined by '&') + "|" + appKey)
    private String sign(Map<String, String> params) {
        TreeMap<String, String> signed = new TreeMap<String, String>();
        for (String key : SIGNED) {
            if (params.containsKey(key)) {
                signed.put(key, params.get(key));
            }
        }
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> entry : signed.entrySet()) {
            text.append(text.length() == 0 ? "" : "&").append(entry.getKey()).append('=').append(entry.getValue());
        }
        return md5(md5(text.toString()) + "|" + appKey);
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
