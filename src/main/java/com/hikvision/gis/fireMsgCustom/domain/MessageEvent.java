package com.hikvision.gis.fireMsgCustom.domain;

import com.hikvision.gis.domain.FireMessageResult.FireDescrible;

/**
 * EventBus message between the fire screens. message names what to reload
 * ("notifymessagelist", "notifyfiredetails", "notifyfeedbackdetails"); the alarm and its list
 * position go along when a list row changed.
 */
public class MessageEvent {
	private String message;
	private FireDescrible fireDescrible;
	private int position;

	public MessageEvent(String message) {
		this.message = message;
	}

	public String getMessage() {
		return message;
	}

	public FireDescrible getFireDescrible() {
		return fireDescrible;
	}

	public void setFireDescrible(FireDescrible fireDescrible) {
		this.fireDescrible = fireDescrible;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}
}
