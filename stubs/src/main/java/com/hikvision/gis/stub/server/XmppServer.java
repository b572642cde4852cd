/*
 * Stand-in for the platform's XMPP push server, which can't be had here (Apache Vysper knows only SASL, while
 * the app's smack 3.1.0 client logs in without SASL, by jabber:iq:auth). It listens on 127.0.0.1 and speaks
 * the part of XMPP the push client uses: stream header and features, STARTTLS (the key of the given TLS
 * context), jabber:iq:auth login of a known user (a device id the push registration handed out, compared
 * ignoring case as XMPP node names are; others get error 401), an empty answer to any other IQ get, and
 * push(): a notification IQ (androidpn:iq:notification: id, apiKey, message, ext) to each session of a user.
 */
package com.hikvision.gis.stub.server;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

public class XmppServer {

    private static final String DOMAIN = "127.0.0.1";
    private static final Pattern TAG = Pattern.compile("<([\\w:]+)[^>]*?(/?)>", Pattern.DOTALL);
    private final SSLContext tls;
    private final Predicate<String> users;
    private final List<Session> sessions = new CopyOnWriteArrayList<>();
    private ServerSocket server;
    private int ids;

    public XmppServer(SSLContext tls, Predicate<String> users) {
        this.tls = tls;
        this.users = users;
    }

    public synchronized int start() throws IOException {
        server = new ServerSocket(0, 50, InetAddress.getByName(DOMAIN));
        Thread t = new Thread(() -> {
            while (!server.isClosed()) {
                try {
                    Session s = new Session(server.accept());
                    sessions.add(s);
                    new Thread(s, "xmpp-session").start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "xmpp-accept");
        t.setDaemon(true);
        t.start();
        return server.getLocalPort();
    }

    public synchronized void stop() {
        try {
            server.close();
        } catch (IOException ignored) {
        }
        for (Session s : sessions) {
            s.close();
        }
    }

    /** True while a session of the user is logged in. */
    public boolean isOnline(String user) {
        for (Session s : sessions) {
            if (user.equalsIgnoreCase(s.user)) return true;
        }
        return false;
    }

    /** Sends a notification IQ to each session of the user; the count of sessions reached. */
    public int push(String user, String id, String apiKey, String message, String ext) {
        int n = 0;
        for (Session s : sessions) {
            if (user.equalsIgnoreCase(s.user) && s.send("<iq type=\"set\" id=\"push" + (++ids) + "\" to=\"" + user + "@" + DOMAIN
                    + "/" + s.resource + "\"><notification xmlns=\"androidpn:iq:notification\"><id>" + esc(id)
                    + "</id><apiKey>" + esc(apiKey) + "</apiKey><message>" + esc(message) + "</message><ext>" + esc(ext)
                    + "</ext></notification></iq>")) n++;
        }
        return n;
    }

    private static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static String text(String xml, String name) {
        Matcher m = Pattern.compile("<" + name + ">([^<]*)</" + name + ">").matcher(xml);
        return m.find() ? m.group(1) : "";
    }

    private class Session implements Runnable {
        private Socket socket;
        private InputStream in;
        private OutputStream out;
        private boolean secure;
        volatile String user;
        String resource;

        Session(Socket socket) throws IOException {
            this.socket = socket;
            in = socket.getInputStream();
            out = socket.getOutputStream();
        }

        synchronized boolean send(String xml) {
            try {
                out.write(xml.getBytes(StandardCharsets.UTF_8));
                out.flush();
                return true;
            } catch (IOException e) {
                return false;
            }
        }

        void close() {
            user = null;
            sessions.remove(this);
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }

        public void run() {
            StringBuilder buf = new StringBuilder();
            byte[] b = new byte[4096];
            try {
                int n;
                while ((n = in.read(b)) > 0) {
                    buf.append(new String(b, 0, n, StandardCharsets.UTF_8));
                    String stanza;
                    while ((stanza = next(buf)) != null) {
                        if (!handle(stanza)) {
                            buf.setLength(0);
                            break;
                        }
                    }
                }
            } catch (IOException ignored) {
            }
            close();
        }

        /** Takes the next whole element (or stream header) off the buffer; null while incomplete. */
        private String next(StringBuilder buf) {
            int start = buf.indexOf("<");
            if (start < 0) return null;
            if (buf.indexOf("<?", start) == start) {
                int end = buf.indexOf("?>", start);
                if (end < 0) return null;
                buf.delete(0, end + 2);
                return next(buf);
            }
            Matcher m = TAG.matcher(buf);
            int end = buf.indexOf(">", start) + 1;
            if (buf.indexOf("</", start) == start) {
                if (end == 0) return null;
            } else if (!m.find(start) || m.start() != start) {
                return null;
            } else if (!m.group(1).equals("stream:stream") && m.group(2).isEmpty()) {
                String name = m.group(1);
                int close = buf.indexOf("</" + name + ">", m.end());
                if (close < 0) return null;
                end = close + name.length() + 3;
            } else {
                end = m.end();
            }
            String s = buf.substring(start, end);
            buf.delete(0, end);
            return s;
        }

        /** Answers one element; false when the stream changed (TLS), so buffered bytes are dropped. */
        private boolean handle(String s) throws IOException {
            if (s.startsWith("<stream:stream")) {
                send("<?xml version='1.0' encoding='UTF-8'?><stream:stream xmlns='jabber:client' xmlns:stream="
                        + "'http://etherx.jabber.org/streams' from='" + DOMAIN + "' id='s" + hashCode() + "' version='1.0'>"
                        + "<stream:features>" + (secure ? "<auth xmlns='http://jabber.org/features/iq-auth'/>"
                        : "<starttls xmlns='urn:ietf:params:xml:ns:xmpp-tls'><required/></starttls>") + "</stream:features>");
            } else if (s.startsWith("<starttls")) {
                send("<proceed xmlns='urn:ietf:params:xml:ns:xmpp-tls'/>");
                SSLSocket ssl = (SSLSocket) tls.getSocketFactory().createSocket(socket, DOMAIN, socket.getPort(), true);
                ssl.setUseClientMode(false);
                ssl.startHandshake();
                socket = ssl;
                in = ssl.getInputStream();
                out = ssl.getOutputStream();
                secure = true;
                return false;
            } else if (s.startsWith("</stream:stream")) {
                send("</stream:stream>");
                close();
            } else if (s.startsWith("<iq")) {
                Matcher id = Pattern.compile("id=[\"']([^\"']*)").matcher(s);
                String head = "<iq id='" + (id.find() ? id.group(1) : "") + "' ";
                boolean get = s.matches("(?s)<iq[^>]*type=[\"']get.*");
                if (s.contains("jabber:iq:auth") && get) {
                    send(head + "type='result'><query xmlns='jabber:iq:auth'><username/><password/><resource/></query></iq>");
                } else if (s.contains("jabber:iq:auth")) {
                    String name = text(s, "username");
                    // Only the username is tested here: the password or digest of a jabber:iq:auth
                    // login is never read, whereas XEP-0078 has the server check those
                    // credentials, so any password logs in a known user once TLS is up.
                    if (secure && users.test(name)) {
                        user = name;
                        resource = text(s, "resource");
                        send(head + "type='result'/>");
                    } else {
                        send(head + "type='error'><error code='401' type='auth'><not-authorized "
                                + "xmlns='urn:ietf:params:xml:ns:xmpp-stanzas'/></error></iq>");
                    }
                } else if (get) {
                    // An IQ get of any other namespace gets an empty result, and an IQ set other
                    // than auth gets no answer at all; RFC 6120 instead requires a reply to every
                    // get or set, with a service-unavailable error where the server does not
                    // support it.
                    send(head + "type='result'/>");
                }
            }
            return true;
        }
    }
}
