/*
 * Receives an async call's typed result or its Throwable, along with the endpoint.
 */
package org.zenlavia.Bundle.rpc;

import java.net.URI;

/**
 * rpc回调
 * @ClassName RpcCallback
 */
public interface RpcCallback<T> {
	public void onResult(URI endpoint, T result);

	public void onError(URI endpoint, Throwable error);
}
