package org.zenlavia.Bundle.service;

import org.zenlavia.Bundle.ServiceTracker;
import org.osgi.framework.BundleContext;
import org.osgi.framework.InvalidSyntaxException;
import org.osgi.framework.ServiceEvent;
import org.osgi.framework.ServiceListener;
import org.osgi.framework.ServiceReference;

/**
 * Holds at most one ThemeService, the first one found. getThemeService returns null until one
 * arrives and again after it leaves.
 */
public class ThemeServiceTracker {
	private ServiceTracker<ServiceRegistry> registryTracker=null;
	private ServiceTracker<ConnectionListenerRegistry> connectionTracker=null;
	private BundleContext framework=null;
	private volatile ThemeService themeService=null;
	private ServiceReference reference=null;
	public ThemeServiceTracker(BundleContext framework){
		this.framework=framework;
		registryTracker=new ServiceTracker<ServiceRegistry>(framework, ServiceRegistry.class);
		connectionTracker=new ServiceTracker<ConnectionListenerRegistry>(framework, ConnectionListenerRegistry.class);
		try {
			// The filter expands to (objectclass=org.zenlavia.Bundle.service.ThemeService), so only
			// theme services reach this listener.
			this.framework.addServiceListener(new ServiceListener(){

				@Override
				public void serviceChanged(ServiceEvent event) {
					synchronized(ThemeServiceTracker.this){
					switch(event.getType())
					{
					// a theme service appeared: take the first one
					case 1:
						// While one service is held, later ones are ignored. After a release,
						// nothing is picked up until another arrival event.
						if(reference==null){
							reference=event.getServiceReference();
							themeService = (ThemeService)ThemeServiceTracker.this.framework.getService(reference);
						}
						break;
					// the tracked theme service is going away: release it
					case 4:
						// This compares by identity, so a departing service other than the held
						// one leaves the state untouched.
						if(reference==event.getServiceReference()){
							ThemeServiceTracker.this.framework.ungetService(reference);
							themeService=null;
							reference=null;
						}
						break;
					}
					}
				}
				
			}, String.format("(objectclass=%s)", ThemeService.class.getCanonicalName()));
			synchronized(this){
				if(reference==null){
					ServiceReference existing=this.framework.getServiceReference(ThemeService.class.getName());
					if(existing!=null){
						ThemeService found=(ThemeService)this.framework.getService(existing);
						if(found!=null){
							reference=existing;
							themeService=found;
						}
					}
				}
			}
		} catch (InvalidSyntaxException e) {
			// If registration fails, no theme service is ever tracked and getThemeService stays
			// null.
			e.printStackTrace();
		}
	}
	public ServiceRegistry getRegistry() throws Exception{
		// This may throw if the tracker cannot supply the service.
		return registryTracker.get();
	}
	public ConnectionListenerRegistry getConnectionTracker()throws Exception{
		return connectionTracker.get();
	}
	public ThemeService getThemeService(){
		return themeService;
	}
}
