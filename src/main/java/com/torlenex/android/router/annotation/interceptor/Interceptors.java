/*
 * Runtime-retained annotation holding two class lists, interceptors and value, each empty unless
 * set.
 */
package com.torlenex.android.router.annotation.interceptor;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface Interceptors {
    Class[] interceptors() default {};

    Class[] value() default {};
}
