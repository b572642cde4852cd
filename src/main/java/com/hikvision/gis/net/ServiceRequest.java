/*
 * Base for SOAP calls: subclasses fill params, then request builds a SoapObject from them, derives
 * the endpoint URL and SOAP action from host and method name, and hands everything to
 * RequestExecutor.
 */
package com.hikvision.gis.net;

import com.hikvision.gis.net.parser.ResponseParser;
import com.hikvision.gis.util.ServerUtil;

import java.util.LinkedHashMap;
import java.util.Map;

import org.ksoap2.serialization.SoapObject;

public abstract class ServiceRequest {

    private RequestExecutor executor;
    protected Map<String, Object> params;

    public ServiceRequest() {
        executor = new RequestExecutor();
        // Insertion order is kept, so properties reach the SOAP body in the order subclasses added
        // them.
        params = new LinkedHashMap<String, Object>();
    }

    protected void request(String host, String methodName, Callback callback, ResponseParser parser) {
        String url = "http://" + host + "/ffpms/services/ClientService";
        // No separator is inserted between the namespace and the method name.
        String action = "http://impl.ws.energy.hikvision.com" + methodName;

        SoapObject p = buildRequest(methodName);
        executor.execute(url, action, callback, p, parser);
    }

    protected String getUserName() {
    	return ServerUtil.getServerAddress();
    }

    /**
     * 构建请求消息
     */
    private SoapObject buildRequest(String methodName) {
        SoapObject request = new SoapObject("http://impl.ws.energy.hikvision.com", methodName);
        for (Map.Entry<String, Object> param : params.entrySet()) {
            request.addProperty(param.getKey(), param.getValue());
        }
        return request;
    }
}
