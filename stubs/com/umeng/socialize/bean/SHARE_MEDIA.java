// Stand-in for Umeng share (com.umeng.socialize, not served here): SHARE_MEDIA, the share
// platforms the project names.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN, WEIXIN_CIRCLE, QQ
}
