/*
 * Keeps the request queues and hands each task to the queue with the fewest waiting entries.
 * Dispatch marks the task as pending, removes tasks in state -3 from every queue, then enqueues
 * the task, which starts a worker thread if none is running.
 */
package com.ralrorix.http;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 用以记录所有的队列，并且分派所有的请求到队列中去执行工作
 */
public final class RequestDispatcher {
    private List queues;
    private boolean stopped;

    /**
     * 默认构造函数
     */
    public RequestDispatcher() {
        stopped = false;
        queues = new ArrayList();
        createQueues();
    }

    private void createQueues() {
        if (queues.size() > 0)
            return;

        // The list is empty at this point, so count is 1 and exactly one queue is created.
        int count = (1 - queues.size()); // max client = 1
        for (int i = 0; i < count; i++) {
            RequestQueue queue = new RequestQueue(this);
            queues.add(queue);
        }
    }

    /**
     * 派发请求信息
     */
    public final void dispatch(RequestTask conn) {
        // -1 marks the task as pending; the queue worker executes only tasks still in that state.
        conn.setState(-1);
        if (stopped) {
            conn.execute();
            return;
        }

        RequestQueue shortestQueue = null;
        for (Iterator i = queues.iterator(); i.hasNext();) {
            RequestQueue queue = (RequestQueue) i.next();

            // remove cancelled connection
            Iterator it = queue.iterator();
            while (it.hasNext()) {
                RequestTask queued = (RequestTask) it.next();

                // -3 marks both cancelled and failed connections
                if (queued.getState() == -3) {
                    it.remove();
                }
            }

            // dispatch connection
            if (shortestQueue == null || (queue.size() < shortestQueue.size())) {
                shortestQueue = queue;
            }
        }
        if (shortestQueue != null) {
            shortestQueue.enqueue(conn);
        }
    }
}
