/*
 * Binds or unbinds a URI, keyed by bundle id, to a service name or class.
 */
package org.zenlavia.Bundle.rpc;

import java.net.URI;

public interface RpcBinder {
	void bindType(long bundleId, URI uri, Class by);

	void bind(long bundleId, URI uri, String name);

	void unbindType(long bundleId, URI uri, Class cls);

	void unbind(long bundleId, URI uri, String name);
}
