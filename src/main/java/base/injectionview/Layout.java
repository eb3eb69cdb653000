/*
 * Retained at runtime and allowed only on classes so ViewInjector can read it by reflection;
 * BaseActivity and BaseFragment both rely on it.
 */
package base.injectionview;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The layout resource that ViewInjector inflates as the content view of an activity or the root
 * view of a fragment.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Layout {
    int value();
}
