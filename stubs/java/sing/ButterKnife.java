// Stand-in for the view-binding library: binds @BindView fields and @OnClick methods by reflection.
package sing;

import android.app.Activity;
import android.content.res.Resources;
import android.view.View;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import sing.butterknife.BindView;
import sing.butterknife.OnClick;

public class ButterKnife {

    /**
     * Binds an activity against its window's views.
     */
    public static void bind(Activity target) {
        // Returns nothing, unlike ButterKnife's bind, which returns an Unbinder for releasing the
        // bindings.
        bind(target, target.getWindow().getDecorView());
    }

    /**
     * Binds the annotated fields and methods of target (its class and superclasses) against the
     * views under source. Every binding is required: a missing view throws IllegalStateException.
     * Framework classes (android.*, java.*) are not searched.
     */
    public static void bind(Object target, View source) {
        for (Class<?> c = target.getClass(); c != null && !isFramework(c.getName()); c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                BindView bindView = field.getAnnotation(BindView.class);
                if (bindView == null) continue;
                View view = find(source, bindView.value(), "field '" + field.getName() + "'");
                try {
                    field.setAccessible(true);
                    field.set(target, view);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException("Cannot set field '" + field.getName() + "'", e);
                }
            }
            for (Method method : c.getDeclaredMethods()) {
                OnClick onClick = method.getAnnotation(OnClick.class);
                if (onClick == null) continue;
                View view = find(source, onClick.value(), "method '" + method.getName() + "'");
                method.setAccessible(true);
                view.setOnClickListener(v -> invoke(target, method));
            }
        }
    }

    private static boolean isFramework(String className) {
        return className.startsWith("android.") || className.startsWith("java.");
    }

    private static View find(View source, int id, String what) {
        View view = source.findViewById(id);
        if (view == null) {
            throw new IllegalStateException("View with id 0x" + Integer.toHexString(id)
                    + " (" + name(source, id) + ") for " + what + " was not found");
        }
        return view;
    }

    private static String name(View source, int id) {
        try {
            return source.getResources().getResourceEntryName(id);
        } catch (Resources.NotFoundException e) {
            return "unknown";
        }
    }

    private static void invoke(Object target, Method method) {
        try {
            // Calls the method with no arguments, unlike ButterKnife, whose @OnClick methods may
            // also take the clicked View.
            method.invoke(target);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException("Cannot call method '" + method.getName() + "'", e);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) throw (RuntimeException) cause;
            if (cause instanceof Error) throw (Error) cause;
            throw new RuntimeException(cause);
        }
    }
}
