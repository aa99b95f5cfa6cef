package com.alberio.apm.core.util;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.alberio.muf.plugin.ModuleAnnotation;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * View and page lookups for the cub trackers.
 */
@ModuleAnnotation("")
public final class ViewHelper {
    /** androidx ViewPager when the app has it, else a class no view is an instance of */
    public static final Class<?> viewPagerClass = findClass("androidx.viewpager.widget.ViewPager");

    private ViewHelper() {
    }

    private static Class<?> findClass(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            return Void.class;
        }
    }

    /**
     * Tells apart instances of one activity class; "" without an activity.
     */
    public static String getActivityKey(Activity activity) {
        return activity == null ? "" : Integer.toHexString(System.identityHashCode(activity));
    }

    /**
     * The class of the visible fragment of an activity with a support fragment manager, else "".
     */
    public static String getSubComponentName(Activity activity) {
        if (activity == null) {
            return "";
        }
        try {
            Object manager = activity.getClass().getMethod("getSupportFragmentManager").invoke(activity);
            List<?> fragments = (List<?>) manager.getClass().getMethod("getFragments").invoke(manager);
            for (Object fragment : fragments) {
                if ((Boolean) fragment.getClass().getMethod("isVisible").invoke(fragment)) {
                    return fragment.getClass().getName();
                }
            }
        } catch (Exception ignore) {
        }
        return "";
    }

    /**
     * The view and all its descendants, depth first.
     */
    public static List<View> collectViews(View root) {
        List<View> views = new ArrayList<>();
        collect(root, views);
        return views;
    }

    private static void collect(View view, List<View> views) {
        if (view == null) {
            return;
        }
        views.add(view);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), views);
            }
        }
    }

    /**
     * Whether the pager has a page change listener of the given class (a class name, or an object
     * whose class is compared).
     */
    public static boolean hasPageChangeListener(View pager, Object listener) {
        if (listener == null) {
            return false;
        }
        String name = listener instanceof String ? (String) listener : listener.getClass().getName();
        for (Class<?> cls = pager.getClass(); cls != null; cls = cls.getSuperclass()) {
            for (String fieldName : new String[]{"mOnPageChangeListeners", "mOnPageChangeListener"}) {
                try {
                    Field field = cls.getDeclaredField(fieldName);
                    field.setAccessible(true);
                    Object value = field.get(pager);
                    if (value instanceof List) {
                        for (Object item : (List<?>) value) {
                            if (item != null && item.getClass().getName().equals(name)) {
                                return true;
                            }
                        }
                    } else if (value != null && value.getClass().getName().equals(name)) {
                        return true;
                    }
                } catch (NoSuchFieldException | IllegalAccessException ignore) {
                }
            }
        }
        return false;
    }
}
