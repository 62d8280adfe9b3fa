/*
 * Gives each business type its own background thread running an Android Looper and queues work
 * onto it. getInstance builds and caches one instance per type in a static map, and the
 * constructor starts that instance's thread. The thread creates mWorkHandler only after its Looper
 * is prepared. Until then, the post methods run each task on a fresh thread, so early tasks still
 * run but not in order with each other. clearTasks drops pending work, removes the instance from
 * the map and stops its Looper, so the next getInstance for that type builds a new thread.
 */
package com.reyun.iosaas.sdk;

import android.os.Handler;
import android.os.Looper;

import com.reyun.iosaas.common.ReYunConst;

import java.util.Enumeration;
import java.util.concurrent.ConcurrentHashMap;

public class ReYunWorkHandler {

    /**
     * volatile because the worker thread writes it and caller threads read it. It stays null until
     * the worker has run Looper.prepare.
     */
    private volatile Handler mWorkHandler;
    private Thread mWorkThread = new Thread(){
        public void run(){
            Looper.prepare();
            mWorkHandler = new Handler(Looper.myLooper());
            Looper.loop();
        };
    };

    private static ConcurrentHashMap<ReYunConst.BusinessType, ReYunWorkHandler> sHandlers = new ConcurrentHashMap<>();

    public ReYunWorkHandler(){
        mWorkThread.start();
    }

    /**
     * The containsKey/put pair runs under the class lock, so one instance (and thread) is built
     * per type.
     */
    public static ReYunWorkHandler getInstance(ReYunConst.BusinessType type){
        synchronized (ReYunWorkHandler.class){
            if(sHandlers == null){
                sHandlers = new ConcurrentHashMap<>();
            }

            if(!sHandlers.containsKey(type)){
                sHandlers.put(type, new ReYunWorkHandler());
            }
        }

        return sHandlers.get(type);
    }

    public void postRunnableSafely(Runnable r){
        if(mWorkHandler == null){
            new Thread(r).start();
        }else{
            mWorkHandler.post(r);
        }
    }

    public void postRunnableWithDelaySafely(final Runnable r, final long delayMillis){
        if(mWorkHandler == null){
            new Thread(){
                @Override
                public void run() {
                    try {
                        // If interrupted, the task still runs, only sooner than the requested
                        // delay.
                        sleep(delayMillis);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    r.run();
                }
            }.start();
        }else{
            mWorkHandler.postDelayed(r, delayMillis);
        }
    }

    public void clearTasks(){
        if(mWorkHandler != null){
            mWorkHandler.removeCallbacksAndMessages(null);
            try{
                if(sHandlers != null){
                    Enumeration<ReYunConst.BusinessType> keys = sHandlers.keys();
                    while(keys.hasMoreElements()){
                        ReYunConst.BusinessType type = keys.nextElement();
                        // The identity comparison finds the key that maps to this instance. The
                        // loop can stop at the first hit because getInstance gives each type its
                        // own instance.
                        if(sHandlers.get(type) == this){
                            sHandlers.remove(type);
                            break;
                        }
                    }
                }
                // Quitting makes Looper.loop return, so the worker thread's run method ends. Any
                // exception from the cleanup is swallowed.
                mWorkHandler.getLooper().quit();
            }catch (Exception e){

            }
        }
    }
}
