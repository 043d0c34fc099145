// Stand-in for xUtils 2 (com.lidroid.xutils), not served by any registry; written from the app's callers.
// ViewUtils.inject sets every @ViewInject field of the handler (and its own superclasses) to the view
// with that id; a field whose id is not in the view is left alone (callers inject twice: content, then header).
package com.lidroid.xutils;

import android.app.Activity;
import android.view.View;

import com.lidroid.xutils.view.annotation.ViewInject;

import java.lang.reflect.Field;

public class ViewUtils {

    private ViewUtils() {
    }

    public static void inject(Activity activity) {
        inject(activity, activity.getWindow().getDecorView());
    }

    public static void inject(Object handler, View root) {
        if (handler == null || root == null) {
            return;
        }
        for (Class<?> c = handler.getClass(); c != null && !isFramework(c); c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                ViewInject inject = field.getAnnotation(ViewInject.class);
                if (inject == null) {
                    continue;
                }
                View parent = root;
                if (inject.parentId() != 0) {
                    parent = root.findViewById(inject.parentId());
                    if (parent == null) {
                        continue;
                    }
                }
                View view = parent.findViewById(inject.value());
                if (view == null) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    field.set(handler, view);
                } catch (IllegalAccessException e) {
                    throw new RuntimeException(e);
                }
            }
        }
    }

    private static boolean isFramework(Class<?> c) {
        String name = c.getName();
        return name.startsWith("android.") || name.startsWith("java.") || name.startsWith("javax.");
    }
}
