package com.fenrorex.wifi.util;

import android.os.Process;

import com.fenrorex.logger.Logger;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class WebViewUtils {

    /**
     * Android refuses to make a WebView in a process of the system user; this puts the WebView
     * provider in place beforehand so that it can. In any other process it returns at once.
     */
    public static void hookWebView() {
        if (Process.myUid() != Process.SYSTEM_UID) {
            return;
        }
        try {
            Class<?> factoryClass = Class.forName("android.webkit.WebViewFactory");
            Field providerField = factoryClass.getDeclaredField("sProviderInstance");
            providerField.setAccessible(true);
            // A provider that is already in place is kept, so nothing is created twice.
            if (providerField.get(null) != null) {
                return;
            }
            Method getProviderClass = factoryClass.getDeclaredMethod("getProviderClass");
            getProviderClass.setAccessible(true);
            Class<?> providerClass = (Class<?>) getProviderClass.invoke(null);
            Class<?> delegateClass = Class.forName("android.webkit.WebViewDelegate");
            Constructor<?> delegateConstructor = delegateClass.getDeclaredConstructor();
            delegateConstructor.setAccessible(true);
            // The provider comes from the class's static create(WebViewDelegate) with a new
            // delegate. It is stored in the field WebViewFactory reads.
            Object provider = providerClass.getMethod("create", delegateClass)
                    .invoke(null, delegateConstructor.newInstance());
            providerField.set(null, provider);
        } catch (Exception e) {
            Logger.i("hookWebView failed: " + e);
        }
    }
}
