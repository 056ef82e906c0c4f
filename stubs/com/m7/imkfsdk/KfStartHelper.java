// Stand-in for the 7moor customer-service chat SDK's start helper (com.m7.imkfsdk, not served
// here), a plain stand-in: there is no chat service, so starting a chat only keeps the visitor it
// was started for (what the service's agent would see).
package com.m7.imkfsdk;

import android.app.Activity;

public class KfStartHelper {

    /** The last chat started: {accessId, userName, userId}, or null. */
    public static String[] lastVisitor;

    private final Activity activity;

    public KfStartHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * Would log the visitor in under accessId and open the chat screen.
     */
    public void initSdkChat(String accessId, String userName, String userId) {
        lastVisitor = new String[]{accessId, userName, userId};
    }
}
