/*
 * Process-wide singleton holding which message status filters are on. setAll turns every specific
 * filter off. Each other setter turns only its own filter on, so several filters can be on at
 * once.
 */
package com.hikvision.gis.fireMsgCustom.domain;

public class MessageFilterEntity {
	private static MessageFilterEntity messageFilterEntity;	//为了只创建一个实例
	private boolean all;
	/**
	 * Initially wait, during and handle are on, and all and noensure are off.
	 */
	private boolean wait = true;
	private boolean during = true;
	private boolean handle = true;
	private boolean noensure;
	
	/**
	 * Creates the instance lazily on the first call. The null test is repeated inside the class
	 * lock so two racing threads cannot both construct one.
	 */
	public static MessageFilterEntity getInstance(){
		if (messageFilterEntity == null){
			synchronized (MessageFilterEntity.class){
				if (messageFilterEntity == null){
					messageFilterEntity = new MessageFilterEntity();
				}
			}
		}
		return messageFilterEntity;
	}
	
	public boolean isAll() {
		return all;
	}
	/**
	 * This is the only method that turns any filter off. It also clears noensure, so afterwards
	 * only isAll returns true.
	 */
	public void setAll() {
		this.all = true;
		this.wait = false;
		this.during = false;
		this.handle = false;
		noensure= false;
	}
	public boolean isWait() {
		return wait;
	}
	/**
	 * These setters turn their own filter on and clear the all flag.
	 */
	public void setWait() {
		this.all = false;
		this.wait = true;
	}
	public boolean isDuring() {
		return during;
	}
	public void setDuring() {
		this.all = false;
		this.during = true;
	}
	public boolean isHandle() {
		return handle;
	}
	public void setHandle() {
		this.all = false;
		this.handle = true;
	}
	public boolean isNoensure() {
		return noensure;
	}
	public void setNoensure() {
		this.all = false;
		this.noensure = true;
	}


}
