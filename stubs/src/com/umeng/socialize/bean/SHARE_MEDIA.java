// Stand-in for Umeng share's platform enum (com.umeng.socialize.bean.SHARE_MEDIA): plain stand-in
// written from this app's callers; toString() is the name.
package com.umeng.socialize.bean;

/**
 * Only four platforms here; Umeng's enum lists many more.
 */
public enum SHARE_MEDIA {
    QQ,
    WEIXIN,
    WEIXIN_CIRCLE,
    QZONE
}
