/*
 * Runs the RPC client, RemoteRef and ThemeServiceTracker against one Felix framework that is
 * started once for the whole class. Each test registers its own services through register(), and
 * @After unregisters them, so tests don't see each other's services. A local RpcService logs every
 * handle operation to calls and answers with the URI path. A local RpcBinder logs every bind call.
 * The tests then compare those logs, in order, with what the library should have sent.
 */
package org.zenlavia.Bundle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.net.URI;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.Constants;
import org.osgi.framework.ServiceRegistration;
import org.zenlavia.Bundle.rpc.RemoteRef;
import org.zenlavia.Bundle.rpc.RpcBinder;
import org.zenlavia.Bundle.rpc.RpcCallback;
import org.zenlavia.Bundle.rpc.RpcClient;
import org.zenlavia.Bundle.rpc.RpcService;
import org.zenlavia.Bundle.service.ThemeService;
import org.zenlavia.Bundle.service.ThemeServiceTracker;
import org.zenlavia.app.FrameworkFactory;

/** The library on the Felix framework FrameworkFactory starts, with the services each test registers. */
public class BundleLibraryTest {
    private static BundleContext framework;
    /**
     * Registrations to undo after the test. A test that unregisters one itself must also remove it
     * from this list.
     */
    private final List<ServiceRegistration<?>> registered = new ArrayList<>();
    /**
     * Ordered log written by the Rpc and binder fakes. JUnit makes a fresh test object per test,
     * so each test starts with it empty.
     */
    private final List<String> calls = new ArrayList<>();

    @BeforeClass
    public static void startFramework() throws Exception {
        // Must be set before the framework is fetched, so Felix keeps its bundle cache in a fresh
        // temporary directory instead of a shared one.
        System.setProperty(Constants.FRAMEWORK_STORAGE, Files.createTempDirectory("felix").toString());
        framework = FrameworkFactory.getInstance().getFrame().getSystemBundleContext();
    }

    @AfterClass
    public static void stopFramework() throws Exception {
        // Stopping the system bundle stops the whole framework.
        framework.getBundle().stop();
    }

    @After
    public void unregister() {
        for (ServiceRegistration<?> r : registered) r.unregister();
    }

    private <T> ServiceRegistration<T> register(Class<T> type, T service) {
        ServiceRegistration<T> r = framework.registerService(type, service, null);
        registered.add(r);
        return r;
    }

    /** An RpcService answering with the URI's path and keeping exported objects by handle. */
    private class Rpc implements RpcService {
        /**
         * Handles start at 1: the first export stores the object under 1 and returns 1.
         */
        private final Map<Integer, Object> objects = new HashMap<>();
        public int exportObject(Object obj) { calls.add("export"); objects.put(objects.size() + 1, obj); return objects.size(); }
        public Object resolveObject(int handle) { calls.add("resolve " + handle); return objects.get(handle); }
        public Object lookupObject(int handle) { calls.add("lookup " + handle); return objects.get(handle); }
        public void releaseObject(int handle) { calls.add("release " + handle); objects.remove(handle); }
        public <T> T invoke(URI uri, Class<T> forClass) { return forClass.cast(uri.getPath()); }
        /**
         * Calls back on the calling thread before returning, so results are in the list as soon as
         * invokeAsync returns.
         */
        public <T> void invokeAsync(URI uri, Class<T> forClass, RpcCallback<T> callBack) { callBack.onResult(uri, invoke(uri, forClass)); }
    }

    private RpcCallback<String> recorder(List<String> out) {
        return new RpcCallback<String>() {
            public void onResult(URI endpoint, String result) { out.add(endpoint + " -> " + result); }
            public void onError(URI endpoint, Throwable error) { out.add(endpoint + " ! " + error.getClass().getSimpleName()); }
        };
    }

    @Test
    public void invokeReturnsTheServiceResultAndFailsWithoutService() throws Throwable {
        try {
            new RpcClient(framework).invoke("rpc://host/none", String.class);
            throw new AssertionError("no exception");
        } catch (Exception e) {
            assertEquals("not found rpc service", e.getMessage());
        }
        register(RpcService.class, new Rpc());
        assertEquals("/weather/today", new RpcClient(framework).invoke("rpc://host/weather/today", String.class));
    }

    @Test
    public void invokeAsyncCallsBackAndReportsABadUri() {
        register(RpcService.class, new Rpc());
        List<String> out = new ArrayList<>();
        RpcClient client = new RpcClient(framework);
        client.invokeAsync("rpc://host/a", String.class, recorder(out));
        // The space makes the URI invalid, so the client reports URISyntaxException to onError
        // with a null endpoint and never reaches the service.
        client.invokeAsync("rpc://bad host", String.class, recorder(out));
        assertEquals(List.of("rpc://host/a -> /a", "null ! URISyntaxException"), out);
    }

    @Test
    public void bindAndUnbindReachTheBinderWithTheCallersBundleId() throws Exception {
        register(RpcBinder.class, new RpcBinder() {
            public void bindType(long id, URI uri, Class by) { calls.add("bindType " + id + " " + uri + " " + by.getSimpleName()); }
            public void bind(long id, URI uri, String name) { calls.add("bind " + id + " " + uri + " " + name); }
            public void unbindType(long id, URI uri, Class cls) { calls.add("unbindType " + id + " " + uri + " " + cls.getSimpleName()); }
            public void unbind(long id, URI uri, String name) { calls.add("unbind " + id + " " + uri + " " + name); }
        });
        // Builds an in-memory jar that holds only a manifest, enough for Felix to install and
        // start a bundle named caller.
        Manifest manifest = new Manifest();
        manifest.getMainAttributes().putValue("Manifest-Version", "1.0");
        manifest.getMainAttributes().putValue(Constants.BUNDLE_MANIFESTVERSION, "2");
        manifest.getMainAttributes().putValue(Constants.BUNDLE_SYMBOLICNAME, "caller");
        ByteArrayOutputStream jar = new ByteArrayOutputStream();
        new JarOutputStream(jar, manifest).close();
        Bundle caller = framework.installBundle("caller", new ByteArrayInputStream(jar.toByteArray()));
        caller.start();
        long id = caller.getBundleId();
        // The system bundle is id 0, so a non-zero id shows the binder gets the caller's bundle id
        // and not the framework's.
        assertNotEquals(0, id);
        RpcClient client = new RpcClient(framework);
        client.bind(caller.getBundleContext(), "rpc://host/a", "weather");
        client.unbind(caller.getBundleContext(), URI.create("rpc://host/a"), "weather");
        client.bindType(caller.getBundleContext(), "rpc://host/b", ThemeService.class);
        client.unbindType(caller.getBundleContext(), "rpc://host/b", ThemeService.class);
        // The bad URI adds no fifth entry, so an invalid address never reaches the binder.
        client.bind(caller.getBundleContext(), "rpc://bad host", "weather");
        assertEquals(List.of("bind " + id + " rpc://host/a weather", "unbind " + id + " rpc://host/a weather",
                "bindType " + id + " rpc://host/b ThemeService", "unbindType " + id + " rpc://host/b ThemeService"), calls);
        caller.uninstall();
    }

    @Test
    public void remoteRefExportsResolvesAndReleases() {
        register(RpcService.class, new Rpc());
        Object shared = new Object();
        // The constructor exports the object and gets handle 1.
        RemoteRef<Object> ref = new RemoteRef<>(shared);
        assertSame(shared, ref.get());
        assertSame(shared, ref.getDirect());
        ref.release();
        assertNull(ref.get());
        // In order: the constructor exports, get resolves, getDirect looks up, and release
        // releases. The last get still resolves handle 1 but gets null, because the object has
        // been released.
        assertEquals(List.of("export", "resolve 1", "lookup 1", "release 1", "resolve 1"), calls);
    }

    @Test
    public void themeTrackerHoldsTheFirstThemeServiceUntilItGoes() {
        ThemeServiceTracker tracker = new ThemeServiceTracker(framework);
        // A tracker made before any ThemeService exists gives null.
        assertNull(tracker.getThemeService());
        ThemeService first = (name, bundleid, packageName, i) -> 1;
        ServiceRegistration<ThemeService> firstReg = register(ThemeService.class, first);
        register(ThemeService.class, (name, bundleid, packageName, i) -> 2);
        // A second registration does not replace the first one the tracker holds.
        assertSame(first, tracker.getThemeService());
        firstReg.unregister();
        // Removed so @After does not unregister it a second time; OSGi throws
        // IllegalStateException on that.
        registered.remove(firstReg);
        // Once the held service goes, the tracker gives null, even though the second service is
        // still registered.
        assertNull(tracker.getThemeService());
    }

    @Test
    public void themeTrackerFindsAThemeServiceRegisteredBeforeIt() {
        ThemeService early = (name, bundleid, packageName, i) -> 3;
        register(ThemeService.class, early);
        // A service registered before the tracker was made is still found.
        assertSame(early, new ThemeServiceTracker(framework).getThemeService());
    }
}
