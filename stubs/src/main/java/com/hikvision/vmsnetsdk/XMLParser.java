/*
 * Plain stand-in for the video platform SDK: reads the app store's latest-app answer. Elements (any nesting, names
 * case-insensitive): resultCode, resultDesc, packagename, versioncode, versionname, updateInfo, appDownLoadUrl.
 */
package com.hikvision.vmsnetsdk;

import android.util.Xml;

import com.hikvision.vmsnetsdk.netLayer.msp.checkupdate.LatestAppResult;

import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;

public class XMLParser {

	/** Fills result; true when the answer holds a result code. */
	public static boolean parseLatestApp(String xml, LatestAppResult result) {
		if (xml == null || result == null) {
			return false;
		}
		AppPluginInfo app = new AppPluginInfo();
		boolean hasCode = false;
		try {
			XmlPullParser p = Xml.newPullParser();
			p.setInput(new StringReader(xml));
			String tag = null;
			for (int e = p.getEventType(); e != XmlPullParser.END_DOCUMENT; e = p.next()) {
				if (e == XmlPullParser.START_TAG) {
					tag = p.getName().toLowerCase();
				} else if (e == XmlPullParser.END_TAG) {
					tag = null;
				} else if (e == XmlPullParser.TEXT && tag != null) {
					String v = p.getText().trim();
					switch (tag) {
						case "resultcode": result.setResultCode(Integer.parseInt(v)); hasCode = true; break;
						case "resultdesc": result.setResultDesrc(v); break;
						case "packagename": app.packagename = v; break;
						case "versioncode": app.versioncode = v; break;
						case "versionname": app.versionname = v; break;
						case "updateinfo": app.updateInfo = v; break;
						case "appdownloadurl": app.appDownLoadUrl = v; break;
						default: break;
					}
				}
			}
		} catch (Exception e) {
			CNetSDKLog.d("XMLParser", "parseLatestApp: " + e);
			return false;
		}
		if (app.packagename != null || app.versioncode != null || app.appDownLoadUrl != null) {
			result.setAppInfo(app);
		}
		return hasCode;
	}
}
