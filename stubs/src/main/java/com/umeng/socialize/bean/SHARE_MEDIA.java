package com.umeng.socialize.bean;

/** Stand-in for umeng's SHARE_MEDIA: the platforms a share can go to. */
public enum SHARE_MEDIA {
    WEIXIN, WEIXIN_CIRCLE, QQ, SMS
}
