/*
 * Serves HTTP for tests on an ephemeral loopback port, with one daemon thread accepting
 * connections until close. Each connection carries one request. read parses the request line, the
 * headers and a Content-Length body. The request is stored in requests, and the Handler's Response
 * goes out with Content-Length and Connection: close added, after which try-with-resources closes
 * the socket. Tests read requests once a reply has arrived, to see what the client sent.
 */
package com.mimedex.library;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Test helper: an HTTP/1.1 server on the loopback address, one request a connection. It writes
 * header names exactly as given (as servers send Set-Cookie), and keeps every request it saw.
 */
public class Loopback implements Closeable {

    public static class Request {
        public String method, path, body;
        /** header names in lower case */
        public final Map<String, String> headers = new HashMap<String, String>();
    }

    public static class Response {
        /**
         * The defaults give an empty 200 reply for handlers that set only headers or only the
         * body.
         */
        public int status = 200;
        /**
         * Insertion order is kept, so headers go out in the order the handler put them.
         */
        public final Map<String, String> headers = new LinkedHashMap<String, String>();
        public byte[] body = new byte[0];

        public static Response of(int status, String body) {
            Response r = new Response();
            r.status = status;
            r.body = body.getBytes(StandardCharsets.UTF_8);
            return r;
        }
    }

    public interface Handler {
        Response handle(Request request) throws IOException;
    }

    /**
     * Synchronized because the server thread adds to it while test threads read it.
     */
    public final List<Request> requests = Collections.synchronizedList(new ArrayList<Request>());
    private final ServerSocket socket;

    public Loopback(Handler handler) throws IOException {
        // Port 0 lets the system pick a free port; the backlog is 50, and the socket is bound to
        // the loopback address only.
        socket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread t = new Thread(() -> {
            // Closing the socket makes accept throw, which the catch swallows; the loop then sees
            // isClosed and the thread ends.
            while (!socket.isClosed()) {
                try (Socket s = socket.accept()) {
                    Request request = read(new BufferedInputStream(s.getInputStream()));
                    requests.add(request);
                    write(handler.handle(request), s.getOutputStream());
                } catch (IOException e) {
                    // closed, or the client went away
                }
            }
        });
        // A daemon thread, so a server left open does not keep the JVM alive.
        t.setDaemon(true);
        t.start();
    }

    public String url(String path) {
        return "http://127.0.0.1:" + socket.getLocalPort() + path;
    }

    private static String line(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        // Reads up to LF or end of stream and drops every CR, so both CRLF and bare LF lines work.
        // At end of stream it returns whatever was read, possibly an empty string.
        for (int c = in.read(); c != -1 && c != '\n'; c = in.read()) {
            if (c != '\r') {
                b.write(c);
            }
        }
        return b.toString(StandardCharsets.UTF_8.name());
    }

    private static Request read(InputStream in) throws IOException {
        Request r = new Request();
        String[] first = line(in).split(" ");
        r.method = first[0];
        // The request target keeps its query string, which is why tests compare against paths like
        // /get?a=1.
        r.path = first[1];
        // Headers end at the first empty line. Names are trimmed and lower-cased, so a repeated
        // header keeps only its last value.
        for (String h = line(in); !h.isEmpty(); h = line(in)) {
            int colon = h.indexOf(':');
            r.headers.put(h.substring(0, colon).trim().toLowerCase(), h.substring(colon + 1).trim());
        }
        // With no Content-Length the body is empty.
        byte[] body = new byte[Integer.parseInt(r.headers.getOrDefault("content-length", "0"))];
        // read may return fewer bytes than asked for, so the loop continues until the buffer is
        // full.
        for (int n = 0; n < body.length; ) {
            n += in.read(body, n, body.length - n);
        }
        r.body = new String(body, StandardCharsets.UTF_8);
        return r;
    }

    private static void write(Response r, OutputStream out) throws IOException {
        StringBuilder head = new StringBuilder("HTTP/1.1 " + r.status + " X\r\n");
        // These two go in after the handler's headers and overwrite any handler values, so the
        // client reads exactly the body. They are also written into the handler's Response object
        // itself.
        r.headers.put("Content-Length", String.valueOf(r.body.length));
        r.headers.put("Connection", "close");
        for (Map.Entry<String, String> h : r.headers.entrySet()) {
            head.append(h.getKey()).append(": ").append(h.getValue()).append("\r\n");
        }
        out.write(head.append("\r\n").toString().getBytes(StandardCharsets.UTF_8));
        out.write(r.body);
        out.flush();
    }

    @Override
    public void close() throws IOException {
        socket.close();
    }
}
