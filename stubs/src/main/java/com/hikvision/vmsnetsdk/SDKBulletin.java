// Plain stand-in for the video platform SDK: a bulletin (message) of the platform.
package com.hikvision.vmsnetsdk;

import java.io.Serializable;

public class SDKBulletin implements Serializable {
	private static final long serialVersionUID = 1L;
	String id, type, typeDescribe, title;
	long createTime;
	boolean checked;

	public String getId() { return id; }
	public void setId(String id) { this.id = id; }
	public String getType() { return type; }
	public void setType(String type) { this.type = type; }
	public String getTypeDescribe() { return typeDescribe; }
	public void setTypeDescribe(String typeDescribe) { this.typeDescribe = typeDescribe; }
	public String getTitle() { return title; }
	public void setTitle(String title) { this.title = title; }
	public long getCreateTime() { return createTime; }
	public void setCreateTime(long createTime) { this.createTime = createTime; }
	public boolean isChecked() { return checked; }
	public void setChecked(boolean checked) { this.checked = checked; }
}
