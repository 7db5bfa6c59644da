package com.ralrorix.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.InputStream;
import java.util.Map;

/**
 * 请求任务的基本类，记录任务的状态、参数和结果
 */
public abstract class RequestTask {
    private Context context;
    private RequestParams params;
    private TaskListener listener;
    /**
     * -1 queued, -2 running, -3 failed or cancelled, -4 no network, 200 done. A new task starts
     * at -1, so it can be run without a dispatcher too.
     */
    private volatile int state;
    private Exception exception;
    private float timeout;
    private ProxyInfo proxy;
    private Map responseHeaders;
    private InputStream responseStream;

    /**
     * 默认构造函数
     */
    public RequestTask(Context ctx, RequestParams params) {
        context = ctx;
        this.params = params;
        state = -1;
    }

    /**
     * 执行请求
     */
    public abstract void execute();

    /**
     * 取消请求
     */
    public abstract void cancel();

    /**
     * 获取状态
     */
    public final int getState() {
        return state;
    }

    /**
     * 设置状态，并通知监听者
     */
    protected final void setState(int state) {
        this.state = state;
        // The listener is told on the thread that sets the state, which is the worker thread for
        // a dispatched task.
        if (listener != null) {
            listener.onResult(this, state);
        }
    }

    /**
     * 是否可以执行
     */
    protected final boolean isRunnable() {
        return state == -1;
    }

    /**
     * 网络是否可用
     */
    protected final boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * 设置监听者
     */
    public final void setListener(TaskListener listener) {
        this.listener = listener;
    }

    /**
     * 获取异常
     */
    public final Exception getException() {
        return exception;
    }

    /**
     * 设置异常
     */
    protected final void setException(Exception e) {
        exception = e;
    }

    /**
     * 获取超时时间(秒)
     */
    public final float getTimeout() {
        return timeout;
    }

    /**
     * 设置超时时间(秒)，0为默认
     */
    public final void setTimeout(float timeout) {
        this.timeout = timeout;
    }

    /**
     * 获取代理
     */
    public final ProxyInfo getProxy() {
        return proxy;
    }

    /**
     * 设置代理
     */
    public final void setProxy(ProxyInfo proxy) {
        this.proxy = proxy;
    }

    /**
     * 获取请求参数
     */
    public final RequestParams getRequestParams() {
        return params;
    }

    /**
     * 获取返回的Header信息
     */
    public final Map getResponseHeaders() {
        return responseHeaders;
    }

    /**
     * 设置返回的Header信息
     */
    protected final void setResponseHeaders(Map headers) {
        responseHeaders = headers;
    }

    /**
     * 获取返回的数据流
     */
    public final InputStream getResponseStream() {
        return responseStream;
    }

    /**
     * 设置返回的数据流
     */
    protected final void setResponseStream(InputStream in) {
        responseStream = in;
    }
}
