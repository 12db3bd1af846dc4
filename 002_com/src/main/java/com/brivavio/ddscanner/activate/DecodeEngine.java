/*
 * Runs device activation through HttpUtils.activate in one of three ways: after a random delay, at
 * once in the background, or on a worker thread while the caller polls. All three paths write the
 * outcome into one shared static code. Each path first checks connectivity through
 * Utility.isNetworkConnected and gives up without a network.
 */
package com.brivavio.ddscanner.activate;

import android.content.Context;

import com.brivavio.ddscanner.util.HttpUtils;
import com.brivavio.ddscanner.util.LogUtils;

import java.util.Random;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class DecodeEngine {

    /**
     * Shared result written by every worker thread; starts as ACTIVATE_FAILED and is reset to it
     * before each immediate or blocking run.
     */
    static int activateCode = Constant.ACTIVATE_FAILED;

    public static void startRandomActivate(Context context) {

        LogUtils.trace();
        // The delay is random, so many devices spread their activation requests over time.
        long activateTime = getActivateTime();
        LogUtils.d("activateTime:" + activateTime);

        // A fresh single-thread scheduler runs one ActivateServer task once the delay has passed.
        ScheduledExecutorService executor = Executors.newScheduledThreadPool(1);
        executor.schedule(new ActivateServer(context), activateTime, TimeUnit.MILLISECONDS);
    }

    /**
     * Builds an eight-digit number: the first digit is 0 to 4 and the other seven are 0 to 9, so
     * the delay falls between 0 and 49,999,999 ms, about 13.9 hours. For example, "31234567" gives
     * 31,234,567 ms, about 8.7 hours. A leading zero still parses.
     */
    private static long getActivateTime() {

        StringBuilder sb = new StringBuilder();

        Random random = new Random();
        sb.append(String.valueOf(random.nextInt(5)));

        for (int i = 1; i <= 7; i++) {
            int nextInt = random.nextInt(10);
            sb.append(String.valueOf(nextInt));
        }

        return Long.valueOf(sb.toString());
    }

    static class ActivateServer implements Runnable {

        private Context context;

        public ActivateServer(Context context) {
            this.context = context;
        }

        @Override
        public void run() {
            LogUtils.d("start activate");

            // Connectivity is checked only when the delay ends, not at scheduling time; with no
            // network the code is left unchanged.
            if (Utility.isNetworkConnected(context)) {
                activateCode = HttpUtils.activate(context);
                LogUtils.d("activate runnable exit, activateCode:" + activateCode);
            } else {
                LogUtils.e("no network connected");
            }
        }
    }

    //async
    public static void startImmediatelyActivate(final Context context) {
        LogUtils.trace();

        if (!Utility.isNetworkConnected(context)) {
            LogUtils.e("no network connected");
            return;
        }

        // Clearing the result first means a stale success from an earlier run cannot be read as
        // this run's outcome.
        activateCode = Constant.ACTIVATE_FAILED;

        new Thread(new Runnable() {
            @Override
            public void run() {
                activateCode = HttpUtils.activate(context);
                LogUtils.d("activate runnable exit, activateCode:" + activateCode);
            }
        }).start();
    }

    //sync
    public static int startBlockActivate(final Context context) {
        LogUtils.trace();

        if (!Utility.isNetworkConnected(context)) {
            LogUtils.e("no network connected");
            return Constant.NO_NETWORK_CONNECTED;
        }

        activateCode = Constant.ACTIVATE_FAILED;

        new Thread(new Runnable() {
            @Override
            public void run() {
                activateCode = HttpUtils.activate(context);
                LogUtils.d("activate runnable exit, activateCode:" + activateCode);
            }
        }).start();

        try {
            for (int i = 0; i < 150; i++) {
                Thread.sleep(100);
                // Only success ends the wait early. Any other value keeps the loop polling, since
                // the worker may still overwrite it.
                if(activateCode == Constant.ACTIVATE_SUCCESS){
                    return Constant.ACTIVATE_SUCCESS;
                }
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // Reached on timeout or interrupt. This returns whatever the worker has stored by now,
        // which is still ACTIVATE_FAILED if the request has not finished.
        return activateCode;
    }

}
