/*
 * Declares the one start-up hook an app part implements; attach receives the Application, so a
 * module can set up anything that needs the app context.
 */
package com.torlenex.android.common.modulize;

import android.app.Application;

/**
 * A part of the app that sets itself up when the application starts. BaseApplication creates each
 * registered module through its no-argument constructor and then calls attach.
 */
public abstract class AppModule {

    public abstract void attach(Application application);
}
