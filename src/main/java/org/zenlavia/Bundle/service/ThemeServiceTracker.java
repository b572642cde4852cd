package org.zenlavia.Bundle.service;

import org.zenlavia.Bundle.ServiceTracker;
import org.d.a.f_2;
import org.d.a.o;
import org.d.a.r;
import org.d.a.t;
import org.d.a.w;

/**
 * Holds at most one ThemeService, the first one announced. getThemeService returns null until one
 * arrives and again after it leaves.
 */
public class ThemeServiceTracker {
	private ServiceTracker<ServiceRegistry> registryTracker=null;
	private ServiceTracker<ConnectionListenerRegistry> connectionTracker=null;
	private f_2 framework=null;
	private ThemeService themeService=null;
	private w reference=null;
	public ThemeServiceTracker(f_2 framework){
		this.framework=framework;
		registryTracker=new ServiceTracker<ServiceRegistry>(framework, ServiceRegistry.class);
		connectionTracker=new ServiceTracker<ConnectionListenerRegistry>(framework, ConnectionListenerRegistry.class);
		try {
			// The filter expands to (objectclass=org.zenlavia.Bundle.service.ThemeService), so only
			// theme services reach this listener.
			this.framework.a(new t(){

				@Override
				public void a(r event) {
					switch(event.b())
					{
					// a theme service appeared: take the first one
					case 1:
						// While one service is held, later ones are ignored. After a release,
						// nothing is picked up until another arrival event.
						if(reference==null){
							reference=event.a();
							themeService = (ThemeService)ThemeServiceTracker.this.framework.a(reference);
						}
						break;
					// the tracked theme service is going away: release it
					case 4:
						// This compares by identity, so a departing service other than the held
						// one leaves the state untouched.
						if(reference==event.a()){
							ThemeServiceTracker.this.framework.b(reference);
							themeService=null;
							reference=null;
						}
						break;
					}
				}
				
			}, String.format("(objectclass=%s)", ThemeService.class.getCanonicalName()));
		} catch (o e) {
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
