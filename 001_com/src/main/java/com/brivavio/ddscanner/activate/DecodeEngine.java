/*
 * Starts device activation through HttpUtils.activate in one of three ways: blocking with a
 * bounded wait, on a background thread without waiting, or on a scheduled executor after a random
 * delay. Each path stores its result in the shared static activateCode, which the blocking path
 * polls. The blocking and immediate paths reset it to -1 first, so -1 means no result has arrived
 * yet.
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
     * Written by worker threads and read by the polling loop in startBlockActivate; -1 stands for
     * no result yet.
     */
    static int activateCode = -1;

    private static long getActivateTime()
    {
        // A first digit of 0 to 4 followed by seven digits of 0 to 9 gives a delay of 0 to
        // 49,999,999 ms. For example "3" then "1234567" gives 31,234,567 ms, about 8.7 hours, and
        // a leading "0" simply parses to a smaller number.
        StringBuilder builder = new StringBuilder();
        Random random = new Random();
        builder.append(random.nextInt(5));
        for (int i = 1; i <= 7; i++)
        {
            builder.append(random.nextInt(10));
        }
        return Long.valueOf(builder.toString());
    }

    /**
     * Activate and wait up to 15 seconds for the result
     *
     * @return 0 on success, -3 without network, otherwise the current activate code
     */
    public static int startBlockActivate(Context context) {
        LogUtils.trace();
        if (!Utility.isNetworkConnected(context)) {
            LogUtils.e("no network connected");
            return -3;
        }
        // Reset before the worker starts so that a code left by an earlier run cannot end the wait
        // early.
        activateCode = -1;
        Thread thread = new Thread(new Runnable() {
            public void run() {
                activateCode = HttpUtils.activate(context);
                LogUtils.d("activate runnable exit, activateCode:" + activateCode);
            }
        });
        thread.start();
        // 150 polls of 100 ms bound the wait to about 15 seconds. Only a code of 0 returns early,
        // so any other result is returned only after the full wait.
        for (int i = 0; i < 150; i++) {
            try {
                Thread.sleep(100);
                if (activateCode == 0) {
                    return 0;
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
                // On interrupt the loop stops and whatever code is stored at that moment, possibly
                // still -1, is returned.
                break;
            }
        }

        return activateCode;
    }

    public static void startImmediatelyActivate(Context context) {
        LogUtils.trace();
        if (!Utility.isNetworkConnected(context)) {
            LogUtils.e("no network connected");
            return;
        }
        activateCode = -1;
        Thread thread = new Thread(new Runnable() {
            public void run() {
                activateCode = HttpUtils.activate(context);
                LogUtils.d("activate runnable exit, activateCode:" + activateCode);
            }
        });
        thread.start();
    }


    public static void startRandomActivate(Context context)
    {
        LogUtils.trace();
        long activateTime = getActivateTime();
        LogUtils.d("activateTime:" + activateTime);

        ScheduledExecutorService executor = Executors
                .newScheduledThreadPool(1);
        // ActivateServer checks the network only when it finally runs, not when it is scheduled
        // here.
        executor.schedule(new ActivateServer(context), activateTime,
                TimeUnit.MILLISECONDS);
    }


    static class ActivateServer implements Runnable {
        private Context context;

        public ActivateServer(Context context) {
            this.context = context;
        }

        @Override
        public void run() {
            LogUtils.d("start activate");
            if (!Utility.isNetworkConnected(context)) {
                LogUtils.e("no network connected");
                return;
            }
            activateCode = HttpUtils.activate(this.context);
            LogUtils.d("activate runnable exit, activateCode:" + activateCode);
        }
    }

}
