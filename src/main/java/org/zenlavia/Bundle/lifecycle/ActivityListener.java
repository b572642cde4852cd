/*
 * Callbacks matching the Android Activity lifecycle steps, each given the Activity, plus
 * onServiceBound.
 */
package org.zenlavia.Bundle.lifecycle;

import android.app.Activity;
import android.os.Bundle;

/**
 * 向外发布的广播
 * 
 */
public interface ActivityListener {
	public void onRestoreInstanceState(Activity activity,Bundle savedInstanceState);

	public void onCreate(Activity activity,Bundle savedInstanceState);

	public void onStart(Activity activity);

	public void onResume(Activity activity);

	public void onPause(Activity activity);

	public void onStop(Activity activity);
	
	public void onDestroy(Activity activity);
	
	/**
	 * The OSGi Bundle is fully qualified because android.os.Bundle already holds that simple name
	 * here.
	 */
	public void onServiceBound(org.osgi.framework.Bundle trackingframework, String state);
}
