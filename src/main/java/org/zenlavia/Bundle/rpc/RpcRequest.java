package org.zenlavia.Bundle.rpc;

/**
 * RPC请求
 * @ClassName RpcRequest
 */
public class RpcRequest {
	/**
	 * These are plain public fields with no validation.
	 */
	public String serviceName;
	public String endpoint;
}
