/*
 * Runs work on a shared fixed-size thread pool and delivers progress and results back on the
 * Android main thread. execute calls onPreExecute on the caller's thread, then queues a
 * TaskRunnable that runs doInBackground on a pool thread and posts its return value;
 * publishProgress posts updates the same way. Both kinds of message wrap a TaskResult that carries
 * the owning task, and one MainHandler bound to the main looper unwraps it into onProgressUpdate
 * or onPostExecute. The pool and the handler are static, so every subclass instance shares them.
 */
package com.hikvision.gis.map.data;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 异步任务基类
 * 
 * @param <Param>    任务参数
 * @param <Update>   任务进度参数类型
 * @param <Result>   任务结果
 */
public abstract class BackgroundTask<Param, Update, Result> {

    /**
     * Created lazily by getHandler and shared by all tasks; msg.what decides which callback a
     * TaskResult reaches.
     */
    private static MainHandler                            handler;
    static final int                              MSG_PROGRESS = 1;
    static final int                              MSG_RESULT   = 2;

    /**
     * Static, so the pool built by the most recently constructed task serves every instance,
     * including instances constructed earlier.
     */
    private static ThreadPoolExecutor              executor;

    public BackgroundTask() {
        this(5);
    }

    /**
     * 新建线程池
     * 
     * @param threads
     */
    public BackgroundTask(int threads) {
        // shutdown lets work already queued in the old pool finish but refuses new work, so an
        // older instance whose pool was replaced submits to the new one through this field.
        if (executor != null) {
            executor.shutdown();
        }
        // Core and maximum size are equal and the queue is unbounded, so with the default of 5 a
        // sixth concurrent execute waits in the queue rather than being rejected.
        executor = new ThreadPoolExecutor(threads, threads, 0, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());
    }

    /**
     * 停止后台任务
     */
    public void cancel() {
        // shutdownNow interrupts running workers and discards queued ones for every instance
        // sharing the pool; until another task is constructed, later execute calls are rejected by
        // the pool's default policy with RejectedExecutionException.
        if (executor != null) {
            executor.shutdownNow();
        }
    }

    /**
     * 获取handler
     * 
     * @return
     */
    private final MainHandler getHandler() {
        // Locks on the class because the field is static and pool threads as well as the main
        // thread may reach this first.
        synchronized (BackgroundTask.class) {
            if (handler == null) {
                handler = new MainHandler();
            }
            return handler;
        }
    }

    /**
     * 执行任务
     * 
     * @param params
     */
    public final void execute(Param... params) {
        // Runs synchronously on the caller's thread before the runnable is queued, so it completes
        // before doInBackground starts.
        onPreExecute();
        TaskRunnable runnable = new TaskRunnable(this, params);
        executor.execute(runnable);
    }

    public final void executeRunnable(Runnable runnable) {
        executor.execute(runnable);
    }

    /**
     * 任务开始执行前
     */
    public void onPreExecute() {

    }

    /**
     * 子类实现，运行在子线程
     * 
     * @param params
     * @return 任务执行结果
     */
    public abstract Result doInBackground(Param... params);

    /**
     * 进度更新, 运行在主线程
     * 
     * @param update
     */
    public void onProgressUpdate(Update update) {

    }

    /**
     * 任务结束
     * 
     * @param result 执行结果
     */
    public void onPostExecute(Result result) {

    }

    /**
     * 设置进度(只能在doInBackground中调用)
     * 
     * @param update
     */
    public final synchronized void publishProgress(Update update) {
        // The update object is passed by reference, so it should not be changed after publishing;
        // the result slot is null for progress messages.
        getHandler().obtainMessage(MSG_PROGRESS, new TaskResult<Param, Update, Result>(this, update, null)).sendToTarget();
    }

    /**
     *  任务运行类
     * 
     */
    private class TaskRunnable implements Runnable {

        private BackgroundTask<Param, Update, Result> task;
        private Param[]                               params;

        public TaskRunnable(BackgroundTask<Param, Update, Result> task, Param... params) {
            this.task = task;
            this.params = params;
        }

        @Override
        public void run() {
            // Runs on a pool thread; whatever doInBackground returns, null included, is posted, so
            // onPostExecute runs once for each doInBackground that returns normally.
            Result result = task.doInBackground(this.params);
            postResult(result);
        }

        /**
         * 发送结果给主线程
         * 
         * @param result
         */
        private void postResult(Result result) {
            getHandler().obtainMessage(MSG_RESULT, new TaskResult<Param, Update, Result>(task, null, result)).sendToTarget();
        }
    }

    /**
     * 用于task线程与  main线程交互
     * 
     * @param <Param>
     * @param <Update>
     * @param <Result>
     */
    private static class TaskResult<Param, Update, Result> {

        private BackgroundTask<Param, Update, Result> task;
        private Update                                update;
        private Result                                result;

        public TaskResult(BackgroundTask<Param, Update, Result> task, Update update, Result result) {
            this.task = task;
            this.update = update;
            this.result = result;
        }

        public void deliverProgress() {
            task.onProgressUpdate(this.update);
        }

        public void deliverResult() {
            task.onPostExecute(this.result);
        }
    }

    /**
     *  处理进入主线程的消息
     * 
     */
    @SuppressWarnings("unchecked")
    private static class MainHandler extends Handler {
        public MainHandler() {
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            // Cast with Object type arguments because one handler serves tasks of every generic
            // type; the TaskResult still calls the methods of its own task.
            TaskResult<Object, Object, Object> taskResult = (TaskResult<Object, Object, Object>) msg.obj;
            switch (msg.what) {
                case MSG_PROGRESS: {
                    taskResult.deliverProgress();
                    break;
                }
                case MSG_RESULT: {
                    taskResult.deliverResult();
                    break;
                }
                default:
                    break;
            }
        }
    }

}
