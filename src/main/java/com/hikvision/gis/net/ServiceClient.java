package com.hikvision.gis.net;

import com.hikvision.gis.log.LogUtil;
import com.hikvision.gis.net.parser.ResponseParser;
import com.hikvision.gis.util.TcpConnection;

import java.io.IOException;

import org.b.a.m;
import org.b.a.o;
import org.xmlpull.v1.XmlPullParserException;

public class ServiceClient {

    public static <T> T request(String url, String action, m request, ResponseParser<T> parser) throws IOException, XmlPullParserException {
        o envelope = new o(110);
        envelope.m = request;
        envelope.D = true;
        envelope.a((Object) request);

        TcpConnection connection = new TcpConnection(url, 20000);
        connection.keepAlive = false;
        connection.send(action, envelope);
        String result = envelope.b().toString();
        LogUtil.writeLog(result);
        return parser != null ? parser.parse(result) : null;
    }
}
