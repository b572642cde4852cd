package org.zenlavia.app;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.apache.felix.framework.Felix;
import org.osgi.framework.BundleContext;
import org.osgi.framework.Constants;
import org.osgi.framework.launch.Framework;

/**
 * 框架入口: one Felix framework, started on the first getInstance(); its storage is the
 * org.osgi.framework.storage system property, else zenlavia-felix in java.io.tmpdir
 * @ClassName FrameworkFactory
 */
public class FrameworkFactory {
	private static FrameworkFactory instance=null;
	private final Frame frame;

	private FrameworkFactory(){
		Map<String, String> config=new HashMap<String, String>();
		config.put(Constants.FRAMEWORK_STORAGE, System.getProperty(Constants.FRAMEWORK_STORAGE,
				new File(System.getProperty("java.io.tmpdir"), "zenlavia-felix").getPath()));
		config.put(Constants.FRAMEWORK_STORAGE_CLEAN, Constants.FRAMEWORK_STORAGE_CLEAN_ONFIRSTINIT);
		// no URL stream/content handlers are served, so the JVM's URL factories stay untouched
		config.put("felix.service.urlhandlers", "false");
		Framework framework=new Felix(config);
		try {
			framework.start();
		} catch (Exception e) {
			throw new IllegalStateException("framework not started", e);
		}
		frame=new Frame(framework);
	}

	public static synchronized FrameworkFactory getInstance(){
		if(instance==null){
			instance=new FrameworkFactory();
		}
		return instance;
	}

	public Frame getFrame(){
		return frame;
	}

	public static class Frame {
		private final Framework framework;

		Frame(Framework framework){
			this.framework=framework;
		}

		public BundleContext getSystemBundleContext(){
			return framework.getBundleContext();
		}
	}
}
