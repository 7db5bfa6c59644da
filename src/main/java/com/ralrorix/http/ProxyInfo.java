/*
 * Holds a proxy host whose port is always 80; HttpRequestTask builds an http HttpHost from the
 * two.
 */
package com.ralrorix.http;

/**
 * 封装代理信息的类
 */
public final class ProxyInfo {
    private String host;
    private int port;

    /**
     * 默认构造函数
     */
    public ProxyInfo(String host) {
        this.host = host;
        port = 80;
    }

    /**
     * 获取HOST
     */
    public final String getHost() {
        return host;
    }

    /**
     * 获取端口
     */
    public final int getPort() {
        return port;
    }
}
