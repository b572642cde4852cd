/*
 * Asks the ifUserWithRiverDection service whether a user has river detection, sending userName and
 * token and parsing the XML reply as the caller's class. The request starts as soon as invokeTyped
 * is called. The callback receives the parsed reply through onSuccess, or the request error text
 * through onError.
 */
package com.hikvision.gis.fireMsg.remote;

import com.hikvision.gis.domain.FireMessageResult;
import com.hikvision.gis.fireMsg.api.TypedAction;
import com.hikvision.gis.net.Callback;
import com.hikvision.gis.net.ServiceRequest;
import com.hikvision.gis.net.parser.impl.XmlResponseParser;

/**
 *河道检测权限接口
 * */
public class RiverDetectionApi extends ServiceRequest implements TypedAction {

	@Override
	public void invokeTyped(String username,final String token, Class cls,
			final TypedAction.TypedCallback callback) {
		params.put("userName", username);
		params.put("token", token);
		XmlResponseParser xmlParser = new XmlResponseParser(cls);
		// Unlike the XML alarm APIs, the reply is passed on without checking any code, so the
		// callback must interpret it.
		request(getUserName(), "ifUserWithRiverDection", new Callback() {
			@Override
			public void onSuccess(Object response) {
				callback.onSuccess(response);
				
			}
			
			@Override
			public void buildRequest(String errormsg) {
				callback.onError(errormsg);
				
			}
		}, xmlParser);
	}
	
	private FireMessageResult buildRequest(String errormsg) {
		FireMessageResult fireMessageResult = new FireMessageResult();
		FireMessageResult.FireResult result = new FireMessageResult.FireResult();
		result.setResult_code("-1");
		result.setMessage(errormsg);
		fireMessageResult.setResult(result);
		return fireMessageResult;
	}
}
