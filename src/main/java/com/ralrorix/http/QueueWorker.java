package com.ralrorix.http;

/**
 * 封装请求队列，并且会进行顺序执行请求操作。由该队列再去派发队列中的每一个请求
 */
final class QueueWorker extends Thread {
    private RequestQueue queue;

    /**
     * 默认构造函数
     */
    QueueWorker(RequestQueue queue) {
        this.queue = queue;
    }

    @Override
    public final void run() {
        // The task stays at the head while it runs, so queue sizes include it. Tasks not in state
        // -1 are dropped without running.
        while (true) {
            RequestTask conn = (RequestTask) queue.peek();
            if (conn == null) {
                break;
            }
            if (conn.getState() == -1) {
                conn.execute();
            }
            queue.remove(conn);
        }

        // the queue is drained; the next enqueue starts a new worker
        queue.worker = null;
    }
}
