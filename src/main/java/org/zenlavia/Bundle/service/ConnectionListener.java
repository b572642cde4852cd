/*
 * Told when a connection is made and when it moves to another bundle and target id.
 */
package org.zenlavia.Bundle.service;

import org.osgi.framework.Bundle;

public interface ConnectionListener {

	public void onConnected(Bundle service, int targetId);
	public void onConnectionChanged(Bundle oldService, int oldTargetId,Bundle newService, int newTargetId);
	
}
