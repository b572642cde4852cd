/*
 * Registers this device for push notifications and keeps its push connection up. It chooses one of
 * two paths: a PushClient link when the platform is new and servInfo is not internet, and
 * otherwise an XMPP connection through Smack that needs a token, a server address and a login.
 * Work runs as Runnables passed to addTask, which hands them to the service's worker or parks them
 * in pendingTasks. On success a task calls runNextTask to move the queue on, and on failure it
 * usually calls startReconnectThread instead. A user logout skips the queue: it cancels the
 * worker, empties pendingTasks and runs its teardown on a new thread. Server settings are read
 * from SharedPreferences in the constructor and written back after a successful registration.
 */
package com.hikvision.gis.androidpn;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.dalsabex.mcrsdk.push.PushClient;
import com.hikvision.gis.base.GlobalApplication;
import com.hikvision.gis.base.config.ServiceInfoStore;
import com.hikvision.gis.base.config.UserInfoStore;
import com.hikvision.gis.base.util.Logger;
import com.hikvision.gis.base.util.SystemUtils;
import com.hikvision.gis.more.callback.MoreActionListener;
import com.hikvision.gis.util.LogUtil;
import com.hikvision.vmsnetsdk.ServInfo;
import com.hikvision.vmsnetsdk.VMSNetSDK;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.provider.ProviderManager;

public class XmppManager
{
	private static final String TAG = "XmppManager";

	/**
	 * The owning service: it supplies the worker, the counter, servInfo and the preferences, and
	 * getContext returns it.
	 */
	private NotificationService notificationService = null;

	private PushRegistrar authHelper = null;

	private TaskSubmitter taskExecutor = null;

	/**
	 * Counter from the service, raised when addTask starts and lowered after queuing or
	 * submitting, and never lowered below zero; a logout drains it to zero.
	 */
	private ReferenceCounter taskQueue = null;

	/**
	 * Tasks waiting to run, in FIFO order; this list is also the lock that guards taskRunning.
	 */
	private List<Runnable> pendingTasks = null;

	private ReconnectionThread reconnectThread = null;

	private XMPPConnection xmppConnection = null;

	// Listeners,获取asmack连接状态
	private XmppConnectionListener connectionListener = null;

	private NotificationPacketListener packetListener = null;

	private Handler handler = null;

	/**
	 * True from the moment a task is handed to the worker until runNextTask is next called.
	 */
	private boolean taskRunning = false;

	// Xapp & ASMack Server Config
	private XappAddress serverConfig = null;

	// Login & Register
	private String username = "";
	/**
	 * Going by the constructor, username holds the stored server IP, appKey the stored user name,
	 * appSecret the password and deviceToken the stored device id.
	 */
	private String appKey = "";
	private String appSecret = "";
	private String macAddress = "";
	/**
	 * Set to the app version name in the constructor, and sent as the device id when registering
	 * at the push server.
	 */
	private String deviceId = "";
	private String deviceToken = null;

	// 推送服务器地址
	private String pushServerIp = "";
	/**
	 * Default used when no "push_server_port" preference is stored.
	 */
	private int pushServerPort = 8443;

	// persist config
	private SharedPreferences preferences = null;

	private VMSNetSDK vmsNetSdk = null;

	private ServInfo servInfo;

	private static final String LOGIN_RESOURCE = "SYS";

	/**
	 * Static, so it is shared by every XmppManager in the process.
	 */
	private static boolean isUserLogout = false;

	private MoreActionListener loginCallback;

	private int lineId = -1;

	public Context getContext()
	{
		return notificationService;
	}

	/**
	 * If getDevicePrefs returns null, the login fields keep their initial values, and serverConfig
	 * keeps whatever XappAddress starts with instead of the stored host and port.
	 */
	public XmppManager(NotificationService service)
	{
		notificationService = service;
		taskExecutor = service.getWorker();
		taskQueue = service.getPingManager();
		serverConfig = new XappAddress();
		this.servInfo = service.getServInfo();
		preferences = notificationService.getSharedPreferences("sharePreferencesName",
				Context.MODE_PRIVATE);
		// 设置登录信息
		UserInfoStore userInfo = GlobalApplication.getInstance().getDevicePrefs();
		if (userInfo != null)
		{
			macAddress = userInfo.getMacAddr();
			username = userInfo.getServerIp();
			appKey = userInfo.getUsername();
			appSecret = userInfo.getPassword();
			deviceToken = userInfo.getDeviceId();
			pushServerIp = preferences.getString("push_server_ip", "");
			pushServerPort = preferences.getInt("push_server_port", 8443);
			serverConfig.host = preferences.getString("XMPP_HOST", "");
			// 5222 is the default when no XMPP port has been saved.
			serverConfig.port = preferences.getInt("XMPP_PORT", 5222);
			lineId = preferences.getInt("lineId", -1);
		}
		deviceId = SystemUtils.getAppVersionName(service);

		connectionListener = new XmppConnectionListener(this);
		packetListener = new NotificationPacketListener(this);
		handler = new Handler();
		pendingTasks = new ArrayList<Runnable>();
		// Created here but not started; startReconnectThread starts it.
		reconnectThread = new ReconnectionThread(this);

		authHelper = PushRegistrar.getInstance(GlobalApplication.getInstance());

		vmsNetSdk = VMSNetSDK.getInstance();

	}

	/**
	 * servInfo is read again here because the register, connect and login tasks pick their path
	 * from it.
	 */
	public void connect()
	{
		Logger.debug(TAG, "connect()...");
		if (notificationService != null)
		{
			this.servInfo = notificationService.getServInfo();
		}
		submitLoginTask();
	}

	public void setLoginCallback(MoreActionListener callback)
	{
		this.loginCallback = callback;
	}

	public void disconnect(boolean userlogout)
	{
		Logger.debug(TAG, "disconnect()...");
		if (userlogout)
		{
			// Set before the terminate task is queued. While it is true, addTask parks new
			// non-logout tasks in pendingTasks. The terminate task resets it at the end.
			isUserLogout = true;
		}
		terminatePersistentConnection(userlogout);
	}

	/**
	 * Passing userlogout on to addTask means a logout runs at once on its own thread, while any
	 * other teardown waits its turn in the queue.
	 */
	public void terminatePersistentConnection(final boolean userlogout)
	{
		Logger.debug(TAG, "terminatePersistentConnection()...");
		final XmppManager manager = this;
		addTask(new Runnable()
		{
			@Override
			public void run()
			{
				if (null != vmsNetSdk && null != manager)
				{
					// On the new platform the session is first logged out with reLogoutMag; the
					// PushClient path then shuts that library down, and the internet path closes
					// the XMPP connection if it is open.
					if (vmsNetSdk.isPlatformNew())
					{
						// This early return still fires the callback and clears isUserLogout, so
						// addTask can accept queued tasks again.
						if (servInfo == null)
						{
							Logger.error(TAG, "terminatePersistentConnection,param error,mServInfo is null");
							if (loginCallback != null)
							{
								loginCallback.onComplete();
								loginCallback = null;
							}
							if (userlogout)
							{
								isUserLogout = false;
							}
							return;
						}
						if (!servInfo.isInternet())
						{
							vmsNetSdk.reLogoutMag(servInfo.getSessionID());
							// 注销手机
							synchronized (PushClient.getInstance())
							{
								PushClient.getInstance().disConnect();
								PushClient.finiLib();
							}
						}
						else
						{
							vmsNetSdk.reLogoutMag(servInfo.getSessionID());
							// The packet listener is removed and the reconnect thread stopped
							// before disconnect, so no notifications are handled during teardown
							// and nothing reconnects afterwards.
							if (manager.isConnected())
							{
								// Remove the packet listener
								Logger.debug(TAG, "terminatePersistentConnection()... run()");
								manager.getXmppConnection().removePacketListener(manager.getPacketListener());
								// Stop the reconnection thread
								manager.stopReconnectThread();
								manager.getXmppConnection().disconnect();
							}
						}
					}
					else
					{
						if (manager.isConnected())
						{
							// Remove the packet listener
							Logger.debug(TAG, "terminatePersistentConnection()... run()");
							manager.getXmppConnection().removePacketListener(manager.getPacketListener());
							// Stop the reconnection thread
							manager.stopReconnectThread();
							manager.getXmppConnection().disconnect();
						}

					}
					// The callback fires once and is then cleared, so a later teardown does not
					// fire it again.
					if (loginCallback != null)
					{
						loginCallback.onComplete();
						loginCallback = null;
					}
					if (userlogout)
					{
						isUserLogout = false;
						Logger.debug(TAG, "terminatePersistentConnection,userlogout,run end");
					}
					// Only a queued teardown frees the queue; a logout teardown ran outside the
					// queue and has nothing to free.
					if (!userlogout)
					{
						manager.runNextTask();
					}
				}
				else
				{
					Logger.error(TAG, "terminatePersistentConnection,param error");
					if (loginCallback != null)
					{
						loginCallback.onComplete();
						loginCallback = null;
					}
					if (userlogout)
					{
						isUserLogout = false;
						Logger.debug(TAG, "terminatePersistentConnection,userlogout,run end");
					}
				}
			}

		}, userlogout);
	}

	public XMPPConnection getXmppConnection()
	{
		return xmppConnection;
	}

	public void setXmppConnection(XMPPConnection connection)
	{
		xmppConnection = connection;
	}

	public XmppConnectionListener getConnectionListener()
	{
		return connectionListener;
	}

	public NotificationPacketListener getPacketListener()
	{
		return packetListener;
	}

	/**
	 * A thread that has finished cannot be started a second time, so a TERMINATED thread is
	 * replaced with a new one; a thread that is still running is left alone.
	 */
	public void startReconnectThread()
	{
		synchronized (reconnectThread)
		{
			if (reconnectThread.isFinished() && !reconnectThread.isAlive())
			{
				if (reconnectThread.getState() == Thread.State.TERMINATED)
				{
					reconnectThread = new ReconnectionThread(this);
				}
				reconnectThread.setName("Xmpp Reconnection Thread");
				reconnectThread.start();
			}
		}
	}

	/**
	 * Interrupts the reconnect thread only while it is alive and not finished; otherwise this does
	 * nothing.
	 */
	public void stopReconnectThread()
	{
		synchronized (reconnectThread)
		{
			if (!reconnectThread.isFinished() && reconnectThread.isAlive())
			{
				reconnectThread.interrupt();
			}
		}
	}

	public Handler getHandler()
	{
		return handler;
	}

	/**
	 * Worked example: on an idle manager, submitLoginTask calls this three times. RegisterTask is
	 * submitted directly. ConnectTask and then LoginTask each go into pendingTasks, and
	 * runNextTask at once takes them out and submits them, so the order they run in is left to the
	 * worker.
	 */
	private void addTask(Runnable task, boolean userlogout)
	{
		if (userlogout)
		{
			// On logout, work already running or waiting is cancelled, then the teardown task runs
			// on a fresh thread because the worker has just been shut down.
			taskExecutor.shutdownAndCancel();
			synchronized (pendingTasks)
			{
				pendingTasks.clear();
				taskRunning = false;
			}
			while (taskQueue.getCount() > 0)
			{
				taskQueue.decrement();
			}
			new Thread()
			{
				public void run()
				{
					if (task != null)
					{
						task.run();
					}
				}
			}.start();
			Logger.debug(TAG, "addTask,userlogout,run start");
		}
		else
		{
			taskQueue.increment();
			synchronized (pendingTasks)
			{
				// A task is submitted directly only when nothing is waiting, nothing is marked as
				// running and no logout is in progress.
				if (pendingTasks.isEmpty() && !this.taskRunning && !isUserLogout)
				{
					taskRunning = true;
					Future<?> future = taskExecutor.submit(task);
					if (future == null)
					{
						Logger.debug(TAG, "addTask submit task fail");
					}
				}
				else
				{
					pendingTasks.add(task);
					this.runNextTask();
				}
			}

			if (taskQueue.getCount() > 0)
			{
				taskQueue.decrement();
			}
			Logger.debug(TAG, "addTask(runnable)... done");
		}

	}

	/**
	 * Clears taskRunning first, so that with an empty queue the next addTask submits directly.
	 * Queued tasks run in FIFO order, taken from index 0.
	 */
	public void runNextTask()
	{
		synchronized (pendingTasks)
		{
			taskRunning = false;
			if (!pendingTasks.isEmpty())
			{
				Runnable task = pendingTasks.get(0);
				pendingTasks.remove(0);
				taskRunning = true;
				Future<?> future = taskExecutor.submit(task);
				if (future == null)
				{
					Logger.debug(TAG, "runTask() futureTask == null");
				}
				// Guarded so that the shared count never drops below zero.
				if (taskQueue.getCount() > 0)
				{
					taskQueue.decrement();
				}
			}
		}
		Logger.debug(TAG, "runTask()...done");
	}

	private boolean isConnected()
	{
		return xmppConnection != null && xmppConnection.isConnected();
	}

	/**
	 * Called from LoginTask after a 401 error: it clears the saved token and server address,
	 * queues a fresh registration, and calls runNextTask because the failed LoginTask does not
	 * advance the queue itself.
	 */
	public void reLogin()
	{
		clearStoredLogin();
		submitLoginTask();
		runNextTask();
	}

	private void submitConnectTask()
	{
		Logger.debug(TAG, "submitConnectTask()...");
		addTask(new ConnectTask(), false);
	}

	/**
	 * The connect task is queued after the register task, because the register task may set
	 * serverConfig first.
	 */
	private void submitRegisterTask()
	{
		Logger.debug(TAG, "submitRegisterTask()...");
		addTask(new RegisterTask(), false);
		submitConnectTask();
	}

	/**
	 * Both branches queue registration and connection. Only the XMPP branch adds LoginTask,
	 * because the PushClient path connects with the session ID and needs no separate login.
	 */
	private void submitLoginTask()
	{
		Logger.debug(TAG, "submitLoginTask()...");
		if (servInfo != null
				&& vmsNetSdk.isPlatformNew()
				&& !servInfo.isInternet())
		{
			submitRegisterTask();
		}
		else
		{
			submitRegisterTask();
			addTask(new LoginTask(), false);
		}
	}

	private class ConnectTask implements Runnable
	{
		final XmppManager manager;

		public ConnectTask()
		{

			manager = XmppManager.this;
		}

		public void run()
		{
			Logger.debug(TAG, "ConnectTask.run()...");
			// Uses the same condition as submitLoginTask and RegisterTask, so all three tasks take
			// the same path.
			if (null != servInfo && vmsNetSdk.isPlatformNew() && !servInfo.isInternet())
			{
				connectMag();
			}
			else
			{
				connectPush();
			}
		}

		/**
		 * Adds the packet and connection listeners to PushClient before connecting. A return of -1
		 * starts the reconnect thread, but the queue still advances after any connect attempt.
		 */
		private void connectMag()
		{
			Logger.debug(TAG, "connectMag,start");
			PushClient.initLib();
			PushClient instance = PushClient.getInstance();
			if (manager.getConnectionListener() != null)
			{
				instance.addNotifyPacketLister(manager.getPacketListener());
				instance.addConnectionListener(manager.getConnectionListener());
				Logger.debug(TAG, "connectMag,addConnectionListener");
			}
			String strMagAddr = servInfo.getMagServer().getMagNotifyAddr();
			int siMagPort = servInfo.getMagServer().getMagNotifyPort();
			String strSessionId = servInfo.getSessionID();
			// With no notify address or session ID, nothing is connected, and neither runNextTask
			// nor the reconnect thread is called.
			if (TextUtils.isEmpty(strMagAddr) || TextUtils.isEmpty(strSessionId))
			{
				Logger.debug(TAG, "connectMag fail , param is error");
			}
			else
			{
				int iRet = instance.connect(strMagAddr, siMagPort, strSessionId);
				if (iRet == -1)
				{
					manager.startReconnectThread();
				}
				Logger.debug(TAG, "connectMag,connect iRet:" + iRet);
				manager.runNextTask();
			}

		}

		/**
		 * Opens a new connection only when none is open, using serverConfig from the constructor
		 * or from RegisterTask. TLS is required, and SASL and compression are turned off.
		 */
		private void connectPush()
		{
			Logger.debug(TAG, "connectPush,start");
			if (!manager.isConnected())
			{
				// Create the configuration for this new connection
				ConnectionConfiguration connConfig = new ConnectionConfiguration(serverConfig.host,
						serverConfig.port);
				connConfig.setSecurityMode(ConnectionConfiguration.SecurityMode.required);
				connConfig.setSASLAuthenticationEnabled(false);
				connConfig.setCompressionEnabled(false);

				XMPPConnection connection = new XMPPConnection(connConfig);
				// The connection is stored before connect(), so it stays reachable through
				// getXmppConnection even when connecting fails.
				manager.setXmppConnection(connection);

				try
				{
					// Connect to the server
					connection.connect();
					Logger.debug(TAG, "XMPP connected successfully");

					// packet provider
					ProviderManager.getInstance().addIQProvider("notification",
							"androidpn:iq:notification", new NotificationIqParser());

				}
				catch (XMPPException e)
				{
					// A failed connect is only logged; the queue still advances to the next task.
					Log.e(TAG, "XMPP connection failed", e);
				}

				manager.runNextTask();
			}
			else
			{
				Logger.debug(TAG, "XMPP connected already");
				manager.runNextTask();
			}
		}

	}

	/**
	 * Registration task will complete it's work in steps:
	 * <p>
	 * Step 1. Register the device at the push server to get a device token
	 * <p>
	 * Step 2. Query the Xmpp server address and save it
	 * <p>
	 */
	private class RegisterTask implements Runnable
	{

		final XmppManager manager;
		/**
		 * manager and outerManager refer to the same XmppManager instance.
		 */
		final XmppManager outerManager;
		/**
		 * Holds the result of whichever registration or address lookup ran last.
		 */
		boolean registered = false;
		private String pushServerAddress;

		public RegisterTask()
		{
			outerManager = XmppManager.this;
			manager = XmppManager.this;
		}

		public void run()
		{
			Logger.info(TAG, "ppppp,mServInfo:" + outerManager.servInfo + " mVMSNetSDK.isPlatformNew():"
					+ outerManager.vmsNetSdk.isPlatformNew() + "mServInfo.isInternet():"
					+ (outerManager.servInfo != null && outerManager.servInfo.isInternet()));
			if (null != outerManager.servInfo && outerManager.vmsNetSdk.isPlatformNew()
					&& !outerManager.servInfo.isInternet())
			{
				registerMag();
			}
			else
			{
				registerDevice();
			}

		}

		/**
		 * On failure this starts the reconnect thread and does not advance the queue; on success
		 * it moves the queue on.
		 */
		private void registerMag()
		{
			LogUtil.writeLog("发起注册mag请求");
			registered = outerManager.vmsNetSdk.registerMag(outerManager.servInfo.isInternet(), outerManager.servInfo.getSessionID(), null, null, null);
			if (!registered)
			{
				LogUtil.writeLog("注册mag失败");
				Logger.error(TAG, "VMSNetSDK registerMag fail");
				manager.startReconnectThread();
			}
			else
			{
				LogUtil.writeLog("注册mag成功");
				manager.runNextTask();
			}
		}

		/**
		 * First asks the push server for a device token at "ip:port". With a token, it registers
		 * that token with the platform and then fetches and saves the XMPP server address. Without
		 * a token, it falls back to registerMag with no token.
		 */
		private void registerDevice()
		{
			pushServerAddress = outerManager.pushServerIp + ":" + outerManager.pushServerPort;
			// 固定的MAC地址
			outerManager.macAddress = "80:71:7a:83:ea:41";

			String deviceToken = ""; // push server device token
			boolean tokenReceived = false; // register flag

			// Register at the push server
			deviceToken = outerManager.authHelper.register(pushServerAddress, outerManager.appKey,
					outerManager.macAddress, outerManager.deviceId);
			// A null or empty token both count as a failed registration.
			if (deviceToken == null || deviceToken.equals(""))
			{ // register failed
				tokenReceived = false;
			}
			else
			{
				tokenReceived = true;
				outerManager.deviceToken = deviceToken;
			}
			if (tokenReceived)
			{
				if (null != outerManager.servInfo && outerManager.servInfo.isInternet())
				{
					registered = outerManager.vmsNetSdk.registerMag(outerManager.servInfo.isInternet(),
							outerManager.servInfo.getSessionID(), deviceToken, outerManager.appKey,
							"5060");
					// A failure here is only logged; whether the queue advances depends on the
					// address lookup further down.
					if (!registered)
					{
						Logger.error(TAG, "VMSNetSDK registerMag fail");
						int errorCode = outerManager.vmsNetSdk.getLastErrorCode();
						String errorDesc = outerManager.vmsNetSdk.getLastErrorDesc();
						Logger.error(TAG, "VMSNetSDK registerMag fail" + errorCode);
						Logger.error(TAG, "VMSNetSDK registerMag fail" + errorDesc);
					}
				}
				else
				{
					if (null != outerManager.servInfo)
					{
						// On this path the username field, which holds the stored server IP, is
						// passed as the first argument.
						registered = outerManager.vmsNetSdk.sendDeviceId(outerManager.username,
								outerManager.servInfo.getSessionID(), deviceToken,
								"5060");
						if (!registered)
						{
							Logger.error(TAG, "mVMSNetSDK sendDeviceId fail");
						}
					}
				}
			}
			else
			{ // register failed
				// A null servInfo counts as a failure here, which starts the reconnect thread.
				registered = outerManager.servInfo != null && outerManager.vmsNetSdk.registerMag(false,
						outerManager.servInfo.getSessionID(), null, null, null);
				if (!registered)
				{
					Logger.error(TAG, "VMSNetSDK registerMag fail");
					manager.startReconnectThread();
				}
				else
				{
					manager.runNextTask();
				}

			}

			// The XMPP address is fetched only when a token was received. On success it replaces
			// serverConfig and is persisted, so the next ConnectTask uses it.
			if (tokenReceived)
			{

				XappAddress xSdk = new XappAddress();
				registered = outerManager.authHelper.getXappAddress(xSdk);
				if (registered)
				{
					outerManager.serverConfig = xSdk;
					// Save the new xappserver server config
					saveLoginPrefs();
					manager.runNextTask();
				}
				else
				{
					manager.startReconnectThread();
				}
			}
		}

		/**
		 * Saves the given server info into the app's play preferences, and returns early if the
		 * info, the service, the application or the store is missing.
		 */
		private void saveLoginMspInfo(ServInfo loginMspInfo)
		{
			if (loginMspInfo == null || outerManager.notificationService == null)
			{
				Logger.error(TAG, "saveLoginMspInfo,param error.");
				return;
			}
			GlobalApplication globalApplication = GlobalApplication.getInstance();
			if (globalApplication == null)
			{
				Logger.error(TAG, "saveLoginMspInfo,globalApplication is null.");
				return;
			}
			ServiceInfoStore serviceInfo = globalApplication.getPlayPrefs();
			if (serviceInfo == null)
			{
				Logger.error(TAG, "saveLoginMspInfo,serviceInfo is null.");
				return;
			}
			serviceInfo.setServiceInfo(loginMspInfo);
		}

		/**
		 * Writes the same keys that the constructor reads and that clearStoredLogin removes;
		 * commit() writes them synchronously.
		 */
		private void saveLoginPrefs()
		{
			if (outerManager.preferences != null)
			{
				SharedPreferences.Editor editor = outerManager.preferences.edit();
				editor.putString("deviceid", outerManager.deviceToken);
				editor.putString("XMPP_HOST", outerManager.serverConfig.host);
				editor.putInt("XMPP_PORT", outerManager.serverConfig.port);
				editor.commit();
			}
		}

	}

	private class LoginTask implements Runnable
	{

		final XmppManager outerManager;
		final XmppManager manager;

		public LoginTask()
		{
			outerManager = XmppManager.this;
			manager = XmppManager.this;
		}

		public void run()
		{
			Logger.debug(TAG, "LoginTask.run()...");

			// Already authenticated: skip the login and just advance the queue.
			if (!manager.isLoggedIn())
			{
				// Login
				try
				{
					// Packet filter to use
					PacketTypeFilter packetFilter = new PacketTypeFilter(NotificationPacket.class);
					// Create a packet listener that will handle the incoming
					// push notification packets
					NotificationPacketListener packetListener = manager.getPacketListener();
					// Register the listener before login: the server may push as soon as it has the login
					outerManager.xmppConnection.addPacketListener(packetListener, packetFilter);
					// Logs in with the device token as the user name, no password and the fixed
					// resource LOGIN_RESOURCE.
					manager.getXmppConnection().login(outerManager.deviceToken, null, LOGIN_RESOURCE);
					Logger.debug(TAG, "LoginTask Logg in XAPP successfully");
					// Add the connection listener to the connection
					// so that the connection can be re-established if necessary
					if (manager.getConnectionListener() != null)
					{
						// The connection listener is added only after a successful login.
						manager.getXmppConnection().addConnectionListener(manager.getConnectionListener());
					}

					manager.runNextTask();
				}
				catch (XMPPException xmppE)
				{
					Logger.error(TAG, "LoginTask.run()... xmpp error");
					Logger.error(TAG, "Failed to login to xmpp server. Caused by: " + xmppE.getMessage());
					String xmppErrorMessage = xmppE.getMessage();
					// An error message containing "401" triggers reLogin, which runs a new
					// registration; any other XMPP error starts the reconnect thread.
					if (null != xmppErrorMessage && xmppErrorMessage.contains("401"))
					{
						manager.reLogin();
					}
					else
					{
						manager.startReconnectThread();
					}
				}
				catch (Exception e)
				{
					// Failed to login for some reason
					Logger.error(TAG, "LoginTask.run()... other error");
					Logger.error(TAG, "Failed to login to xmpp server. Caused by: " + e.getMessage());
					// Start the service recovery thread
					manager.startReconnectThread();
				}

			}
			else
			{
				Logger.debug(TAG, "Logged in already");
				manager.runNextTask();
			}
		}

	}

	/**
	 * After this, a new XmppManager falls back to an empty host, port 5222 and no stored device
	 * id.
	 */
	private void clearStoredLogin()
	{
		SharedPreferences.Editor editor = preferences.edit();
		editor.remove("LEADER_HOST");
		editor.remove("deviceid");
		editor.remove("XMPP_HOST");
		editor.remove("XMPP_PORT");
		editor.commit();
	}

	/**
	 * True only when a connection exists, is connected and has been authenticated.
	 */
	private boolean isLoggedIn()
	{
		// ConnectionListener 连接好后，才可以登录
		return xmppConnection != null && xmppConnection.isConnected() && xmppConnection.isAuthenticated();
	}

}
