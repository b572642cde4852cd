// Plain stand-in for the video platform SDK: the KMS (file store) access token.
package com.hikvision.vmsnetsdk.netLayer.mag.kms;

public class KmsInfo {
	private final String kmsToken;

	public KmsInfo(String kmsToken) { this.kmsToken = kmsToken; }

	public String getKmsToken() { return kmsToken; }
}
