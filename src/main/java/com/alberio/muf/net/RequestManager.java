/*
 * Keeps one process-wide registry of HttpRequest objects that have been enqueued and have not yet
 * finished. enqueue records a request and schedules its performRequest on ThreadManager.
 * HttpRequest.close calls remove when a request ends or is canceled, and cancelAll empties the
 * list while canceling each entry. The list is synchronized, and compound steps also lock on it.
 */
package com.alberio.muf.net;

import com.alberio.muf.log.LogFacade;
import com.alberio.muf.plugin.ModuleAnnotation;
import com.alberio.muf.thread.ThreadManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * 请求管理
 */
@ModuleAnnotation("667cf44fb201e4b616bf5a6a3fe5060202c1102c")
public final class RequestManager {

    private static final String TAG = "MUF.Net";

    /**
     * 所有发出的请求都会临时保存在这里，不论其时处于准备阶段，或者请求中，一旦请求结束出结果，将会在此列表中将其移除，若使用 {@link #cancelAll()} 或 {@code HttpRequest#cancel} 也会将对应的请求暂停，并从列表中移除掉
     */
    private final List requests;

    /**
     * 构造函数
     */
    public RequestManager() {
        // enqueue, remove and cancelAll also lock on this list, so iteration and the
        // add-then-schedule step are not interleaved with other changes.
        this.requests = Collections.synchronizedList(new ArrayList());
    }

//    声明为volatile变量，此变量就具备了两种特性：
//  • 保证此变量对所有线程的可见性，这里的“可见性’指的是当一条线程修改了此变量的值，新值对于其他线程来说都是可以立即得知的，而普通变量并不能做到这一点。有文档称volatile在并发环境下是线程不安全的，是因为“基于volatile变量的运算在并发下线程是不安全的”：
//  • 禁止指令重排优化。
    
    private static volatile RequestManager instance = null;

    /**
     * 获取单例
     *
     * @return
     */
    public static RequestManager getInstance() {
        // Double-checked locking: the volatile field plus the second null check inside the lock
        // keep two threads from creating separate instances.
        if (instance == null)
        {
            synchronized (RequestManager.class) {
                if (instance == null) {
                    instance = new RequestManager();
                }
            }
        }

        return instance;
    }

    /**
     * 依次取消（移除）在列表中的请求
     */
    public void cancelAll() {

        LogFacade.logDebug(TAG, "cancelAllRequest size : " + requests.size());

        synchronized (requests) {
            Iterator requestIterator = requests.iterator();

            while (requestIterator.hasNext()) {
                HttpRequest request = (HttpRequest) requestIterator.next();
                // Removing through the iterator before calling cancel matters: cancel calls close,
                // which calls remove on this same list, and that call then finds nothing to remove
                // instead of changing the list mid-iteration.
                requestIterator.remove();
                request.cancel();
            }
        }
    }

    /**
     * 将请求加入到待执行列表中 {@link #requests}
     *
     * @param request
     */
    void enqueue(final HttpRequest request) {

        if (null == request) {
            return;
        }

        synchronized (this.requests) {
            this.requests.add(request);

            // Adding and scheduling happen under one lock, so cancelAll on another thread either
            // misses the request entirely or finds it already scheduled, where performRequest then
            // sees the canceled flag.
            ThreadManager.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    request.performRequest();
                }
            });
        }
    }

    /**
     * 移除出列表 {@link #requests}
     *
     * @param request
     */
    void remove(HttpRequest request) {

        if (null == request) {
            return;
        }

        synchronized (this.requests) {
            this.requests.remove(request);
        }
    }
}
