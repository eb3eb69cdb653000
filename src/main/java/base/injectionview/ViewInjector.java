/*
 * Drives the annotation-based view setup. Activities go through inject(Activity), which sets the
 * content view and then hands the decor view to inject(View, Object); BaseFragment reads
 * getLayoutId, inflates its layout and calls inject(View, Object) itself. Injection walks the
 * target's classes from its own class upward, filling Id fields and giving each listed view one
 * click listener per Click method. Nothing is cached, so each call repeats the reflection.
 */
package base.injectionview;

import android.app.Activity;
import android.view.View;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Fills {@link Id} fields and binds {@link Click} methods by reflection. Fields and methods of
 * every class of the target's hierarchy are handled, up to the framework classes.
 */
public class ViewInjector {

    /**
     * Sets the activity's {@link Layout} as its content view and injects the views of that
     * layout. An activity without the annotation is left alone.
     */
    public static void inject(Activity activity) {
        int layoutId = getLayoutId(activity);
        if (layoutId != 0) {
            activity.setContentView(layoutId);
            // The decor view is the root, so ids anywhere in the window are found, not only those
            // in the layout.
            inject(activity.getWindow().getDecorView(), activity);
        }
    }

    /**
     * The value of the target class's {@link Layout}, or 0 when it has none.
     */
    public static int getLayoutId(Object target) {
        // getAnnotation looks at the runtime class, and Layout isn't marked inherited, so a
        // subclass without its own Layout gives 0.
        Layout layout = target.getClass().getAnnotation(Layout.class);
        return layout == null ? 0 : layout.value();
    }

    /**
     * Looks up the annotated ids under root. A view that is not found leaves its field unchanged
     * and its click method unbound.
     */
    public static void inject(View root, final Object target) {
        // Subclass members are handled before superclass ones; the walk stops at the first class
        // named android.* or java.*, e.g. at android.support.v4.app.Fragment for a BaseFragment
        // subclass.
        for (Class<?> cls = target.getClass(); cls != null && !isFrameworkClass(cls); cls = cls.getSuperclass()) {
            for (Field field : cls.getDeclaredFields()) {
                Id id = field.getAnnotation(Id.class);
                if (id == null) {
                    continue;
                }
                View view = root.findViewById(id.value());
                if (view != null) {
                    // setAccessible lets private fields be set; a field whose type can't hold the
                    // view makes field.set throw IllegalArgumentException.
                    field.setAccessible(true);
                    try {
                        field.set(target, view);
                    } catch (IllegalAccessException e) {
                        throw new RuntimeException(e);
                    }
                }
            }
            for (final Method method : cls.getDeclaredMethods()) {
                Click click = method.getAnnotation(Click.class);
                if (click == null) {
                    continue;
                }
                method.setAccessible(true);
                // Exactly one parameter means the clicked view is passed; any other count is
                // invoked with no argument.
                final boolean passView = method.getParameterTypes().length == 1;
                View.OnClickListener listener = v -> {
                    try {
                        if (passView) {
                            method.invoke(target, v);
                        } else {
                            method.invoke(target);
                        }
                    } catch (InvocationTargetException e) {
                        // Unwrapping rethrows the click method's own exception; checked ones are
                        // wrapped in RuntimeException.
                        Throwable cause = e.getCause();
                        if (cause instanceof RuntimeException) {
                            throw (RuntimeException) cause;
                        }
                        if (cause instanceof Error) {
                            throw (Error) cause;
                        }
                        throw new RuntimeException(cause);
                    } catch (IllegalAccessException e) {
                        throw new RuntimeException(e);
                    }
                };
                for (int viewId : click.value()) {
                    View view = root.findViewById(viewId);
                    if (view != null) {
                        // setOnClickListener replaces any earlier listener, so when subclass and
                        // superclass methods list the same id, the superclass method, bound later,
                        // wins.
                        view.setOnClickListener(listener);
                    }
                }
            }
        }
    }

    private static boolean isFrameworkClass(Class<?> cls) {
        String name = cls.getName();
        return name.startsWith("android.") || name.startsWith("java.");
    }
}
