/*
 * Stand-in for the servers the game calls: the HOVR ad and sign-in service (hovr.com) and the
 * score server (scores.example, www.scores.example). It binds 127.0.0.1 and answers proxy-style
 * requests ("GET http://hovr.com/Phone/menu.asp HTTP/1.1"), so the JVM reaches it through
 * http.proxyHost=127.0.0.1 / http.proxyPort=<port>. Run: java stubs/server/StandInServer.java <port>
 *
 * hovr.com/Phone/
 *   menu.asp       application/vnd.hovr.menu+options, headers ConcurrentAds, ShowAdsImmediately,
 *                  Interval, MaxReports; body: int count, then per item UTF label, UTF action
 *                  (Start cmd:start, Login cmd:login, Help cmd:help, Community cmd:community,
 *                  Exit cmd:exit).
 *   ad.asp?n=0..2  the ads, headers Count, TransactionIDs, GamePlacement, ExpiryDate (ms):
 *                  0 "st" image/png, 1 "en" image/png, 2 "mx" binary+xhtml; n=3 on: 204.
 *   help.asp?p=1|2 image/png page with a menu in its headers: Title, Text0, Uri0, Type0,
 *                  Priority0 (a link to the other help page).
 *   community.asp  binary+xhtml: the messages posted so far, a link that reloads the page and a
 *                  form that posts msg to it.
 *   login.asp      binary+xhtml form posting user and pass; the answer to a post carries the
 *                  credentials SubscriberID (the user name's letters and digits, lower case),
 *                  Hash (hex hash of that id) and User (the name), and a welcome page. Any
 *                  password is accepted.
 *   topscores.asp?gameID=..  text/plain, the best ten of that game: "name~~score~~name~~score".
 * scores.example/Phone/submitscore.asp?subid=..&gameID=..&score=..  keeps the score (in memory).
 *
 * application/vnd.hovr.binary+xhtml is a list of DataOutputStream records, each a tag byte:
 * 1 text (UTF), 2 link (UTF label, UTF url, UTF post data or ""), 3 form (UTF method, UTF
 * action url), 4 input (UTF label, UTF name, UTF value, boolean password), 5 submit (UTF
 * label), 0 end.
 */

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import javax.imageio.ImageIO;

public class StandInServer {

    private static final String HOVR = "http://hovr.com/Phone/";

    private final ServerSocket socket;
    private final Thread acceptor;
    private final Map<String, List<Object[]>> scores = new HashMap<>();   // gameID -> {name, score}
    private final List<String> messages = new ArrayList<>();

    private StandInServer(int port) throws IOException {
        socket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        acceptor = new Thread(() -> {
            while (!socket.isClosed()) {
                try {
                    Socket s = socket.accept();
                    Thread t = new Thread(() -> serve(s));
                    t.setDaemon(true);
                    t.start();
                } catch (IOException e) {
                    // closed by stop()
                }
            }
        });
        acceptor.setDaemon(true);
        acceptor.start();
    }

    public static StandInServer start(int port) throws IOException {
        return new StandInServer(port);
    }

    public int getPort() {
        return socket.getLocalPort();
    }

    public void stop() {
        try {
            socket.close();
        } catch (IOException e) {
            // already closed
        }
    }

    public static void main(String[] args) throws Exception {
        StandInServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8088);
        System.out.println("Stand-in server on 127.0.0.1:" + server.getPort());
        server.acceptor.join();
    }

    /** One answer: status, content type, extra headers, body. */
    static final class Reply {
        int status = 200;
        String type = "text/plain";
        final Map<String, String> headers = new LinkedHashMap<>();
        byte[] body = new byte[0];
    }

    private void serve(Socket s) {
        try {
            DataInputStream in = new DataInputStream(s.getInputStream());
            String[] request = readLine(in).split(" ");
            int length = 0;
            String host = null;
            for (String line = readLine(in); line.length() > 0; line = readLine(in)) {
                String name = line.substring(0, line.indexOf(':')).trim().toLowerCase();
                String value = line.substring(line.indexOf(':') + 1).trim();
                if (name.equals("content-length")) {
                    length = Integer.parseInt(value);
                } else if (name.equals("host")) {
                    host = value;
                }
            }
            byte[] body = new byte[length];
            in.readFully(body);
            URI uri = URI.create(request[1]);
            Reply r = answer(uri.getHost() != null ? uri.getHost() : host.split(":")[0],
                    uri.getPath(), params(uri.getRawQuery()), params(new String(body, "UTF-8")));

            StringBuilder head = new StringBuilder("HTTP/1.0 " + r.status + " Stand-in\r\n");
            head.append("Content-Type: ").append(r.type).append("\r\n");
            head.append("Content-Length: ").append(r.body.length).append("\r\n");
            for (Map.Entry<String, String> h : r.headers.entrySet()) {
                head.append(h.getKey()).append(": ").append(h.getValue()).append("\r\n");
            }
            head.append("Connection: close\r\n\r\n");
            OutputStream out = s.getOutputStream();
            out.write(head.toString().getBytes("UTF-8"));
            out.write(r.body);
            out.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                s.close();
            } catch (IOException e) {
                // nothing to do
            }
        }
    }

    private static String readLine(DataInputStream in) throws IOException {
        StringBuilder b = new StringBuilder();
        for (int c = in.read(); c >= 0 && c != '\n'; c = in.read()) {
            if (c != '\r') {
                b.append((char) c);
            }
        }
        return b.toString();
    }

    private static Map<String, String> params(String query) throws IOException {
        Map<String, String> p = new HashMap<>();
        if (query != null && query.length() > 0) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                p.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return p;
    }

    private Reply answer(String host, String path, Map<String, String> query, Map<String, String> form)
            throws IOException {
        Reply r = new Reply();
        if ((host.equals("scores.example") || host.equals("www.scores.example"))
                && path.equals("/Phone/submitscore.asp")) {
            synchronized (scores) {
                scores.computeIfAbsent(query.get("gameID"), k -> new ArrayList<>()).add(
                        new Object[] { query.get("subid"), Integer.valueOf(query.get("score")) });
            }
            r.body = "OK".getBytes("UTF-8");
        } else if (!host.equals("hovr.com")) {
            r.status = 404;
        } else if (path.equals("/Phone/topscores.asp")) {
            r.body = topTen(query.get("gameID")).getBytes("UTF-8");
        } else if (path.equals("/Phone/menu.asp")) {
            r.type = "application/vnd.hovr.menu+options";
            r.headers.put("ConcurrentAds", "2");
            r.headers.put("ShowAdsImmediately", "true");
            r.headers.put("Interval", "3600");
            r.headers.put("MaxReports", "10");
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            DataOutputStream d = new DataOutputStream(b);
            String[] items = { "Start", "cmd:start", "Login", "cmd:login", "Help", "cmd:help",
                    "Community", "cmd:community", "Exit", "cmd:exit" };
            d.writeInt(items.length / 2);
            for (String item : items) {
                d.writeUTF(item);
            }
            r.body = b.toByteArray();
        } else if (path.equals("/Phone/ad.asp")) {
            int n = Integer.parseInt(query.get("n"));
            if (n > 2) {
                r.status = 204;
                return r;
            }
            r.headers.put("Count", "3");
            r.headers.put("TransactionIDs", "tx" + n + "a,tx" + n + "b,tx" + n + "c");
            r.headers.put("GamePlacement", new String[] { "st", "en", "mx" }[n]);
            r.headers.put("ExpiryDate", String.valueOf(System.currentTimeMillis() + 86400000L));
            if (n < 2) {
                r.type = "image/png";
                r.body = png(n == 0 ? Color.RED : Color.BLUE);
            } else {
                page(r, "HOVR", new Object[] { 1, "Play more games at hovr.com" });
            }
        } else if (path.equals("/Phone/help.asp")) {
            int p = "2".equals(query.get("p")) ? 2 : 1;
            r.type = "image/png";
            r.headers.put("Title", "Help " + p + "/2");
            r.headers.put("Text0", p == 1 ? "Next page" : "Previous page");
            r.headers.put("Uri0", HOVR + "help.asp?p=" + (3 - p));
            r.headers.put("Type0", "8");
            r.headers.put("Priority0", "1");
            r.body = png(p == 1 ? Color.GREEN : Color.YELLOW);
        } else if (path.equals("/Phone/community.asp")) {
            List<Object> records = new ArrayList<>();
            synchronized (messages) {
                if (form.get("msg") != null && form.get("msg").length() > 0) {
                    messages.add(form.get("msg"));
                }
                for (String m : messages) {
                    records.add(1);
                    records.add(m);
                }
            }
            if (records.isEmpty()) {
                records.add(1);
                records.add("No messages yet.");
            }
            records.addAll(Arrays.asList(new Object[] { 2, "Refresh", HOVR + "community.asp", "",
                    3, "post", HOVR + "community.asp", 4, "Message", "msg", "", false, 5, "Send" }));
            page(r, "Community", records.toArray());
        } else if (path.equals("/Phone/login.asp")) {
            String user = form.get("user") == null ? "" : form.get("user");
            String id = user.replaceAll("[^A-Za-z0-9]", "").toLowerCase();
            if (id.length() == 0) {
                page(r, "Login", new Object[] { 3, "post", HOVR + "login.asp",
                        4, "User", "user", "", false, 4, "Password", "pass", "", true, 5, "Login" });
            } else {
                r.headers.put("SubscriberID", id);
                r.headers.put("Hash", Integer.toHexString(("hovr:" + id).hashCode()));
                r.headers.put("User", user);
                page(r, "Login", new Object[] { 1, "Welcome " + user + ", you are logged in." });
            }
        } else {
            r.status = 404;
        }
        return r;
    }

    private String topTen(String gameId) {
        List<Object[]> list;
        synchronized (scores) {
            list = new ArrayList<>(scores.getOrDefault(gameId, new ArrayList<>()));
        }
        list.sort((a, b) -> (Integer) b[1] - (Integer) a[1]);
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < list.size() && i < 10; i++) {
            b.append(i > 0 ? "~~" : "").append(list.get(i)[0]).append("~~").append(list.get(i)[1]);
        }
        return b.toString();
    }

    /** A binary+xhtml page: records are a tag (Integer) then its fields (String or Boolean). */
    private static void page(Reply r, String title, Object[] records) throws IOException {
        r.type = "application/vnd.hovr.binary+xhtml";
        r.headers.put("Title", title);
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(b);
        for (Object o : records) {
            if (o instanceof Integer) {
                d.writeByte((Integer) o);
            } else if (o instanceof Boolean) {
                d.writeBoolean((Boolean) o);
            } else {
                d.writeUTF((String) o);
            }
        }
        d.writeByte(0);
        r.body = b.toByteArray();
    }

    private static byte[] png(Color color) throws IOException {
        BufferedImage image = new BufferedImage(200, 120, BufferedImage.TYPE_INT_RGB);
        Graphics g = image.getGraphics();
        g.setColor(color);
        g.fillRect(0, 0, 200, 120);
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        ImageIO.write(image, "png", b);
        return b.toByteArray();
    }
}
