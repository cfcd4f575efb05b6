/*
 * Walks a view tree once per view. It attaches TouchEventTracker to each RecyclerView and wraps
 * each ViewGroup's hierarchy listener in a ViewEventProxy, so children added later can be handled
 * too. Collector calls processView with each resumed activity's decor view.
 */
package com.mivaro.mmds;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.mivaro.mmds.touch.TouchEventTracker;
import com.mivaro.mmds.view.ViewEventProxy;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Hooks a view tree: every RecyclerView gets a TouchEventTracker, every other ViewGroup a
 * hierarchy listener (ViewEventProxy) that hooks children added later.
 */
public class ViewUtil {

    /**
     * Weakly keyed, so views that are gone drop out without any removal code. It is synchronized
     * because processView may be entered from different callbacks.
     */
    private static final Set<View> hooked = Collections.synchronizedSet(
            Collections.newSetFromMap(new WeakHashMap<View, Boolean>()));

    public static void processView(View view) {
        // add returns false for a view already in the set, so each view is hooked at most once.
        if (view == null || !hooked.add(view)) {
            return;
        }
        // A RecyclerView's children are not walked: the tracker on the list covers touches on its
        // items.
        if (view instanceof RecyclerView) {
            ((RecyclerView) view).addOnItemTouchListener(new TouchEventTracker((RecyclerView) view));
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            try {
                // The group's own listener stays in place: the proxy forwards every call to it.
                Field field = ViewGroup.class.getDeclaredField("mOnHierarchyChangeListener");
                field.setAccessible(true);
                group.setOnHierarchyChangeListener((ViewGroup.OnHierarchyChangeListener) Proxy.newProxyInstance(
                        ViewGroup.OnHierarchyChangeListener.class.getClassLoader(),
                        new Class[]{ViewGroup.OnHierarchyChangeListener.class}, new ViewEventProxy(field.get(group))));
            } catch (Exception e) {
                // Without the group's listener, later children are not hooked.
            }
            // Only the children present now are walked here; later ones depend on the proxy
            // installed above.
            for (int i = 0; i < group.getChildCount(); i++) {
                processView(group.getChildAt(i));
            }
        }
    }
}
