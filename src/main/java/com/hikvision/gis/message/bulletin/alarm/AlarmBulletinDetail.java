/*
 * Alarm bulletin detail type that adds nothing to MsgDetailNetControl and inherits all its
 * behavior.
 */
package com.hikvision.gis.message.bulletin.alarm;

import com.hikvision.gis.message.bulletin.base.MsgDetailNetControl;

public class AlarmBulletinDetail extends MsgDetailNetControl {

}
