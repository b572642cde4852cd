// Plain stand-in for the video platform SDK: result code and description of a request.
package com.hikvision.vmsnetsdk.netLayer.msp.checkupdate;

public class RequestResult {
	private int resultCode;
	private String resultDesc;

	public int getResultCode() { return resultCode; }
	public void setResultCode(int resultCode) { this.resultCode = resultCode; }
	public void setResultDesrc(String resultDesc) { this.resultDesc = resultDesc; }
}
