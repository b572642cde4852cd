/*
 * Front end for logging in: each login entry point creates a BaseLoginControl through initControl
 * on first use and forwards the LoginInfo to the matching method of that controller. The static
 * platVersion and token fields are shared across the process, and hasPlatVersion lets other
 * classes branch on whether a platform version string is set. Private helpers can build a
 * server-version URL, fetch it over HTTPS with HttpsGetClient and read one element's text from an
 * XML reply.
 */
package com.hikvision.gis.login.control;

import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

import com.hikvision.gis.base.util.Logger;
import com.hikvision.gis.login.strategy.OldVersionLogin;
import com.hikvision.gis.login.net.HttpsGetClient;

public class LoginPanel {

    private static final String TAG = "LoginPanel";
    private BaseLoginControl control;

    public static  String platVersion ="";

    /**
     * Set by the login when the platform verifies password changes with a token; AccountActivity
     * then opens the verification screen.
     */
    public static String token = null;

    /**
     * Synchronized so concurrent first logins do not race on control; param is not used, and an
     * OldVersionLogin is always created.
     */
    public synchronized void initControl(LoginInfo param) {
        control = new OldVersionLogin();
    }
    
   
    
    private String getServerVersionUrl(String serverIp){
        String res =  "";
        if(serverIp == null || "".equals(serverIp)){
            return res;
        }
        if(serverIp.startsWith("http:")){
            return  "";
        }else if(serverIp.startsWith("https:")) {
            if(serverIp.endsWith("/")){
               res = serverIp + "mobile/getServerVersion";
            }else{
                res = serverIp + "/mobile/getServerVersion";
            }
        }else{
            serverIp = "https://" + serverIp;
            if(serverIp.endsWith("/")){
                serverIp = serverIp + "mobile/getServerVersion";
            }else{
                serverIp = serverIp + "/" + "mobile/getServerVersion";
            }
            res = serverIp;
        } 
        return res ;
    }
    
    private String requestVersion(String url){
        HttpsGetClient httpsGet = new HttpsGetClient();
        String result = httpsGet.get(url);
        Logger.debug(TAG, "check version result:"+ result);
        return result;
    }
    
    
    
    /**
     * Parses result as UTF-8 XML and returns the value of the first child node of the first
     * element named name below the root. Parser and IO errors are printed and give the empty
     * string, and so does a missing element.
     */
    private String getXmlNodeValue(String result,String name){
        String res = "";
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        DocumentBuilder builder;
        try {
            builder = factory.newDocumentBuilder();
            Document document = builder.parse(new ByteArrayInputStream(result.getBytes("utf-8")));
            Element root = document.getDocumentElement();
            NodeList node = root.getElementsByTagName(name);
            if(0 < node.getLength()){
                return  ((Element)node.item(0)).getFirstChild().getNodeValue();
            }
          
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return res;
    }
    
    

    /**
     * loginNew, loginOld and login share one pattern: reject null, create the controller on first
     * use, then delegate. The final false is reached only if control is still null after
     * initControl.
     */
    public boolean loginNew(final LoginInfo loginInfo) {
        if (loginInfo == null) {
            return false;
        }
        if (control == null) {
            initControl(loginInfo);
        }

        if (control != null) {
            Logger.debug(TAG, "now you login use:" +
                    "[control="+ control +"][PLAT VERSION="+ platVersion +"].");
            return control.loginNew(loginInfo);
        }

        return false;
    }


    public boolean loginOld(final LoginInfo loginInfo) {
        if (loginInfo == null) {
            return false;
        }
        if (control == null) {
            initControl(loginInfo);
        }
        if (control != null) {
            Logger.debug(TAG, "now you login use:" +
                    "[control="+ control +"][PLAT VERSION="+ platVersion +"].");

            return control.loginOld(loginInfo);
        }
        return false;
    }

    public boolean login(LoginInfo loginInfo) {
        if (loginInfo == null) {
            return false;
        }
        if (control == null) {
            initControl(loginInfo);
        }
        if (control != null) {
            Logger.debug(TAG, "now you login use:" +
                    "[control="+ control +"][PLAT VERSION="+ platVersion +"].");

            return control.login(loginInfo);
        }
        return false;
    }
    
    /**
     * Plain holder read by BaseLoginControl.login, which treats null and empty the same for
     * username, serverIp and password, so the different defaults do not change validation.
     */
    public static class LoginInfo {
        public String username = null;
        public String password = "";
        public String serverIp = "";
        public String platSession = "";
        public String  port = "";
        public String mac = "";
        public int level = 0;
        public String  token = null;
        public String host = null;
        public String sessionId = null;
        public String autoLoginSessionId = null;

    }

    /**
     * True when platVersion is neither null nor empty.
     */
    public static boolean hasPlatVersion() {
        return !TextUtils.isEmpty(platVersion);
    }
}
