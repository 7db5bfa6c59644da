/*
 * A concurrent queue of request tasks that starts a QueueWorker thread when a task is added and
 * none is running. The worker clears the worker field once the queue drains, and the next enqueue
 * starts a fresh worker.
 */
package com.ralrorix.http;

import java.util.Random;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 封装请求队列，并且会进行顺序执行请求操作。由该队列再去派发队列中的每一个请求
 */
final class RequestQueue extends ConcurrentLinkedQueue {
    private RequestDispatcher dispatcher;
    private int id;

    /**
     * 默认构造函数
     */
    public RequestQueue(RequestDispatcher d) {
        dispatcher = d;
        // The random id appears only in toString.
        id = new Random().nextInt();
    }

    /**
     * 将一个请求加入到队列中，队列如果无法开始则启动一个队列工作线程QueueWorker
     */
    public final synchronized boolean enqueue(RequestTask conn) {
        // super.add is used because this class overrides add to call enqueue.
        boolean result = super.add(conn);
        if (result) {
            // start worker
            if (worker == null) {
                worker = new QueueWorker(this);
                worker.start();
            }
        }
        return result;
    }

    @Override
    public final boolean add(Object o) {
        // Routes every add through enqueue, so any insertion starts a worker when needed.
        boolean result = enqueue((RequestTask) o);
        return result;
    }

    @Override
    public final String toString() {
        return "HttpConnectionQueue@" + id;
    }

    /**
     * Set to null by the worker thread once the queue is empty.
     */
    Thread worker;
}
