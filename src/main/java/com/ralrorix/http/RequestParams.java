/*
 * Collects a URL, a method, parameters and headers for one request. Parameters are URL-encoded as
 * UTF-8 form pairs in insertion order, and if encryption is set the encoded string is then passed
 * through UrlCipher. getBody returns that string for a POST body, while toString appends it after
 * a "?" for a GET; with no usable parameters toString returns the bare URL.
 */
package com.ralrorix.http;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

import com.ralrorix.cipher.UrlCipher;

/**
 * 用于封装请求参数，并且生成整合多个参数的URL
 */
public final class RequestParams {
    private String url;
    private int method;
    private Map params;
    private Map headers;
    private boolean encrypt;

    /**
     * 默认构造函数
     */
    public RequestParams(String url) {
        this.url = url;
        // GET is the default until setMethod is called.
        method = 0;

        // LinkedHashMap keeps insertion order, so pairs are encoded in the order they were added;
        // adding an existing key replaces its value but keeps its place.
        params = new LinkedHashMap();
        headers = new LinkedHashMap();
    }

    /**
     * 获取Header信息
     */
    public final Map getHeaders() {
        return headers;
    }

    /**
     * 增加Header信息
     */
    public final void addHeader(String key, Object value) {
        headers.put(key, value);
    }

    /**
     * 增加请求参数
     */
    public final void addParam(String key, Object value) {
        params.put(key, value);
    }

    /**
     * 设置请求方法，0为GET，其他为POST
     */
    public final void setMethod(int method) {
        this.method = method;
    }

    /**
     * 设置是否加密参数
     */
    public final void setEncrypt(boolean encrypt) {
        this.encrypt = encrypt;
    }

    /**
     * 获取请求方法
     */
    public final int getMethod() {
        return method;
    }

    /**
     * 获取URL
     */
    public final String getUrl() {
        return url;
    }

    /**
     * 获取请求的BODY
     */
    public final String getBody() {
        String encodedBody;
        // Example: no parameters give "", so toString returns the URL unchanged.
        if (params.isEmpty()) {
            encodedBody = "";
        } else {
            ArrayList nameValuePairs = new ArrayList();
            Set keys = params.keySet();
            Iterator i = keys.iterator();
            while (i.hasNext()) {
                String key = (String) i.next();
                Object value = params.get(key);
                // Null values are skipped; if every value is null the encoded body is empty.
                if (value != null)
                    nameValuePairs.add(new BasicNameValuePair(key, value
                            .toString()));
            }
            // Example: q set to "a b" and n set to 2 encode as q=a+b&n=2.
            encodedBody = URLEncodedUtils.format(nameValuePairs, "utf-8");
            // Encryption runs after encoding and applies to both the query string and the POST
            // body.
            if (this.encrypt) {
                encodedBody = UrlCipher.encrypt(encodedBody);
            }
        }

        return encodedBody;
    }

    /**
     * 获取String形式的整个URL
     */
    @Override
    public final String toString() {
        String encodedBody = getBody();
        if (encodedBody.equals("")) {
            return url;
        }

        // Example: a URL with body q=a+b&n=2 becomes the URL, then "?", then that body.
        return url + "?" + encodedBody;
    }
}
