/*
 * Forwards calls to whichever RpcService and RpcBinder the two trackers currently hold, reading
 * them again on every call. Only invoke throws to the caller. The bind methods print errors, the
 * handle methods fall back to -1, null or nothing, and invokeAsync reports through the callback.
 */
package org.zenlavia.Bundle.rpc;

import java.net.URI;
import java.net.URISyntaxException;

import org.zenlavia.Bundle.ServiceTracker;
import org.osgi.framework.BundleContext;

/**
 * RPC 
 * @ClassName RpcClient
 *
 */
public class RpcClient {
	private ServiceTracker<RpcService> rpcServiceTracker=null;
	private ServiceTracker<RpcBinder> rpcBinderTracker=null;
	/**
	 * Both trackers come from the same context; no service is fetched here.
	 */
	public RpcClient(BundleContext context){
		rpcServiceTracker=new ServiceTracker<RpcService>(context,RpcService.class,ServiceTracker.TRACK_ANY);
		rpcBinderTracker=new ServiceTracker<RpcBinder>(context,RpcBinder.class,ServiceTracker.TRACK_ANY);
	}
	
	/**
	 * A malformed string makes new URI throw URISyntaxException straight to the caller.
	 */
	public <T> T invoke(String uri, Class<T> forClass) throws Throwable{
		return invoke(new URI(uri),forClass);
	}
	
	/**
	 * A malformed string goes to callBack.onError with a null endpoint, since no URI exists yet.
	 */
	public <T> void invokeAsync(String uri, Class<T> forClass,RpcCallback<T> callBack){
		try {
			invokeAsync(new URI(uri),forClass,callBack);
		} catch (URISyntaxException e) {
			callBack.onError(null, e);
		}
	}
	/**
	 * Throws a plain Exception when no RpcService is tracked; otherwise the service's result or
	 * Throwable passes through.
	 */
	public <T> T invoke(URI uri, Class<T> forClass)throws Throwable{
		if(rpcServiceTracker.get()==null){
			throw new Exception("not found rpc service");
		}else{
			return rpcServiceTracker.get().invoke(uri,forClass);
		}
	}

	/**
	 * With no RpcService tracked, nothing runs and the callback is never called. An exception
	 * thrown while starting the call goes to onError with this uri.
	 */
	public <T> void invokeAsync(URI uri, Class<T> forClass,RpcCallback<T> callBack){
		try{
			if(rpcServiceTracker.get()!=null){
				rpcServiceTracker.get().invokeAsync(uri,forClass,callBack);
			}	
		}catch (Exception e) {
			callBack.onError(uri, e);
		}

	}
	/**
	 * Sends the bundle id taken from bundleContext; a bad endpoint string or any binder exception
	 * is printed and dropped.
	 */
	public void bind(BundleContext bundleContext, String endpoint, String serviceName){
		try{
			if(rpcBinderTracker.get()!=null){
				rpcBinderTracker.get().bind(bundleContext.getBundle().getBundleId(), new URI(endpoint), serviceName);
			}	
		}catch (Exception e) {
			e.printStackTrace();
		}

	}
	public void unbind(BundleContext bundleContext, String endpoint, String serviceName){
		try{
			if(rpcBinderTracker.get()!=null){
				rpcBinderTracker.get().unbind(bundleContext.getBundle().getBundleId(), new URI(endpoint), serviceName);
			}	
		}catch (Exception e) {
			e.printStackTrace();
		}

	}
	/**
	 * Same as the String version, but without URI parsing.
	 */
	public void bind(BundleContext bundleContext, URI endpoint, String serviceName){
		try{
			if(rpcBinderTracker.get()!=null){
				rpcBinderTracker.get().bind(bundleContext.getBundle().getBundleId(), endpoint, serviceName);
			}	
		}catch (Exception e) {
			e.printStackTrace();
		}

	}
	public void unbind(BundleContext bundleContext, URI endpoint, String serviceName){
		try{
			if(rpcBinderTracker.get()!=null){
				rpcBinderTracker.get().unbind(bundleContext.getBundle().getBundleId(), endpoint, serviceName);
			}	
		}catch (Exception e) {
			e.printStackTrace();
		}

	}
	/**
	 * Binds by class instead of by name, with the same bundle id and error handling.
	 */
	public void bindType(BundleContext bundleContext, String endpoint, Class<?> serviceType){
		try{
			if(rpcBinderTracker.get()!=null){
				rpcBinderTracker.get().bindType(bundleContext.getBundle().getBundleId(), new URI(endpoint), serviceType);
			}	
		}catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void unbindType(BundleContext bundleContext, String endpoint, Class<?> service){
		try{
			if(rpcBinderTracker.get()!=null){
				rpcBinderTracker.get().unbindType(bundleContext.getBundle().getBundleId(), new URI(endpoint), service);
			}	
		}catch (Exception e) {
			e.printStackTrace();
		}

	}
	public void bindType(BundleContext bundleContext, URI endpoint, Class<?> serviceType){
		try{
			if(rpcBinderTracker.get()!=null){
				rpcBinderTracker.get().bindType(bundleContext.getBundle().getBundleId(), endpoint, serviceType);
			}	
		}catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void unbindType(BundleContext bundleContext, URI endpoint, Class<?> service){
		try{
			if(rpcBinderTracker.get()!=null){
				rpcBinderTracker.get().unbindType(bundleContext.getBundle().getBundleId(), endpoint, service);
			}	
		}catch (Exception e) {
			e.printStackTrace();
		}

	}
	/**
	 * Returns -1 both when no service is tracked and when export throws.
	 */
	public int exportObject(Object object){
		try{
			if(rpcServiceTracker.get()!=null){
				return rpcServiceTracker.get().exportObject(object);
			}	
		}catch (Exception e) {
		}
		return -1;
	}
	/**
	 * Returns null when no service is tracked or the call throws.
	 */
	public Object resolveObject(int handle){
		try{
			if(rpcServiceTracker.get()!=null){
				return rpcServiceTracker.get().resolveObject(handle);
			}	
		}catch (Exception e) {
		}
		return null;
	}
	/**
	 * Has the same fallbacks as resolveObject.
	 */
	public Object lookupObject(int handle){
		try{
			if(rpcServiceTracker.get()!=null){
				return rpcServiceTracker.get().lookupObject(handle);
			}	
		}catch (Exception e) {
		}
		return null;
	}
	/**
	 * Does nothing if no service is tracked or the release throws.
	 */
	public void releaseObject(int handle){
		try{
			if(rpcServiceTracker.get()!=null){
				rpcServiceTracker.get().releaseObject(handle);
			}	
		}catch (Exception e) {
		}
	}

}
