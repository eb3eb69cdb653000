/*
 * A runtime-retained annotation, so reflection can read its module class while the app runs.
 */
package com.torlenex.android.common.modulize;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * register a AppModule
 */
@Retention(value = RetentionPolicy.RUNTIME) public @interface RegisterModule {
    Class module();
}
