/*
 * Checks the library's NetworkManager and NetworkGeneralAction, and the app package's copies of
 * them, against a Loopback server. Replies records each callback. get sends a GET with query code
 * 5 and waits for either callback, and seen maps each path the server saw to its method and body.
 * isGzip and isGzipPost are static, so stop resets both and closes the server after every test.
 */
package com.mimedex.library.network;

import static org.junit.Assert.*;

import android.app.Application;

import com.mimedex.draw.Host;
import com.mimedex.draw.HostTest;
import com.mimedex.framework.util.BLTCallBack;
import com.mimedex.library.Loopback;
import com.mimedex.library.R;
import com.mimedex.library.model.ListFind;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.zip.GZIPOutputStream;

public class NetworkManagerTest extends HostTest {

    /** what a screen hears back */
    static class Replies implements BLTCallBack {
        volatile Object reply;
        volatile String failure;
        volatile int code;
        /**
         * The query codes heard on success, so a test that sends several requests can wait until
         * each one has answered.
         */
        final java.util.Set<Integer> codes = new java.util.HashSet<Integer>();

        @Override
        public void onReply(Object o, int queryCode) {
            reply = o;
            // code is overwritten by the latest reply or failure; when several requests are out,
            // only codes tells them all apart.
            code = queryCode;
            codes.add(queryCode);
        }

        @Override
        public void onFailReply(String info, int queryCode) {
            failure = info;
            code = queryCode;
        }
    }

    static final String PAGE = "{\"status\":\"1\",\"info\":\"ok\",\"data\":[{\"id\":\"7\",\"title\":\"seven\"}]}";

    private Loopback server;

    @After
    public void stop() throws Exception {
        NetworkManager.isGzip = false;
        NetworkManager.isGzipPost = false;
        if (server != null) {
            server.close();
        }
    }

    private Replies get(String path) {
        Replies replies = new Replies();
        // Passes the full server URL, where the first test passes bare paths after init has set
        // the base. The failure test checks that query code 5 comes back.
        NetworkGeneralAction.getData(replies, server.url(path), null, ListFind.class, 5);
        // Waits on either field, so a failure also ends the wait.
        Host.until(() -> replies.reply != null || replies.failure != null, 5000);
        return replies;
    }

    /** method and body of each request the server saw, by path */
    private HashMap<String, String> seen() {
        HashMap<String, String> seen = new HashMap<String, String>();
        for (Loopback.Request r : server.requests) {
            // Keyed by path, so a later request to the same path replaces an earlier one.
            seen.put(r.path, r.method + " " + r.body);
        }
        return seen;
    }

    @Test
    public void getPostPutAndDeleteReachBaseUrlAndRepliesAreParsedIntoTheCallersClass() throws Exception {
        server = new Loopback(request -> Loopback.Response.of(200, PAGE));
        NetworkManager.init(server.url(""));
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("a", "1");
        Replies replies = new Replies();
        // Four requests with codes 1 to 4 are sent without waiting in between; the wait ends when
        // all four codes have come back.
        NetworkGeneralAction.getData(replies, "/get", params, ListFind.class, 1);
        NetworkGeneralAction.postData(replies, "/post", params, ListFind.class, 2);
        NetworkGeneralAction.putData(replies, "/put", params, ListFind.class, 3);
        NetworkGeneralAction.deleteData(replies, "/delete", params, ListFind.class, 4);
        Host.until(() -> replies.codes.size() == 4, 5000);

        // reply holds whichever answer came last. All four get the same PAGE, so any one of them
        // shows the parsing.
        assertEquals("seven", ((ListFind) replies.reply).data.get(0).title);
        HashMap<String, String> seen = seen();
        // GET and DELETE carry the params in the query with an empty body, while POST and PUT send
        // them as a form body such as a=1 with a trailing ampersand.
        assertEquals("GET ", seen.get("/get?a=1"));
        assertEquals("POST a=1&", seen.get("/post"));
        assertEquals("PUT a=1&", seen.get("/put"));
        assertEquals("DELETE ", seen.get("/delete?a=1"));
    }

    @Test
    public void theAppsCopyPutsWithPutAndSendsGetAndDeleteParamsInTheUrl() throws Exception {
        server = new Loopback(request -> Loopback.Response.of(200, PAGE));
        com.mimedex.draw.network.NetworkManager.init(server.url(""));
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("id", "a b");
        Replies replies = new Replies();
        com.mimedex.draw.network.NetworkGeneralAction.getData(replies, "/get", params, String.class, 1);
        com.mimedex.draw.network.NetworkGeneralAction.putData(replies, "/put", params, String.class, 2);
        com.mimedex.draw.network.NetworkGeneralAction.deleteData(replies, "/delete", params, String.class, 3);
        Host.until(() -> replies.codes.size() == 3, 5000);

        HashMap<String, String> seen = seen();
        // The space in a b is written %20 in the URL but + in the PUT form body.
        assertEquals("GET ", seen.get("/get?id=a%20b"));
        assertEquals("PUT id=a+b&", seen.get("/put"));
        assertEquals("DELETE ", seen.get("/delete?id=a%20b"));
    }

    @Test
    public void aGzippedPostBodyIsLabelledSo() throws Exception {
        server = new Loopback(request -> Loopback.Response.of(200, PAGE));
        NetworkManager.init(server.url(""));
        // Set after init; stop turns it off again.
        NetworkManager.isGzipPost = true;
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("a", "1");
        Replies replies = new Replies();
        NetworkGeneralAction.postData(replies, "/post", params, ListFind.class, 1);
        Host.until(() -> replies.reply != null, 5000);
        // Only the label is checked here, not the compressed body.
        assertEquals("gzip", server.requests.get(0).headers.get("content-encoding"));
    }

    @Test
    public void theCookieIsKeptAndSentBack() throws Exception {
        // Every reply sets the cookie, and Loopback sends the header name as written. The second
        // request, index 1 in requests, must send the cookie back.
        server = new Loopback(request -> {
            Loopback.Response r = Loopback.Response.of(200, PAGE);
            r.headers.put("Set-Cookie", "session=abc");
            return r;
        });
        get("/login");
        get("/next");
        assertEquals("session=abc", server.requests.get(1).headers.get("cookie"));
    }

    @Test
    public void aGzipBodyIsRead() throws Exception {
        server = new Loopback(request -> {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (GZIPOutputStream gzip = new GZIPOutputStream(bytes)) {
                gzip.write(PAGE.getBytes(StandardCharsets.UTF_8));
            }
            Loopback.Response r = new Loopback.Response();
            // The response header tells the client to unzip. Setting isGzip makes the client ask
            // for compression through Accept-Encoding.
            r.headers.put("Content-Encoding", "gzip");
            r.body = bytes.toByteArray();
            return r;
        });
        NetworkManager.isGzip = true;
        Replies replies = get("/zipped");
        assertEquals("gzip,deflate", server.requests.get(0).headers.get("accept-encoding"));
        assertEquals("seven", ((ListFind) replies.reply).data.get(0).title);
    }

    @Test
    public void aReplyThatIsNotJsonOrAnErrorGivesOneFailureMessage() throws Exception {
        // A 200 carrying HTML cannot be parsed as JSON, and every other path gets a 500.
        server = new Loopback(request -> request.path.equals("/html")
                ? Loopback.Response.of(200, "<html>hello</html>") : Loopback.Response.of(500, "{}"));
        Replies html = get("/html");
        // The non-JSON reply gives the generic unknown-error text with its query code 5, while the
        // 500 gives the message asking the user to check network access.
        assertEquals("未知错误", html.failure);
        assertEquals(5, html.code);
        assertEquals("网络异常，请检查您的手机能否正常访问网络", get("/error").failure);
    }

    @Test
    public void theErrorHinterNamesTheCause() {
        Application app = RuntimeEnvironment.getApplication();
        // Timeout, refused and unresolved-host messages each map to their own string resource; any
        // other message is shown as given.
        NetworkErrorHinter.hintError(app, "connect timed out");
        assertEquals(app.getString(R.string.net_error_timeout), ShadowToast.getTextOfLatestToast());
        NetworkErrorHinter.hintError(app, "Connection to http://127.0.0.1 refused");
        assertEquals(app.getString(R.string.net_error_refused), ShadowToast.getTextOfLatestToast());
        NetworkErrorHinter.hintError(app, "Unable to resolve host \"example\"");
        assertEquals(app.getString(R.string.net_error_dns), ShadowToast.getTextOfLatestToast());
        NetworkErrorHinter.hintError(app, "something else");
        assertEquals("something else", ShadowToast.getTextOfLatestToast());
    }
}
