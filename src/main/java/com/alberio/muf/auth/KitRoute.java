/*
 * Holds the route to one kit class at a given address, plus one single-thread executor per sender.
 * Each sender's messages therefore run on their own thread in order. RouteRequest asks for the
 * sender's executor and runs delivery on it.
 */
package com.alberio.muf.auth;

import android.text.TextUtils;

import com.alberio.muf.MUFKit;
import com.alberio.muf.log.LogFacade;
import com.alberio.muf.plugin.ModuleAnnotation;
import com.alberio.muf.thread.NamedThreadFactory;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

@ModuleAnnotation("667cf44fb201e4b616bf5a6a3fe5060202c1102c")
final class KitRoute {

    private Class kitClass;
    private String path;
    private ConcurrentMap<String, ExecutorService> executors;


    private KitRoute(Class<? extends MUFKit> kitClass, String path) {
        this.kitClass = kitClass;
        this.path = path;
        executors = new ConcurrentHashMap<String, ExecutorService>();
    }

    public static KitRoute create(Class<? extends MUFKit> kitClazz, String path) {
        return new KitRoute(kitClazz, path);
    }

    public Class getKitClass() {
        return kitClass;
    }

    public String getPath() {
        return path;
    }

    /**
     * Returns null for an empty owner name. Otherwise it creates the executor on first use and
     * reuses it afterwards; its thread factory is named "<Kit>To<owner>".
     */
    public ExecutorService getThreadPool(String ownerName){
        if(TextUtils.isEmpty(ownerName)){
            LogFacade.logError("getThreadPool error, kitName is empty.");
            return null;
        }
        if(executors.containsKey(ownerName)){
            return executors.get(ownerName);
        }else{
            // One core and one maximum thread with an unbounded queue, so tasks from this owner
            // run one at a time in submission order.
            ExecutorService pool = new ThreadPoolExecutor(1, 1,
                    0L, TimeUnit.MILLISECONDS,
                    new LinkedBlockingQueue<Runnable>(),
                    new NamedThreadFactory(kitClass.getSimpleName() + "To" + ownerName));
            executors.put(ownerName, pool);
            return pool;
        }
    }

}
