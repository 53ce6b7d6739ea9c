package com.rallevex.piratevideopoker;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.amazon.inapp.purchasing.PurchasingManager;
import com.bradaza.cywjavalib.AmazonInAppBilling;
import com.bradaza.cywjavalib.CYWInAppBilling;
import com.rubyseven.BillingHelper.IabHelper;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

/** Launches the game as Android does, with the native game's callbacks recorded in calls. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {Natives.Billing.class, Natives.Amazon.class, Natives.Misc.class, Natives.Cataboom.class, Natives.W3I.class})
public abstract class AppTest {
	// The same list Natives fills, so tests read native callbacks here.
	public static final List<String> calls = Natives.calls;
	// Copy-on-write because the server's handler threads add to it while the test thread reads.
	protected static final List<String> requests = new CopyOnWriteArrayList<String>();
	// Reply for the next request. resetApp restores the defaults before each test.
	protected static byte[] body = "body".getBytes();
	protected static int status = 200;
	private static HttpServer server;
	private static ExecutorService background;

	@Before
	public void resetApp() {
		calls.clear();
		requests.clear();
		status = 200;
		body = "body".getBytes();
		IabHelper.clearStore();
		PurchasingManager.clearStore();
		// The executor is made first and then handed to every AsyncTask. Since it has one thread,
		// flush can wait for all tasks by queueing an empty task behind them.
		background = Executors.newSingleThreadExecutor();
		ShadowPausedAsyncTask.overrideExecutor(background);
		// A fixed ANDROID_ID, so GetDeviceID gives "device-42".
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "device-42");
		// Static fields would otherwise carry inventories, prices, connections, preferences and
		// flags from one test into the next.
		ReflectionHelpers.setStaticField(CYWInAppBilling.class, "productInventory", null);
		ReflectionHelpers.setStaticField(AmazonInAppBilling.class, "productInventory", null);
		ReflectionHelpers.setStaticField(CYWInAppBilling.class, "priceMap", new HashMap<String, String>());
		ReflectionHelpers.setStaticField(CYWInAppBilling.class, "currencyMap", new HashMap<String, String>());
		ReflectionHelpers.setStaticField(CYWInAppBilling.class, "ConnectionEstablished", false);
		ReflectionHelpers.setStaticField(AmazonInAppBilling.class, "ConnectionEstablished", false);
		ReflectionHelpers.setStaticField(MiscManager.class, "sharedPreferences", null);
		ReflectionHelpers.setStaticField(MiscManager.class, "webviewActive", false);
		ReflectionHelpers.setStaticField(MiscManager.class, "loadCrossPromoView", false);
		ReflectionHelpers.setStaticField(PirateVideoPoker.class, "isAmazonAPP", false);
		ReflectionHelpers.setStaticField(PirateVideoPoker.class, "isLaunchFromNotification", false);
		W3IManager.isOfferDownloaded = false;
	}

	@After
	public void stopServer() {
		// stop(0) closes at once. shutdownNow interrupts tasks still running so they cannot leak
		// into the next test.
		if (server != null)
			server.stop(0);
		server = null;
		background.shutdownNow();
	}

	protected static PirateVideoPoker launch() {
		return launch(new Intent());
	}

	/** Launches the game and lets its push registration end, then forgets what the launch told the game. */
	protected static PirateVideoPoker launch(Intent intent) {
		// setup() runs the lifecycle through resume and makes the activity visible. flush then
		// lets the push registration end, and clearing calls leaves only what later steps report.
		PirateVideoPoker game = Robolectric.buildActivity(PirateVideoPoker.class, intent).setup().get();
		flush();
		calls.clear();
		return game;
	}

	/** Runs what waits on the main thread. */
	protected static void idle() {
		// Runs every task posted to the main looper that is due now.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets the background tasks end, then runs what they left for the main thread. */
	protected static void flush() {
		try {
			// The executor has one thread and runs tasks in order, so this empty task's future
			// completes only after every earlier task. Any exception becomes an AssertionError so
			// the test fails.
			background.submit(new Runnable() {
				public void run() {
				}
			}).get();
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		idle();
	}

	// Messages logged under tag, in the order they were logged.
	protected static List<String> log(String tag) {
		List<String> lines = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
			lines.add(item.msg);
		return lines;
	}

	// True when any message under tag starts with start.
	protected static boolean logged(String tag, String start) {
		for (String line : log(tag))
			if (line.startsWith(start))
				return true;
		return false;
	}

	/** Serves body (or only status, when it is not 200) on 127.0.0.1, recording each request's path and query. */
	protected static void serve(int port) throws IOException {
		// Port 0 picks a free port. A backlog of 0 leaves the system default.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", exchange -> {
			requests.add(exchange.getRequestURI().toString());
			// Android's URLConnection.getContent gives a stream for every type; the JVM's makes an AWT image of image/*.
			exchange.getResponseHeaders().add("Content-Type", "application/octet-stream");
			// For 200 the exact body length is sent. Any other status sends -1, meaning no body.
			exchange.sendResponseHeaders(status, status == 200 ? body.length : -1);
			if (status == 200)
				exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
	}

	protected static String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}
}
