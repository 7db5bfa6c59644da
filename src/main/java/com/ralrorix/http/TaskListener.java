package com.ralrorix.http;

/**
 * 用于监听请求事件
 */
public interface TaskListener {
    /**
     * 当请求任务事件被触发的时候被调用
     */
    void onResult(RequestTask task, int state);
}
