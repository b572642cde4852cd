/*
 * Runs the app's launcher activity under Robolectric with native graphics and reports what it
 * shows: it follows the chain of activities each screen starts and, if that ends on a TabActivity,
 * builds each tab's child screen as well. start reads the launcher name from the manifest, starts
 * a PlatformServer on loopback and points the device preferences and the update-check host
 * property at it. It then runs the app twice with the same launcher, first with nothing stored and
 * then with a stored login. Each run prints screen names and texts and writes a PNG screenshot;
 * the services both runs started are printed at the end.
 */
package com.hikvision.gis.start;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.hikvision.gis.base.GlobalApplication;
import com.hikvision.gis.base.config.UserInfoStore;
import com.hikvision.gis.stub.server.PlatformServer;

import org.junit.Assert;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowTabHost;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import javax.xml.parsers.DocumentBuilderFactory;

/** What the start command runs (not a test: surefire's patterns leave it out). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartScreen {

	/**
	 * Caps how many recorded starts show follows, so two screens that start each other cannot loop
	 * forever.
	 */
	private static final int MAX_SCREENS = 6;

	@Test
	public void start() throws Exception {
		String launcher = launcherName();
		Class<?> launcherClass;
		try {
			launcherClass = Class.forName(launcher);
		} catch (ClassNotFoundException e) {
			// Start prints an AssertionError's message instead of a stack trace, so this reads as
			// a plain line.
			throw new AssertionError("The launcher " + launcher + " is not in the build yet.");
		}
		// The app on the stand-ins: the platform's HTTP services on loopback behind the server-address
		// setting, the SDK on its default platform data; the first-start guide counts as seen.
		PlatformServer server = new PlatformServer();
		server.start();
		UserInfoStore prefs = GlobalApplication.getInstance().getDevicePrefs();
		prefs.setFirstStart(false);
		// The address is stored as host:port with the server's shared port.
		prefs.setServerIp("127.0.0.1:" + server.sharedPort());
		// the update check's app store is the platform too (the xutils stand-in's http.host setting)
		System.setProperty("http.host.www.app-store.example", "https://127.0.0.1:" + server.sharedPort());
		// Nothing stored: the start runs to the login screen.
		show(launcherClass, "start-login.png");
		// The login the default platform data stores for its first user (stubs/src/main/resources/vms/platform.json),
		// as a session login leaves it: the start logs in by itself and opens the tab screen.
		prefs.setLogined(true);
		prefs.setUsername("admin");
		prefs.setPassword("");
		prefs.setAutoLoginSessionId("auto-admin-0001");
		show(launcherClass, "start-screen.png");
		// what the login started beside the screens (Robolectric records services and starts none)
		for (Intent service; (service = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
			System.out.println("Service started: " + service.getComponent().getClassName());
		}
		server.stop();
	}

	/**
	 * Builds the launcher, then on each round settles pending work and, if the current screen
	 * recorded a started activity, builds that one from its Intent; a launcher that starts login,
	 * which starts the tab screen, prints three Screen lines.
	 */
	private static void show(Class<?> launcherClass, String shotName) throws Exception {
		Activity activity = Robolectric.buildActivity(launcherClass.asSubclass(Activity.class)).setup().get();
		for (int i = 0; i < MAX_SCREENS; i++) {
			settle();
			System.out.println("Screen: " + activity.getClass().getName());
			Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
			// An implicit Intent has no component to build, so the chain stops on the screen that
			// sent it.
			if (next == null || next.getComponent() == null) {
				break;
			}
			Class<?> nextClass;
			try {
				nextClass = Class.forName(next.getComponent().getClassName());
			} catch (ClassNotFoundException e) {
				// A started class missing from the classpath also ends the chain, keeping the last
				// screen that was built.
				System.out.println("Starts " + next.getComponent().getClassName() + ", which is not in the build yet.");
				break;
			}
			activity = Robolectric.buildActivity(nextClass.asSubclass(Activity.class), next).setup().get();
		}
		if (activity instanceof TabActivity) {
			// Robolectric's TabHost keeps the tabs' specs and starts no child screen: list the tabs and show the
			// current one's screen.
			TabHost tabHost = ((TabActivity) activity).getTabHost();
			ShadowTabHost tabs = Shadows.shadowOf(tabHost);
			System.out.println("Tabs:");
			// Tags are tried in a fixed order; one the host did not add has no spec and is
			// skipped, and the current tab is marked with an asterisk.
			for (String tag : new String[] {"map", "resource", "message", "upload", "app", "more"}) {
				TabHost.TabSpec spec = tabs.getSpecByTag(tag);
				if (spec != null) {
					View indicator = Shadows.shadowOf(spec).getIndicatorAsView();
					System.out.print(tag.equals(tabHost.getCurrentTabTag()) ? "  * " : "    ");
					printTexts(indicator);
				}
			}
			// each tab's screen, started as the tab host's child; the current one is shown last
			for (String tag : new String[] {"resource", "message", "upload", "app", "more", tabHost.getCurrentTabTag()}) {
				TabHost.TabSpec spec = tabs.getSpecByTag(tag);
				if (spec == null) {
					continue;
				}
				Intent content = Shadows.shadowOf(spec).getContentAsIntent();
				ActivityController<? extends Activity> child = Robolectric.buildActivity(Class.forName(
						content.getComponent().getClassName()).asSubclass(Activity.class), content);
				// The parent is set before setup so the child's getParent() returns the tab
				// activity from its first lifecycle call.
				Shadows.shadowOf(child.get()).setParent(activity);
				child.setup();
				settle();
				if (tag.equals(tabHost.getCurrentTabTag())) {
					System.out.println("Screen (current tab): " + child.get().getClass().getName());
					activity = child.get();
				} else {
					System.out.println("Tab " + tag + ": " + child.get().getClass().getName() + ", texts:");
					printTexts(child.get().getWindow().getDecorView());
				}
			}
		}
		View root = activity.getWindow().getDecorView();
		File shot = screenshot(root, shotName);
		System.out.println("Screenshot: " + shot.getPath());
		System.out.println("Texts on screen:");
		printTexts(root);
	}

	/**
	 * Twenty rounds of running main-looper and UI tasks, delayed ones included, with 50 ms sleeps
	 * give background threads about a second to post results; an interrupt ends it early.
	 */
	private static void settle() {
		for (int i = 0; i < 20; i++) {
			ShadowLooper.idleMainLooper();
			ShadowLooper.runUiThreadTasksIncludingDelayedTasks();
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	/**
	 * Returns the first activity in the manifest, relative to the working directory, with a
	 * LAUNCHER category anywhere below it; a name beginning with a dot gets the package prepended,
	 * so .ui.Main in package a.b becomes a.b.ui.Main.
	 */
	private static String launcherName() throws Exception {
		File manifest = new File("src/main/AndroidManifest.xml");
		Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(manifest).getDocumentElement();
		String pkg = root.getAttribute("package");
		NodeList activities = root.getElementsByTagName("activity");
		for (int i = 0; i < activities.getLength(); i++) {
			Element activity = (Element) activities.item(i);
			NodeList categories = activity.getElementsByTagName("category");
			for (int j = 0; j < categories.getLength(); j++) {
				String category = ((Element) categories.item(j)).getAttribute("android:name");
				if ("android.intent.category.LAUNCHER".equals(category)) {
					String name = activity.getAttribute("android:name");
					return name.startsWith(".") ? pkg + name : name;
				}
			}
		}
		// Assert.fail throws, so the return after it only satisfies the compiler.
		Assert.fail("The manifest declares no launcher activity.");
		return null;
	}

	private static File screenshot(View root, String name) throws Exception {
		// A view not yet laid out reports size 0, and createBitmap rejects zero sizes, so 320 by
		// 480 is used instead.
		int width = root.getWidth() > 0 ? root.getWidth() : 320;
		int height = root.getHeight() > 0 ? root.getHeight() : 480;
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The directory is the start.target property, set by Start from its first argument, else
		// target; it must already exist.
		File file = new File(System.getProperty("start.target", "target"), name);
		try (OutputStream out = new FileOutputStream(file)) {
			// PNG is lossless, so the quality argument of 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}

	/**
	 * Walks the tree depth-first printing each non-empty TextView text indented; a view that is
	 * not VISIBLE is skipped together with all its children.
	 */
	private static void printTexts(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			if (text != null && text.length() > 0) {
				System.out.println("  " + text);
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				printTexts(group.getChildAt(i));
			}
		}
	}
}
