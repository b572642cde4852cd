package com.hikvision.gis.net;

import com.hikvision.gis.net.parser.ResponseParser;
import com.hikvision.gis.util.ServerUtil;

import java.util.LinkedHashMap;
import java.util.Map;

import org.b.a.m;

public abstract class ServiceRequest {

    private RequestExecutor executor;
    protected Map<String, Object> params;

    public ServiceRequest() {
        executor = new RequestExecutor();
        params = new LinkedHashMap<String, Object>();
    }

    protected void send(String host, String methodName, Callback callback, ResponseParser parser) {
        String url = "http://" + host + "/ffpms/services/ClientService";
        String action = "http://impl.ws.energy.hikvision.com" + methodName;

        m p = buildRequest(methodName);
        executor.execute(url, action, callback, p, parser);
    }

    protected String getUserName() {
    	return ServerUtil.getServerAddress();
    }

    /**
     * 构建请求消息
     */
    private m buildRequest(String methodName) {
        m request = new m("http://impl.ws.energy.hikvision.com", methodName);
        for (Map.Entry<String, Object> param : params.entrySet()) {
            request.c(param.getKey(), param.getValue());
        }
        return request;
    }
}
