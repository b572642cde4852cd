/*
 * Runs RiverDetectionApi, a SOAP client, against a JDK HttpServer on loopback. The server records
 * each SOAPAction header and body and returns whatever reply holds. One test checks the parsed
 * result and the namespaced method and parameters sent; the other stops the server to reach the
 * error callback.
 */
package com.hikvision.gis.net;

import static org.junit.Assert.assertEquals;

import com.hikvision.gis.base.GlobalApplication;
import com.hikvision.gis.domain.RiverPemsResult;
import com.hikvision.gis.fireMsg.api.TypedAction;
import com.hikvision.gis.fireMsg.remote.RiverDetectionApi;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/** The platform's SOAP service through a ServiceRequest subclass, against a server on loopback. */
@RunWith(RobolectricTestRunner.class)
public class ServiceRequestTest {
    /**
     * Namespace of the method, its parameters and the SOAPAction prefix.
     */
    private static final String NS = "http://impl.ws.energy.hikvision.com";
    private HttpServer server;
    /**
     * Filled by the handler thread, one entry per request, and read by the test after the call.
     */
    private final List<String> actions = new ArrayList<>();
    private final List<String> bodies = new ArrayList<>();
    /**
     * Set by each test before its call; an empty reply is sent if none is set.
     */
    private String reply = "";

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, and the chosen port is then written into the
        // server address.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/ffpms/services/ClientService", exchange -> {
            actions.add(exchange.getRequestHeaders().getFirst("SOAPAction"));
            bodies.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            byte[] out = reply.getBytes(StandardCharsets.UTF_8);
            // The length must match the body bytes exactly, so it is taken from out.
            exchange.sendResponseHeaders(200, out.length);
            exchange.getResponseBody().write(out);
            exchange.close();
        });
        server.start();
        // Requests are built from this host:port setting, so they go to the loopback server.
        GlobalApplication.getInstance().getDevicePrefs().setServerIp("127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /** {result, error message} of one ifUserWithRiverDection call. */
    private Object[] askRiverPermission() {
        // Slot 0 takes the result and slot 1 the error. The array is read as soon as invokeTyped
        // returns, so the callback must already have run by then.
        final Object[] out = new Object[2];
        new RiverDetectionApi().invokeTyped("u1", "t1", RiverPemsResult.class,
                new TypedAction.TypedCallback<RiverPemsResult>() {
                    public void onSuccess(RiverPemsResult result) {
                        out[0] = result;
                    }

                    public void onError(String err) {
                        out[1] = err;
                    }
                });
        return out;
    }

    @Test
    public void callSendsMethodAndParamsAndParsesTheReply() throws Exception {
        // The result XML sits escaped as text inside ns:return and is parsed into RiverPemsResult
        // from the permit and result_code attributes.
        reply = "<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\"><s:Body>"
                + "<ns:ifUserWithRiverDectionResponse xmlns:ns=\"" + NS + "\"><ns:return>"
                + "&lt;r&gt;&lt;result permit=\"true\" result_code=\"0\"/&gt;&lt;/r&gt;"
                + "</ns:return></ns:ifUserWithRiverDectionResponse></s:Body></s:Envelope>";
        RiverPemsResult result = (RiverPemsResult) askRiverPermission()[0];

        assertEquals("true", result.getResult().getPermit());
        assertEquals("0", result.getResult().getResult_code());
        // The SOAPAction header is the namespace and the method name joined with no separator and
        // wrapped in quotes.
        assertEquals("\"" + NS + "ifUserWithRiverDection\"", actions.get(0));
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // Namespace awareness is needed for getElementsByTagNameNS to match the method and
        // parameter elements.
        factory.setNamespaceAware(true);
        Document request = factory.newDocumentBuilder()
                .parse(new ByteArrayInputStream(bodies.get(0).getBytes(StandardCharsets.UTF_8)));
        Element method = (Element) request.getElementsByTagNameNS(NS, "ifUserWithRiverDection").item(0);
        // Each argument is sent as a child element, in the service namespace, of the method
        // element.
        assertEquals("u1", method.getElementsByTagNameNS(NS, "userName").item(0).getTextContent());
        assertEquals("t1", method.getElementsByTagNameNS(NS, "token").item(0).getTextContent());
    }

    @Test
    public void unreachableHostReachesTheFailureCallback() {
        // With the server stopped the connection fails, and the error callback gets the fixed
        // retry message.
        server.stop(0);
        assertEquals("请求失败，请重试...", askRiverPermission()[1]);
    }
}
