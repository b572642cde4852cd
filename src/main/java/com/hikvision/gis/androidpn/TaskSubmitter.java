/*
 * Wraps an ExecutorService and records the Future of each accepted task so shutdownAndCancel can
 * stop the executor and cancel the work that has not yet started.
 */
package com.hikvision.gis.androidpn;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

/**
 * 任务执行器
 *
 */
public class TaskSubmitter {
	
	final ExecutorService executor;
	
	List<Future<?>> futures;
	
	public TaskSubmitter(ExecutorService executor) {
		this.executor = executor;
		futures = new ArrayList<Future<?>>();
	}
	
	public Future<?> submit(Runnable task) {
		Future<?> future = null;
		// Returns null without submitting when the executor is missing, shut down or terminated,
		// or the task is null.
		if (null != executor && !executor.isTerminated() && !executor.isShutdown() && task != null) {
            future = executor.submit(task);
			if (future != null) {
				synchronized (futures) {
					futures.add(future);
				}
			}
        }
		return future;
	}

	public void shutdownAndCancel() {
		if (null != executor && !executor.isTerminated() && !executor.isShutdown()) {
			executor.shutdown();
			
			if (futures != null && futures.size() > 0) {
				synchronized (futures) {
					for(Future<?> future : futures) {
						if(null != future && !future.isDone() && !future.isCancelled()) {
							// cancel(false) does not interrupt tasks that are already running;
							// only unstarted ones are stopped.
							future.cancel(false);
						}
					}
				}
			}			
		}
	}

}
