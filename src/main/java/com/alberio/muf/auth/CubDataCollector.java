/*
 * Collects user action records from the optional WsCub library when its classes are present at
 * runtime. startCollect points WsCub at the shared common executor and registers a Cubable whose
 * onAction keeps the string form of each action in a bounded list. getActions later parses the
 * newest entries back into a JSONArray. cachedActions is also the lock guarding both that list and
 * lastActionId, since actions are written from WsCub callbacks while readers may call from other
 * threads.
 */
package com.alberio.muf.auth;

import android.content.Context;

import com.alberio.apm.core.ActionData;
import com.alberio.apm.core.Cubable;
import com.alberio.apm.core.PageData;
import com.alberio.apm.core.StartupData;
import com.alberio.apm.core.WsCub;
import com.alberio.muf.log.LogFacade;
import com.alberio.muf.plugin.ModuleAnnotation;
import com.alberio.muf.thread.ThreadManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

@ModuleAnnotation("667cf44fb201e4b616bf5a6a3fe5060202c1102c")
public class CubDataCollector {
    final List<String> cachedActions = new ArrayList<String>();

    /**
     * Number of newest cached actions that getActions returns; the constructor accepts only 1 to
     * 100, and any other value leaves the default of 20.
     */
    public int maxReportCount = 20;

    private String lastActionId = "";

    public CubDataCollector(int maxReportCount) {
        if (maxReportCount > 0 && maxReportCount <= 100) {
            this.maxReportCount = maxReportCount;
        }
    }

    // 判断cub是否打入
    public static boolean isContainCub() {
        // This class lookup guards every WsCub call, so the collector runs without the library:
        // collection becomes a no-op and getStartupState returns -1.
        try {
            Class.forName("com.alberio.apm.core.WsCub");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    /**
     * 开始采集Cub的数据
     */
    public void startCollect(Context context) {
        // 通过外部打入Cub的arr包
        if (isContainCub()) {
            // 修改Cub线程实现factory
            WsCub.getInstance().setThreadPool(ThreadManager.getInstance().commonExecutor);
            WsCub.getInstance().start(context, new Cubable() {
                @Override
                public void onAction(ActionData data) {
                    if (data == null) {
                        return;
                    }

                    synchronized (cachedActions) {
                        try {
                            // lastActionId is updated before toString runs, so it changes even if
                            // storing the entry then fails.
                            lastActionId = data.actionId;
                            cachedActions.add(data.toString());
                            // The list never holds more than 120 entries; each add beyond that
                            // drops the oldest one.
                            if (cachedActions.size() > 120) {
                                cachedActions.remove(0);
                            }
                        } catch (Exception e) {
                            LogFacade.logErrorStackTrace(e);
                        }
                    }
                }

                @Override
                public void onPageChange(PageData data) {
                }

                @Override
                public void onStartup(StartupData data) {
                }
            });
        }
    }

    /**
     * 停止Cub采集数据
     */
    public void stopCollect() {
        // 通过外部打入Cub的arr包
        if (isContainCub()) {
            WsCub.getInstance().stop();
        }
    }


    /**
     * 获取cub里面的行为数据
     */
    public JSONArray getActions() {
        JSONArray cached = new JSONArray();
        synchronized (cachedActions) {
            int len = cachedActions.size();
            if (len <= 0) {
                return cached;
            }
            // Start index for the newest maxReportCount entries. For example, with 120 cached and
            // maxReportCount 20 it starts at 100; with 5 cached, max(5-20, 0) gives 0 and all 5
            // are returned.
            int maxCount = Math.max(len - maxReportCount, 0);
            for (int i = maxCount; i < len; i++) {
                try {
                    // Each cached string must parse as a JSON array; an entry that does not parse
                    // is skipped, so the result can hold fewer than maxReportCount items.
                    JSONArray mJSONArray = new JSONArray(cachedActions.get(i));
                    cached.put(mJSONArray);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return cached;
    }

    public String getLastActionId() {
        synchronized (cachedActions) {
            return lastActionId;
        }
    }

    public int getStartupState() {
        // Returns -1 when WsCub is absent, otherwise the library's current startup state value.
        return isContainCub() ? WsCub.STARTUP_STATE.get() : -1;
    }
}
