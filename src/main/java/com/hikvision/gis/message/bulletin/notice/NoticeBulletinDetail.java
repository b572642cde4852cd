/*
 * Notice bulletin detail type that adds nothing to MsgDetailNetControl and inherits all its
 * behavior.
 */
package com.hikvision.gis.message.bulletin.notice;

import com.hikvision.gis.message.bulletin.base.MsgDetailNetControl;

public class NoticeBulletinDetail extends MsgDetailNetControl {

}
