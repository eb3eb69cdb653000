/*
 * Creates a custom binder object from a class name registered under a given key.
 * WebChatBinder.getCustomByName maps the key to a class name. That class is loaded, built through
 * its no-argument constructor, and returned only if it implements IBaseBinder.
 */
package com.torlenex.android.lib.elitewebchat.webchat.utils;

import android.text.TextUtils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.torlenex.android.lib.elitewebchat.webchat.Interface.IBaseBinder;
import com.torlenex.android.lib.elitewebchat.webchat.WebChatBinder;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public class ReflectionUtil {

    /**
     * Returns null when no class name is registered, when reflection fails at any step, or when
     * the instance is not an IBaseBinder.
     */
    public static IBaseBinder initBinderClass(String binder) {
        String binderClassName = WebChatBinder.getCustomByName(binder);
        IBaseBinder result = null;
        if (!TextUtils.isEmpty(binderClassName)) {
            Object customiser = null;
            try {
                Class<?> cls = Class.forName(binderClassName);
                Constructor<?> constructor = cls.getDeclaredConstructor();
                // The constructor is made accessible, so a class whose no-argument constructor is
                // private can still be built.
                constructor.setAccessible(true);
                customiser = constructor.newInstance();
            } catch (ClassNotFoundException e) {
                ThrowableExtension.printStackTrace(e);
            } catch (NoSuchMethodException e) {
                ThrowableExtension.printStackTrace(e);
            } catch (InstantiationException e) {
                ThrowableExtension.printStackTrace(e);
            } catch (IllegalAccessException e) {
                ThrowableExtension.printStackTrace(e);
            } catch (InvocationTargetException e) {
                ThrowableExtension.printStackTrace(e);
            }
            // Failed reflection leaves customiser null, and instanceof is false for null. Every
            // error path therefore falls through to a null result.
            if (customiser instanceof IBaseBinder) {
                result = (IBaseBinder) customiser;
            }
        }
        return result;
    }

}
