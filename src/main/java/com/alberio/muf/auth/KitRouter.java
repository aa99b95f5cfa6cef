/*
 * A singleton table of routes keyed by "wrouter.muf." plus a kit's simple class name. addRoute
 * registers a kit once. buildRequest turns a target name into a RouteRequest; an unknown name
 * gives a null route, so sending reports the no-target error. hasRoute checks the same key.
 */
package com.alberio.muf.auth;

import com.alberio.muf.MUFKit;
import com.alberio.muf.log.LogFacade;
import com.alberio.muf.plugin.ModuleAnnotation;

import java.util.concurrent.ConcurrentHashMap;

@ModuleAnnotation("667cf44fb201e4b616bf5a6a3fe5060202c1102c")
final class KitRouter {
    private volatile static KitRouter instance;
    private volatile ConcurrentHashMap<String, KitRoute> routes;
    private KitRouter(){
        routes = new ConcurrentHashMap<String, KitRoute>();
    }

    static KitRouter getInstance() {
        if (instance == null) {
            synchronized (KitRouter.class) {
                if (instance == null) {
                    instance = new KitRouter();
                }
            }
        }
        return instance;
    }

    void init(){
    }

    /**
     * Synchronized so the contains check and the put cannot interleave between callers. A second
     * kit with the same simple name is logged and dropped.
     */
    synchronized void addRoute(MUFKit kit){
        if(kit == null){
            LogFacade.logError("addRouterMap error, kit is null");
            return;
        }
        String name = kit.getClass().getSimpleName();
        String url = ("wrouter.muf." + name);
        if (routes == null) {
            LogFacade.logError("addRouterMap error, routerMap uninitialized");
            return;
        }
        if (routes.containsKey(url)) {
            LogFacade.logError("addRouterMap error, routerMap containsKey url " + name);
            return;
        }
        routes.put(url, KitRoute.create(kit.getClass(), url));
    }

    RouteRequest buildRequest(String source, String targetName) {
        // The caller passes the target's simple class name; e.g. "FooKit" maps to
        // "wrouter.muf.FooKit".
        String url = ("wrouter.muf." + targetName);
        if (routes.containsKey(url)) {
            return new RouteRequest(source, url, routes.get(url));
        } else {
            return new RouteRequest(source, url, null);
        }
    }

    boolean hasRoute(String targetName){
        String url = ("wrouter.muf." + targetName);
        return routes.containsKey(url);
    }

}
