package com.facebook.react.bridge;

import com.facebook.react.bridge.queue.MessageQueueThread;
import com.facebook.react.bridge.queue.ReactQueueConfiguration;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Stands in for the bridge (CatalystInstanceImpl), whose JavaScript side cannot run here: each call
 * that native code makes on a JavaScript module, such as an event, is recorded as a line
 * "Module.method(arguments)". Every other bridge call does nothing.
 */
public class RecordingCatalystInstance implements CatalystInstance {

    private final List<String> calls;

    private RecordingCatalystInstance(List<String> calls) {
        this.calls = calls;
    }

    /** A bridge that records into calls. */
    public static CatalystInstance create(List<String> calls) {
        return new RecordingCatalystInstance(calls);
    }

    @Override
    public <T extends JavaScriptModule> T getJSModule(final Class<T> module) {
        return module.cast(Proxy.newProxyInstance(module.getClassLoader(), new Class<?>[]{module},
                new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        // Unlike the real bridge, which sends the call on to JavaScript, this
                        // keeps a line: arguments "a" and 1 give "[a, 1]" from deepToString, the
                        // brackets are cut, and the line is "Module.method(a, 1)".
                        String list = Arrays.deepToString(args == null ? new Object[0] : args);
                        calls.add(module.getSimpleName() + "." + method.getName()
                                + "(" + list.substring(1, list.length() - 1) + ")");
                        return null;
                    }
                }));
    }

    @Override
    public ReactQueueConfiguration getReactQueueConfiguration() {
        // CatalystInstanceImpl hands out its running UI, native-modules and JS queue threads, but
        // each one here is null.
        return new ReactQueueConfiguration() {
            @Override
            public MessageQueueThread getUIQueueThread() {
                return null;
            }

            @Override
            public MessageQueueThread getNativeModulesQueueThread() {
                return null;
            }

            @Override
            public MessageQueueThread getJSQueueThread() {
                return null;
            }
        };
    }

    @Override
    public void runJSBundle() {
    }

    @Override
    public void invokeCallback(int callbackID, NativeArray arguments) {
    }

    @Override
    public void destroy() {
    }

    @Override
    public boolean isDestroyed() {
        // Stays false even after destroy, whereas CatalystInstanceImpl reports true once
        // destroyed.
        return false;
    }

    @Override
    public void initialize() {
    }

    @Override
    public <T extends NativeModule> T getNativeModule(Class<T> nativeModuleInterface) {
        return null;
    }

    @Override
    public Collection<NativeModule> getNativeModules() {
        return Collections.emptyList();
    }

    @Override
    public void handleMemoryPressure(MemoryPressure level) {
    }

    @Override
    public void addBridgeIdleDebugListener(NotThreadSafeBridgeIdleDebugListener listener) {
    }

    @Override
    public void removeBridgeIdleDebugListener(NotThreadSafeBridgeIdleDebugListener listener) {
    }

    @Override
    public boolean supportsProfiling() {
        return false;
    }

    @Override
    public void startProfiler(String title) {
    }

    @Override
    public void stopProfiler(String title, String filename) {
    }

    @Override
    public void setGlobalVariable(String propName, String jsonValue) {
    }
}
