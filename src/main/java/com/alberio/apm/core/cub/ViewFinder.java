/*
 * Finds the views under a touch point by walking a view tree depth first and collecting clickable
 * views, seek bars, rating bars and adapter views whose visible on-screen rectangle contains the
 * point. A clickable hit is collected without searching inside it, while an adapter view is
 * collected and also searched. As a result, outer views appear in the list before inner ones.
 */
package com.alberio.apm.core.cub;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RatingBar;
import android.widget.SeekBar;

import com.alberio.muf.plugin.ModuleAnnotation;

import java.util.ArrayList;

@ModuleAnnotation("b6fb1079df8608eef2a55feac8a7c2557daca8b6")
public final class ViewFinder {
    public static ArrayList<View> findVisibleViews(View view, WsCubManager.TouchPoint touchPoint) {
        ArrayList<View> arrayList = new ArrayList<>();
        try {
            // Visibility 0 is View.VISIBLE; a view that is hidden or not under the point is
            // dropped together with its whole subtree.
            if ((view.getVisibility() == 0) && containsTouch(view, touchPoint)) {
                if (view instanceof AdapterView) {
                    arrayList.add(view);
                    collectVisibleViews((ViewGroup) view, touchPoint, arrayList);
                } else if (view.isClickable() || (view instanceof SeekBar) || (view instanceof RatingBar)) {
                    arrayList.add(view);
                } else if (view instanceof ViewGroup) {
                    collectVisibleViews((ViewGroup) view, touchPoint, arrayList);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return arrayList;
    }

    private static void collectVisibleViews(ViewGroup viewGroup, WsCubManager.TouchPoint touchPoint, ArrayList<View> arrayList) {
        try {
            int childCount = viewGroup.getChildCount();
            for (int i = 0; i < childCount; i++) {
                ArrayList<View> childViews = findVisibleViews(viewGroup.getChildAt(i), touchPoint);
                if (!childViews.isEmpty()) {
                    arrayList.addAll(childViews);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True only for View.VISIBLE, not for INVISIBLE or GONE.
     */
    private static boolean isVisible(View view) {
        return view.getVisibility() == 0;
    }

    private static boolean containsTouch(View view, WsCubManager.TouchPoint touchPoint) {
        float x = touchPoint.x;
        float y = touchPoint.y;
        Rect rect = new Rect();
        view.getGlobalVisibleRect(rect);
        // Coordinates are truncated, so a touch at (10.7, 20.2) is tested as (10, 20).
        return rect.contains((int) x, (int) y);
    }
}
