/*
 * Tracks monitor sessions for owner objects. Each new session gets an id from a counter that
 * starts at 1 and is stored under that id. Its owner is mapped to the id through a weak-keyed map.
 * When a tracker is present, the session is also added to the tracker's list and untracked on
 * removal. closeAll removes every session by id, clears any leftover owner mappings and flushes
 * the tracker.
 */
package com.alberio.apm.media.collect;

import com.alberio.apm.media.log.LogManager;
import com.alberio.muf.plugin.ModuleAnnotation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * SessionManager manages the life cycle of monitor sessions
 */
@ModuleAnnotation("c1cd5743b3d4430cf827343149ec7faa01ce9d59")
public final class SessionManager {

    public final AtomicInteger nextId;

    public final Map<Integer, MonitorSession> sessions;

    public final Map<Object, Integer> sessionIds;

    public final ReportConfig configProvider;

    public final ActivityLifecycleTracker tracker;

    SessionManager(ActivityLifecycleTracker tracker, ReportConfig configProvider) {
        this.nextId = new AtomicInteger(1);
        this.sessions = new HashMap<Integer, MonitorSession>();
        // Weak keys let an owner that is no longer referenced drop out of this map, but its
        // session stays in sessions until it is removed by id.
        this.sessionIds = new WeakHashMap<Object, Integer>();

        this.configProvider = configProvider;
        this.tracker = tracker;
    }

    /**
     * Create a session with owner object and start it.
     *
     * @param owner dispatch owner
     */
    private int createSession(Object owner) {
        // A null owner yields -1 and allocates no id, so -1 never collides with a real id.
        if (owner == null) {
            return -1;
        }
        int sessionId = allocateId();
        // Calling again with the same owner allocates a fresh id and repoints the owner to it; the
        // earlier session stays in sessions until it is removed by id.
        sessionIds.put(owner, sessionId);

        MonitorSession session = new MonitorSession(sessionId, configProvider);
        if (tracker != null) {
            tracker.sessions.add(session);
        }
        sessions.put(sessionId, session);
        session.playerSession.attachKit();

        LogManager.info("[MONITOR]", "SPM build a session success, session id is " + session.sessionId);
        return sessionId;
    }

    private Integer findSessionId(Object owner) {
        return sessionIds.get(owner);
    }


    /**
     * Stop all active session compulsorily
     */
    private void shutdown() {
        closeAll();
    }

    private int allocateId() {
        return nextId.getAndIncrement();
    }

    final MonitorSession getSession(int sessionId) {
        return sessions.get(sessionId);
    }


    final void closeAll() {
        if (sessions.size() > 0) {
            // iterate over a copy, removeSession modifies the map
            for (Integer sessionId : new ArrayList<Integer>(sessions.keySet())) {
                removeSession(sessionId.intValue(), true);
            }
        }

        // Entries can remain after the loop, for example owners repointed to a newer id, so the
        // map is cleared outright.
        if (sessionIds.size() > 0) {
            sessionIds.clear();
        }

        if (tracker != null) {
            tracker.flush();
        }
    }

    /**
     * Stop one active session
     *
     * @param sessionId wanted session id
     */
    public final void removeSession(int sessionId, boolean shutdown) {
        MonitorSession session = sessions.remove(sessionId);
        if (session != null) {
            // Removes the first owner entry whose value equals this id; an unknown id leaves both
            // maps and the tracker unchanged.
            sessionIds.values().remove(session.sessionId);

            if (tracker != null) {
                tracker.untrack(session);
            }
            // The session is closed only after it has been detached from both maps and the
            // tracker; shutdown is forwarded as given and is true when called from closeAll.
            session.closeSession(shutdown);
        }
    }
}
