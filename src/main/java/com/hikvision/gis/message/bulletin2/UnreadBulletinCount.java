/*
 * Unread bulletin count, using the SDK unread-count type unchanged under an app-side name.
 */
package com.hikvision.gis.message.bulletin2;

import com.hikvision.vmsnetsdk.SDKUnBullentinCount;

public class UnreadBulletinCount extends SDKUnBullentinCount {
}
