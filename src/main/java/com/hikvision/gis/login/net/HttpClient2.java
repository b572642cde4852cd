/*
 * Single-method contract: fetch the given URL and return the response as a string.
 */
package com.hikvision.gis.login.net;

public interface HttpClient2 {

    public abstract String get(String url);

}
