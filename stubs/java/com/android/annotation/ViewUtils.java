// Stand-in for the com.android UI toolkit's view injection (outside library, not served): fills @ViewInject fields and wires @OnClick methods.
package com.android.annotation;

import android.view.View;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ViewUtils {

    public static void inject(Object holder, View view) {
        for (Class<?> c = holder.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                ViewInject inject = field.getAnnotation(ViewInject.class);
                if (inject == null) continue;
                field.setAccessible(true);
                try {
                    field.set(holder, view.findViewById(inject.value()));
                } catch (IllegalAccessException e) {
                    throw new RuntimeException(e);
                }
            }
            for (final Method method : c.getDeclaredMethods()) {
                OnClick onClick = method.getAnnotation(OnClick.class);
                if (onClick == null) continue;
                method.setAccessible(true);
                for (int id : onClick.value()) {
                    View target = view.findViewById(id);
                    if (target == null) continue; // ids without a view are skipped
                    target.setOnClickListener(v -> {
                        try {
                            method.invoke(holder, v);
                        } catch (ReflectiveOperationException e) {
                            throw new RuntimeException(e);
                        }
                    });
                }
            }
        }
    }
}
