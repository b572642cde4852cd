/*
 * Serializable reference that stores only an int handle. The constructor exports the object
 * through the RPC service, and each later call passes the handle back to resolve, look up or
 * release it.
 */
package org.zenlavia.Bundle.rpc;

import java.io.Serializable;

import org.zenlavia.app.FrameworkFactory;
import org.osgi.framework.BundleContext;

/**
 * 一种机制，允许将一个复杂对象的唯一引用
 * @ClassName RemoteRef
 */
public class RemoteRef<T> implements Serializable{

	private static final long serialVersionUID = -6919461967497580385L;
	/**
	 * Stays -1 after the empty constructor, or when export fails, because RpcClient returns -1
	 * then.
	 */
	private int handle=-1;
	public RemoteRef(){}
	public RemoteRef(Object obj){
		BundleContext framework=FrameworkFactory.getInstance().getFrame().getSystemBundleContext();
		RpcClient rpc=new RpcClient(framework);
		this.handle=rpc.exportObject(obj);
	}
	/**
	 * The cast is unchecked, so a wrong type fails only where the caller uses the result; the
	 * result is null when no service is present.
	 */
	@SuppressWarnings("unchecked")
	public T get(){
		BundleContext framework=FrameworkFactory.getInstance().getFrame().getSystemBundleContext();
		RpcClient rpc=new RpcClient(framework);
		return (T) rpc.resolveObject(handle);
	}
	@SuppressWarnings("unchecked")
	public T getDirect(){
		BundleContext framework=FrameworkFactory.getInstance().getFrame().getSystemBundleContext();
		RpcClient rpc=new RpcClient(framework);
		return (T) rpc.lookupObject(handle);
	}
	public void release(){
		BundleContext framework=FrameworkFactory.getInstance().getFrame().getSystemBundleContext();
		RpcClient rpc=new RpcClient(framework);
		rpc.releaseObject(handle);
	}
}
