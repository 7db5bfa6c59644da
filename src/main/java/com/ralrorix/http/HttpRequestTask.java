/*
 * Runs one HTTP request synchronously on the calling thread, usually a queue worker, using Apache
 * HttpClient. Progress is reported only through state codes: -4 means no network, -2 running, 200
 * a 2xx reply, and -3 an exception or a cancel. Method 0 sends a GET whose query string comes from
 * RequestParams.toString; any other method POSTs the encoded body to the bare URL. Response
 * headers and the unread body stream are handed to the base class for callers to read, while a
 * non-2xx reply leaves the state at -2 with them still set.
 */
package com.ralrorix.http;

import android.content.Context;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;

/**
 * 用于封装HTTP请求的基本类
 */
public final class HttpRequestTask extends RequestTask {
    /**
     * Kept after execute so cancel can shut down its connection manager.
     */
    private HttpClient client;

    /**
     * 默认构造函数
     */
    public HttpRequestTask(Context ctx, RequestParams params) {
        super(ctx, params);
    }

    @Override
    public final void execute() {
        if (!isRunnable()) {
            return;
        }
        if (!isNetworkAvailable()) {
            // Fails fast with -4 before any client is created.
            setState(-4);
            return;
        }

        // start connection
        setException(null);
        // Marks the task as running and clears any exception from an earlier attempt.
        setState(-2);
        client = new DefaultHttpClient();

        // set timeout
        float timeout = getTimeout();
        // Seconds become milliseconds for both timeouts; for example 2.5 gives 2500. Zero or a
        // negative value keeps the client defaults.
        if (timeout > 0) {
            client.getParams().setParameter(HttpConnectionParams.SO_TIMEOUT,
                    (int) (timeout * 1000));
            client.getParams().setParameter(
                    HttpConnectionParams.CONNECTION_TIMEOUT,
                    (int) (timeout * 1000));
        }

        // set proxy
        ProxyInfo proxy = getProxy();
        if (proxy != null) {
            // The proxy always uses the http scheme, with ProxyInfo's port.
            HttpHost host = new HttpHost(proxy.getHost(), proxy.getPort(),
                    "http");
            client.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, host);
        }

        // build request
        RequestParams params = getRequestParams();

        // build header and body
        final HttpUriRequest request;
        // For GET the parameters travel in the URL, and an empty set yields the bare URL.
        if (params.getMethod() == 0) {
            request = new HttpGet(params.toString());
        } else {
            HttpPost post = new HttpPost(params.getUrl());
            try {
                String postEntity = params.getBody();
                // The body is already URL-encoded text unless encryption was turned on.
                post.setEntity(new StringEntity(postEntity));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            request = post;
        }

        Map headers = params.getHeaders();
        for (Iterator i = headers.keySet().iterator(); i.hasNext();) {
            final String key = (String) i.next();
            // Header values are sent as their toString.
            request.addHeader(key, headers.get(key).toString());
        }
        try {
            final HttpResponse response = client.execute(request);

            // read response status
            final int statusCode = response.getStatusLine().getStatusCode();

            // read headers
            Map responseHeaders = new HashMap();
            // When a header name repeats, the later value replaces the earlier one in the map.
            final Header[] headerArray = response.getAllHeaders();
            for (int i = 0; i < headerArray.length; i++) {
                final String name = headerArray[i].getName();
                final String value = headerArray[i].getValue();
                responseHeaders.put(name, value);
            }
            setResponseHeaders(responseHeaders);

            // read body
            final HttpEntity entity = response.getEntity();
            // A response with no entity leaves the stream null; this method does not read or close
            // the stream.
            InputStream in = entity == null ? null : entity.getContent();
            setResponseStream(in);

            // notify success
            if (("" + statusCode).startsWith("2")) {
                setState(200);
            }
        } catch (Exception e) {
            // Any failure during sending or reading sets -3 and keeps the exception.
            setException(e);
            setState(-3);
        }
    }

    @Override
    public final void cancel() {
        if (client != null) {
            // Shutting down the connection manager aborts open connections; the stored results are
            // then cleared.
            client.getConnectionManager().shutdown();
        }

        setResponseHeaders(null);
        setResponseStream(null);
        setException(null);
        setState(-3); // set cancelled as failed
    }
}
