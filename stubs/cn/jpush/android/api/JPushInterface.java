// Stand-in for the JPush SDK (cn.jpush.android, not served here): JPushInterface, a plain
// stand-in. There is no push service: an alias or tags are taken at once (code 0) and a local
// notification is dropped.
package cn.jpush.android.api;

import android.content.Context;

import java.util.Set;

import cn.jpush.android.data.JPushLocalNotification;

public class JPushInterface {

    public static void init(Context context) {
    }

    public static void addLocalNotification(Context context, JPushLocalNotification notification) {
    }

    public static void setAliasAndTags(Context context, String alias, Set<String> tags, TagAliasCallback callback) {
        if (callback != null) {
            callback.gotResult(0, alias, tags);
        }
    }
}
