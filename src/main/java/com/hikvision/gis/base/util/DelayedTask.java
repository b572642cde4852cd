/*
 * Runs one Runnable after a delay on an Android Handler, with an active flag and a paused flag
 * that decide whether posting happens. schedule creates the handler on first use and stores the
 * task and delay. post re-sends the stored task, resume clears the pause and posts again, cancel
 * removes pending runs, and stop also drops the handler so the next schedule starts fresh.
 */
package com.hikvision.gis.base.util;

import android.os.Handler;

/**
 * 延迟任务
 */
public class DelayedTask {

    private Handler handler = null;
    private boolean active = false;
    private boolean paused = false; // 任务暂停标志
    private Runnable task = null;
    private int delay = 0;

    /**
     * @param delayMillis the delay (in milliseconds) until the Runnable
     *                    will be executed.
     *                    <p>
     *                    单次延迟任务
     */
    public void schedule(Runnable task, int delayMillis) {

        if (task == null || delayMillis < 0) {
            return;
        }

        // new Handler() binds to the calling thread's Looper, so the first schedule must run on a
        // thread that has one; the task and delay are stored only here, so a later schedule before
        // stop posts the stored task with the new delayMillis rather than the Runnable passed in.
        if (handler == null) {
            handler = new Handler();
            this.task = task;
            this.delay = delayMillis;
            active = true;
            paused = false;
        }

        if (active) {
            handler.postDelayed(this.task, delayMillis);
        } else {
            handler.postDelayed(null, 0);
        }
    }

    public boolean isStopped() {
        return !active;
    }

    /**
     * 设置任务是否能执行
     *
     * @param status true可以执行，false无法执行
     */
    public void setActive(boolean status) {
        // Only changes the flag; runs already queued are not removed, which takes cancel or stop.
        active = status;
    }

    /**
     * 发送当前延迟任务
     */
    public void post() {

        if (handler == null) {
            return;
        }

        if (active) {
            // 未暂停时才发送消息给队列
            if (!paused) {
                // Pending posts are not removed first, so calling post twice queues the task
                // twice.
                handler.postDelayed(task, delay);
            }
        } else {
            handler.postDelayed(null, 0);
        }
    }

    /**
     * 暂停任务
     */
    public void pause() {
        // Only blocks later posts; a run already queued still executes.
        paused = true;
    }

    /**
     * 恢复暂停任务
     */
    public void resume() {
        if (paused) {
            paused = false;
            post();
        }
    }

    /**
     * 撤销当前任务
     */
    public void cancel() {
        if (handler != null) {
            // Keeps the handler and the flags, so post or resume can send the task again
            // afterwards.
            handler.removeCallbacks(task);
        }
    }

    /**
     * 停止当前任务
     */
    public void stop() {

        active = false;
        if (handler != null) {
            handler.removeCallbacks(task);
            // With the handler gone, post does nothing until schedule creates a new handler and
            // captures a new task and delay.
            handler = null;
        }
    }
}
