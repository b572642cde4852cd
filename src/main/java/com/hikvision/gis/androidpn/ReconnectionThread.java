package com.hikvision.gis.androidpn;

import com.hikvision.gis.base.util.Logger;

public class ReconnectionThread extends Thread {
	
	private static final String LOG_TAG = "ReconnectionThread";

    private final XmppManager connection;
    private int attempts = 0;
    /**
     * Starts true so that a thread which has not run yet reports finished.
     */
    private volatile boolean finished = true;

    ReconnectionThread(XmppManager connection) {
        this.connection = connection;
        this.attempts = 0;
    }
    
    @Override
    public void run() {
    	finished = false;
    	try {
            while (!isInterrupted()) {
                Logger.debug(LOG_TAG,"Trying to reconnect in " + computeRetryDelay() + " seconds");
                // attempts only grows after connect, so the logged and slept delays match. The
                // first eight waits (attempts 0 to 7) are 30 s each.
                Thread.sleep(computeRetryDelay() * 1000L);
                connection.disconnect(false);
                connection.connect();
                attempts++;
            }
        } catch (InterruptedException e) {
            connection.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    connection.getConnectionListener().reconnectionFailed(e);
                }
            });
        }
        finished = true;
    }

    /**
     * Retry delay is calculated based on the number of reconnection attempts.
     * Up to 7 attempts: 30 seconds; up to 13 attempts: 180 seconds;
     * up to 20 attempts: 600 seconds; after that: 1200 seconds.
     */
    private int computeRetryDelay() {
    	if (attempts > 20) {
    		return 1200;
    	} else if (attempts > 13) {
    		return  600;
    	} else if (attempts <= 7) {
    		return 30;
    	} else {
    		return 180;
    	}
    }
    
    public boolean isFinished() {
        return finished;
    }
}
