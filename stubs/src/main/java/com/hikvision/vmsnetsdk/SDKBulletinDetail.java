// Plain stand-in for the video platform SDK: a bulletin with its content.
package com.hikvision.vmsnetsdk;

public class SDKBulletinDetail extends SDKBulletin {
	private static final long serialVersionUID = 1L;
	String content;

	public String getContent() { return content; }
	public void setContent(String content) { this.content = content; }
}
