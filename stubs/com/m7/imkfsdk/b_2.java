// Stand-in for the 7moor customer-service chat SDK (com.m7.imkfsdk, not served here; the code
// names its start helper b_2), a plain stand-in: there is no chat service, so starting a chat
// only keeps the visitor it was started for (what the service's agent would see).
package com.m7.imkfsdk;

import android.app.Activity;

public class b_2 {

    /** The last chat started: {accessId, userName, userId}, or null. */
    public static String[] lastVisitor;

    private final Activity activity;

    public b_2(Activity activity) {
        this.activity = activity;
    }

    /**
     * Would log the visitor in under accessId and open the chat screen.
     */
    public void n(String accessId, String userName, String userId) {
        lastVisitor = new String[]{accessId, userName, userId};
    }
}
