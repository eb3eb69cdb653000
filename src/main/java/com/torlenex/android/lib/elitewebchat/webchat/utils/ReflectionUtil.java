package com.torlenex.android.lib.elitewebchat.webchat.utils;

import android.text.TextUtils;

import com.google.a.a.a.a.a.a_2;
import com.torlenex.android.lib.elitewebchat.webchat.Interface.IBaseBinder;
import com.torlenex.android.lib.elitewebchat.webchat.WebChatBinder;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public class ReflectionUtil {

    public static IBaseBinder initBinderClass(String binder) {
        String binderClassName = WebChatBinder.getCustomByName(binder);
        IBaseBinder result = null;
        if (!TextUtils.isEmpty(binderClassName)) {
            Object customiser = null;
            try {
                Class<?> cls = Class.forName(binderClassName);
                Constructor<?> constructor = cls.getDeclaredConstructor();
                constructor.setAccessible(true);
                customiser = constructor.newInstance();
            } catch (ClassNotFoundException e) {
                a_2.b(e);
            } catch (NoSuchMethodException e) {
                a_2.b(e);
            } catch (InstantiationException e) {
                a_2.b(e);
            } catch (IllegalAccessException e) {
                a_2.b(e);
            } catch (InvocationTargetException e) {
                a_2.b(e);
            }
            if (customiser instanceof IBaseBinder) {
                result = (IBaseBinder) customiser;
            }
        }
        return result;
    }

}
