/*
 * Sets the JPush alias through a Handler and retries on timeout. setAlias posts MSG_SET_ALIAS, and
 * handleMessage calls JPushInterface.setAliasAndTags. When that call's callback reports code 6002,
 * it re-posts the same alias, or the same tags on the tag path, a minute later if the network is
 * up. Code 0 and all other codes end the cycle.
 */
package com.weldelix.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import java.util.Set;

public class RegisterJpushAlias {

    /**
     * Message codes that send handleMessage to either the alias call or the tag call.
     */
    private static final int MSG_SET_ALIAS = 1001;
    private static final int MSG_SET_TAGS = 1002;
    private String logTag = "TAG";
    private Context context = null;

    public RegisterJpushAlias(Context context) {
        this.context = context;
    }

    /**
     * Tag-path counterpart of aliasCallback: it re-posts MSG_SET_TAGS with the same tag set.
     */
    private final TagAliasCallback tagsCallback = new TagAliasCallback() {

        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            String logs ;
            switch (code) {
                case 0 :
                    break;

                case 6002 :
                    // 超时后在网络可用时 60 秒后重试
                    if (DeviceUtils.isNetworkConnected(context)){
                        // 1000 * 60 ms is 60 seconds; without a connection the retry is not
                        // scheduled.
                        handler.sendMessageDelayed(handler.obtainMessage(MSG_SET_TAGS, tags), 1000 * 60);
                    }
                    break;

                default:
                    logs = "Failed with errorCode = " + code;
                    break;
            }

        }

    };

    private final TagAliasCallback aliasCallback = new TagAliasCallback() {

        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            String logs;
            switch (code) {
                case 0 :
                    break;

                case 6002 :
                    // 超时后在网络可用时 60 秒后重试
                    if (DeviceUtils.isNetworkConnected(context)){
                        handler.sendMessageDelayed(handler.obtainMessage(MSG_SET_ALIAS, alias), 1000 * 60);
                    }
                    break;

                default:
                    logs = "Failed with errorCode = " + code;
                    break;
            }

        }

    };

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs this object, so
     * that thread must have a Looper, such as the main thread; every JPush call and retry runs
     * there.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SET_ALIAS:
                    // 调用 JPush 接口来设置别名。
                    JPushInterface.setAliasAndTags(context,
                            (String) msg.obj,
                            null,
                            aliasCallback);
                    break;

                case MSG_SET_TAGS:
                    // 调用 JPush 接口来设置标签。
                    JPushInterface.setAliasAndTags(context,
                            null,
                            (Set<String>) msg.obj,
                            tagsCallback);
                    break;

                default:
            }
        }
    };

    public void setAlias(String alias) {
        // Goes through the handler instead of calling JPush directly, so the first attempt and any
        // retries run on the same thread.
        handler.sendMessage(handler.obtainMessage(MSG_SET_ALIAS, alias));
    }

}
