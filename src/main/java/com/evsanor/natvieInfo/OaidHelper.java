/*
 * Fetches the OAID through an identifier SDK that is reached only by reflection, and caches it in
 * a static field. getOAID loads the SDK classes, starts SDK init with a proxy listener, then
 * blocks on a one-count latch. The latch is released by the listener's OnSupport callback, by the
 * last failed retry, or by a 2-second timer thread, whichever comes first. The method is
 * synchronized, so calls don't overlap, and each call replaces the shared latch.
 */
package com.evsanor.natvieInfo;

import android.content.Context;
import android.text.TextUtils;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.concurrent.CountDownLatch;

public class OaidHelper {

    /**
     * Stays "" until the listener reads a value; once it is non-empty, later calls return it
     * without calling the SDK.
     */
    private static String OAID = "";
    private static CountDownLatch countDownLatch;

    /**
     * 获取oaid
     */
    public static synchronized String getOAID(Context context) {
        try {
            // A fresh latch per call, because a released latch cannot be reset.
            countDownLatch = new CountDownLatch(1);
            initInvokeListener();
            // If any of the three required classes is missing, "" is returned without waiting.
            if (midSDKHelper == null || identifyListener == null || idSupplier == null) {
                return "";
            }
            if (TextUtils.isEmpty(OAID)) {
                int triesLeft = 2;
                getOAIDReflect(context, triesLeft);
                try {
                    countDownLatch.await();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Holds "" if the timer or the failed retries released the latch before the
                // listener set a value.
                return OAID;
            } else {
                return OAID;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    private static void getOAIDReflect(Context context, int triesLeft) {
        if (triesLeft == 0) {
            return;
        }
        try {
            if (jLibrary != null) {
                Method initEntry = jLibrary.getDeclaredMethod("InitEntry", Context.class);
                initEntry.invoke(null, context);
            }
            IdentifyListenerHandler handler = new IdentifyListenerHandler();
            Method initSDK = midSDKHelper.getDeclaredMethod("InitSdk", Context.class, boolean.class, identifyListener);
            int returnCode = (int) initSDK.invoke(null, context, true, Proxy.newProxyInstance(context.getClassLoader(), new Class[]{identifyListener}, handler));
            // Any other return code triggers another attempt. With triesLeft 2, the first attempt
            // recurses with 1; if that fails too it recurses with 0, which returns at once, and
            // the attempt at 1 then releases the latch.
            if (returnCode != 1008614) {
                getOAIDReflect(context, --triesLeft);
                if (triesLeft == 0) {
                    countDownLatch.countDown();
                }
            }
            // release the waiting caller after a timeout in any case
            final CountDownLatch latch = countDownLatch;
            // The local copy of the latch means a timer started now releases only this call's
            // wait, even after a later call replaces the static field; extra countDown calls on a
            // released latch have no effect.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(2000);
                    } catch (InterruptedException e) {
                    }
                    latch.countDown();
                }
            }).start();
        } catch (Exception e) {
            // An exception skips this attempt's timer and retries; on this path the latch is
            // released only once triesLeft reaches 0.
            getOAIDReflect(context, --triesLeft);
            if (triesLeft == 0) {
                countDownLatch.countDown();
            }
        }
    }

    /**
     * Filled by initInvokeListener and kept across calls; jLibrary is set only by the second and
     * third class layouts tried.
     */
    private static Class<?> midSDKHelper;
    private static Class<?> identifyListener;
    private static Class<?> idSupplier;
    private static Class<?> jLibrary;

    /**
     * Tries three package layouts for the listener and supplier interfaces in turn. If the helper
     * class itself is missing it returns early and leaves the fields as they were.
     */
    private static void initInvokeListener() {
        try {
            midSDKHelper = Class.forName("com.bun.miitmdid.core.MdidSdkHelper");
        } catch (ClassNotFoundException e) {
            return;
        }

        try {
            identifyListener = Class.forName("com.bun.miitmdid.interfaces.IIdentifierListener");
            idSupplier = Class.forName("com.bun.miitmdid.interfaces.IdSupplier");
        } catch (Exception e) {
            try {
                identifyListener = Class.forName("com.bun.supplier.IIdentifierListener");
                idSupplier = Class.forName("com.bun.supplier.IdSupplier");
//                JLibrary.InitEntry方法需要调用
                jLibrary = Class.forName("com.bun.miitmdid.core.JLibrary");
            } catch (Exception e1) {
                try {
                    identifyListener = Class.forName("com.bun.miitmdid.core.IIdentifierListener");
                    idSupplier = Class.forName("com.bun.miitmdid.supplier.IdSupplier");
//                    JLibrary.InitEntry方法需要调用
                    jLibrary = Class.forName("com.bun.miitmdid.core.JLibrary");
                } catch (Exception ce) {
                }
            }
        }
    }

    /**
     * Implements the listener interface through a dynamic proxy. For OnSupport, args[0] is the
     * support flag and args[1] the supplier, whose getOAID is read by reflection. The latch is
     * released whether or not a value was read, and also on any exception. Every other method
     * returns null.
     */
    static class IdentifyListenerHandler implements InvocationHandler {

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            try {
                if ("OnSupport".equals(method.getName())) {
                    boolean supported = (boolean) args[0];
                    if (supported) {
                        Method oaid = idSupplier.getDeclaredMethod("getOAID");
                        OAID = (String) oaid.invoke(args[1]);
                    }
                    countDownLatch.countDown();
                }
            } catch (Exception e) {
                countDownLatch.countDown();
            }
            return null;
        }
    }

}
