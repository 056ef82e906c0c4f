// Stand-in for the JPush SDK (cn.jpush.android, not served here): TagAliasCallback, told the
// result code of JPushInterface.setAliasAndTags (0 = done).
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {

    void gotResult(int code, String alias, Set<String> tags);
}
