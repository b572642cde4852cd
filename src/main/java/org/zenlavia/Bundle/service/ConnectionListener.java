package org.zenlavia.Bundle.service;

import org.d.a.d_2;

public interface ConnectionListener {

	public void onConnected(d_2 service, int targetId);
	/**
	 * Reports both the previous pair and the new pair of service and target id.
	 */
	public void onConnectionChanged(d_2 oldService, int oldTargetId,d_2 newService, int newTargetId);
	
}
