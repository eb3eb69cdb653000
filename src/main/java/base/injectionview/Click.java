/*
 * Retained at runtime and allowed only on methods so ViewInjector can find it by reflection; one
 * method may serve several view ids.
 */
package base.injectionview;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * A method that ViewInjector calls when any of the views with these ids is clicked. The method
 * takes no argument or the clicked View.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Click {
    int[] value();
}
