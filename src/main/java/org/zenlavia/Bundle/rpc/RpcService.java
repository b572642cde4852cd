/*
 * Handle-based object export plus sync and async URI calls; exportObject yields the int handle
 * that the other handle methods take.
 */
package org.zenlavia.Bundle.rpc;

import java.net.URI;

public interface RpcService {
	public int exportObject(Object obj);
	public Object resolveObject(int handle);
	public <T> T invoke(URI uri, Class<T> forClass)throws Throwable;
	public <T> void invokeAsync(URI uri, Class<T> forClass,RpcCallback<T> callBack);
	public Object lookupObject(int handle);
	public void releaseObject(int handle);
}
