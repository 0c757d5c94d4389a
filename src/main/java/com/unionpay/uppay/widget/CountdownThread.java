/*
 * Runs a 60-second countdown off the calling thread, sending the whole seconds left to the handler
 * about once a second, then -1 to mark the end.
 */
package com.unionpay.uppay.widget;

import android.os.Handler;
import android.os.Message;

/**
 * 定时线程,倒数60秒
 */
final class CountdownThread extends Thread {

	final CountdownButton owner;
    final Handler handler;

    CountdownThread(CountdownButton owner, Handler handler) {
    	this.owner = owner;
    	this.handler = handler;
    }

    @Override
    public void run() {
        // The deadline is fixed once from the wall clock, so each tick reports deadline minus now:
        // 60 or 59 on the first pass, then counting down.
        long countdownTimer = System.currentTimeMillis() + 60 * 1000;// 倒数60秒

        long millis;
        for (;;) {
            millis = System.currentTimeMillis();

            if(millis > countdownTimer) {// 当前时间大于预订时间退出循环
                break;
            }

            int seconds = (int) ((countdownTimer - millis) / 1000);

            // Integer division makes seconds 0 in the last 999 ms, which ends the loop instead of
            // sending a 0 tick.
            if (seconds == 0) {
                break;
            }
			Message msg = new Message();
            msg.what = seconds;
            handler.sendMessage(msg);

            try {
                sleep(1000);
            } catch (final InterruptedException e) {
                // -1 通知倒数结束
                Message endMsg = new Message();
                endMsg.what = -1;
                handler.sendMessage(endMsg);
                return;
            }
        }

        // -1 通知倒数结束
        Message endMsg = new Message();
        endMsg.what = -1;
        handler.sendMessage(endMsg);
        // Clearing the owner's field marks that no countdown thread is running.
        owner.t = null;
    }
}
