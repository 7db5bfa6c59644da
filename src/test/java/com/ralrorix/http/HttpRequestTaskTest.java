/*
 * Starts a local HttpServer for each test that records the method, request URI, X-Token header and
 * body of the requests it gets, then runs HttpRequestTask against it. Tasks run either through
 * execute(), which returns once the task has ended, or through a RequestDispatcher on another
 * thread. Two latches coordinate the threads: received opens on the first request, and release
 * lets a held handler answer. Listener states are gathered in thread-safe lists so their order can
 * be compared.
 */
package com.ralrorix.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.ralrorix.cipher.UrlCipher;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Runs the library as a caller would, against an HTTP server on 127.0.0.1 that each test starts.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpRequestTaskTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private HttpServer server;
    /** What the server last received: method, request URI, one header and the body. */
    private volatile String method, uri, header, body;
    /**
     * Counts down to 0 only once, on the first request. Later requests overwrite the recorded
     * fields but leave it open.
     */
    private final CountDownLatch received = new CountDownLatch(1);
    /** A handler that must hang waits on this; the test's end lets it go. */
    private final CountDownLatch release = new CountDownLatch(1);

    @After
    public void stopServer() {
        // Releasing first lets a held handler answer rather than wait out its five seconds, since
        // stop(0) does not wait for exchanges to finish.
        release.countDown();
        if (server != null) {
            server.stop(0);
        }
    }

    /** Starts a server that records the request and answers with the status and body "hello". */
    private String serve(int port, final int status, final boolean hang) throws IOException {
        // Port 0 lets the system pick a free port, and the returned URL uses the port actually
        // bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", (HttpExchange ex) -> {
            method = ex.getRequestMethod();
            uri = ex.getRequestURI().toString();
            header = ex.getRequestHeaders().getFirst("X-Token");
            // The body is read in full and all four fields are set before received opens, so a
            // thread that waited on received sees every value.
            body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            received.countDown();
            if (hang) {
                try {
                    // A held handler waits until release opens or five seconds pass, whichever
                    // comes first, then answers as usual.
                    release.await(5, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
            byte[] out = "hello".getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().add("Session", "s1");
            ex.sendResponseHeaders(status, out.length);
            ex.getResponseBody().write(out);
            ex.close();
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/hi";
    }

    /** Records every state the listener is told of. */
    private static TaskListener recorder(final List<Integer> states) {
        // The listener may be called on the task's worker thread, so callers pass a
        // CopyOnWriteArrayList.
        return (task, state) -> states.add(state);
    }

    /** Where the README example hands its result; the test keeps it. */
    private volatile Map shownHeaders;
    private volatile String shownText;
    private volatile Thread shownOn;
    private final CountDownLatch shown = new CountDownLatch(1);

    private void show(Map headers, String text) {
        shownHeaders = headers;
        shownText = text;
        // Keeps the calling thread so the test can show the listener ran off the test thread.
        shownOn = Thread.currentThread();
        shown.countDown();
    }

    @Test
    public void readmeExample_getWithParamsAndHeadersRunsOnWorkerAndListenerSeesResult()
            throws Exception {
        String url = serve(0, 200, false);

        // The README example as written there, but for the URL.
        RequestParams params = new RequestParams(url);
        params.addParam("name", "Ann Lee");
        params.addParam("level", 3);
        params.addHeader("X-Token", "abc");

        HttpRequestTask task = new HttpRequestTask(context, params);
        task.setTimeout(5);
        task.setListener(new TaskListener() {
            public void onResult(RequestTask task, int state) {
                // Only a 200 calls show. Any other outcome leaves shown closed, and the await
                // below then fails after five seconds.
                if (state == 200) {
                    try (InputStream in = task.getResponseStream()) {
                        show(task.getResponseHeaders(), new String(in.readAllBytes(), "UTF-8"));
                    } catch (IOException e) {
                        show(null, e.toString());
                    }
                }
            }
        });
        new RequestDispatcher().dispatch(task);

        assertTrue(shown.await(5, TimeUnit.SECONDS));
        assertNotEquals(Thread.currentThread(), shownOn);
        assertEquals(200, task.getState());
        assertEquals("GET", method);
        // The params go into the GET query in the order they were added, with the space encoded as
        // '+'.
        assertEquals("/hi?name=Ann+Lee&level=3", uri);
        assertEquals("abc", header);
        assertEquals("s1", shownHeaders.get("Session"));
        assertEquals("hello", shownText);
    }

    @Test
    public void postSendsEncodedParamsAsBody_andCipherTextWhenEncrypted() throws Exception {
        String url = serve(0, 200, false);
        RequestParams params = new RequestParams(url);
        // setMethod(1) makes the request a POST, and the params move from the query into the body
        // in the same encoded form.
        params.setMethod(1);
        params.addParam("name", "Ann Lee");
        params.addParam("level", 3);

        HttpRequestTask plain = new HttpRequestTask(context, params);
        plain.execute();
        // The state and the recorded fields are read straight after execute, which relies on
        // execute returning only once the task has ended.
        assertEquals(200, plain.getState());
        assertEquals("POST", method);
        assertEquals("/hi", uri);
        assertEquals("name=Ann+Lee&level=3", body);

        params.setEncrypt(true);
        HttpRequestTask encrypted = new HttpRequestTask(context, params);
        encrypted.execute();
        assertEquals(200, encrypted.getState());
        assertNotEquals("name=Ann+Lee&level=3", body);
        // The same params with encryption on give a body equal to UrlCipher.encrypt of the plain
        // form. This relies on encrypt giving the same output for the same text.
        assertEquals(UrlCipher.encrypt("name=Ann+Lee&level=3"), body);
    }

    @Test
    public void serverErrorStatusLeavesStateRunning() throws Exception {
        HttpRequestTask task = new HttpRequestTask(context, new RequestParams(serve(0, 500, false)));
        task.execute();

        // A 500 answer leaves the task at -2, the state the timeout test hears before -3, and sets
        // no exception.
        assertEquals(-2, task.getState());
        assertNull(task.getException());
    }

    @Test
    public void timeoutEndsFailedWithExceptionKept() throws Exception {
        List<Integer> states = new CopyOnWriteArrayList<>();
        HttpRequestTask task = new HttpRequestTask(context, new RequestParams(serve(0, 200, true)));
        // The timeout is in seconds as a float. Here 0.2 s runs against a handler held for up to
        // five, so the read times out first and the listener hears -2, then -3.
        task.setTimeout(0.2f);
        task.setListener(recorder(states));
        task.execute();

        assertEquals(-3, task.getState());
        assertTrue(task.getException() instanceof SocketTimeoutException);
        assertEquals(List.of(-2, -3), states);
    }

    @Test
    public void noNetworkEndsAtMinusFourWithoutSending() throws Exception {
        String url = serve(0, 200, false);
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the task stops at -4, and received still at 1 shows the server
        // never got a request.
        shadowOf(cm).setActiveNetworkInfo(null);

        HttpRequestTask task = new HttpRequestTask(context, new RequestParams(url));
        task.execute();

        assertEquals(-4, task.getState());
        assertEquals(1, received.getCount());
    }

    @Test
    public void cancelOfRunningTaskEndsFailed() throws Exception {
        // A POST: HttpClient's default retry handler sends an idempotent GET again on a new
        // connection after cancel() closes the first, so a cancelled GET goes on running.
        List<Integer> states = new CopyOnWriteArrayList<>();
        RequestParams params = new RequestParams(serve(0, 200, true));
        params.setMethod(1);
        final HttpRequestTask task = new HttpRequestTask(context, params);
        task.setListener(recorder(states));
        // execute blocks, so it runs on its own thread. cancel comes only once received shows the
        // POST has arrived, and join bounds the wait at five seconds.
        Thread caller = new Thread(task::execute);
        caller.start();
        assertTrue(received.await(5, TimeUnit.SECONDS));

        task.cancel();
        caller.join(5000);

        assertFalse(caller.isAlive());
        assertEquals(-3, task.getState());
        assertEquals(Integer.valueOf(-3), states.get(states.size() - 1));
    }

    /**
     * Dispatches a POST, which the server holds until the test lets it go, and waits until it
     * arrives.
     */
    private HttpRequestTask dispatchHeldPost(RequestDispatcher dispatcher, String url)
            throws InterruptedException {
        RequestParams params = new RequestParams(url);
        params.setMethod(1);
        HttpRequestTask running = new HttpRequestTask(context, params);
        dispatcher.dispatch(running);
        // Waiting for arrival makes sure the dispatcher's thread is busy with this POST before
        // anything else is dispatched.
        assertTrue(received.await(5, TimeUnit.SECONDS));
        return running;
    }

    @Test
    public void taskDispatchedRightAfterCancelOfRunningTaskIsSent() throws Exception {
        String url = serve(0, 200, true);
        RequestDispatcher dispatcher = new RequestDispatcher();
        HttpRequestTask running = dispatchHeldPost(dispatcher, url);

        running.cancel();
        List<Integer> states = new CopyOnWriteArrayList<>();
        HttpRequestTask next = new HttpRequestTask(context, new RequestParams(url));
        next.setListener(recorder(states));
        dispatcher.dispatch(next);
        release.countDown();

        // Polls for up to 50 × 100 ms for next to reach 200. method reads GET because the recorded
        // fields hold the latest request, which was next's.
        for (int i = 0; i < 50 && next.getState() != 200; i++) {
            Thread.sleep(100);
        }
        assertEquals(-3, running.getState());
        assertEquals("GET", method);
        assertEquals(List.of(-1, -2, 200), states);
    }

    @Test
    public void cancelOfQueuedTaskEndsFailedAndItIsNeverSent() throws Exception {
        String url = serve(0, 200, true);
        RequestDispatcher dispatcher = new RequestDispatcher();
        HttpRequestTask running = dispatchHeldPost(dispatcher, url);
        List<Integer> states = new CopyOnWriteArrayList<>();
        HttpRequestTask queued = new HttpRequestTask(context, new RequestParams(url));
        queued.setListener(recorder(states));
        dispatcher.dispatch(queued);

        // The queued GET is cancelled while the held POST still occupies the dispatcher.
        queued.cancel();
        release.countDown();

        for (int i = 0; i < 50 && running.getState() != 200; i++) {
            Thread.sleep(100);
        }
        // The extra 300 ms gives the dispatcher time to start the queued task if it were going to.
        // method still reading POST then shows no GET arrived.
        Thread.sleep(300);
        assertEquals(200, running.getState());
        assertEquals("POST", method);
        assertEquals(-3, queued.getState());
        assertEquals(List.of(-1, -3), states);
    }

    @Test
    public void proxySetOnTaskReceivesTheRequest() throws Exception {
        // ProxyInfo always uses port 80, so the server stands in for the proxy there. The target
        // host does not resolve, so only a request sent through the proxy can succeed.
        serve(80, 200, false);
        HttpRequestTask task =
                new HttpRequestTask(context, new RequestParams("http://target.invalid/hi"));
        task.setProxy(new ProxyInfo("127.0.0.1"));
        task.execute();

        assertEquals(200, task.getState());
        // A request sent through a proxy carries the absolute URL in its request line, so the
        // recorded URI is the full target address rather than /hi.
        assertEquals("http://target.invalid/hi", uri);
    }
}
