/*
 * Tests the invite-code screen in two tests. The first binds an inviter after the screen has
 * forced a login. The second has the backend refuse an inviter it does not know, then shows and
 * copies the user's own code. Each test first clears IApplication.currentUser, so the screen
 * always starts logged out. The first test reaches the screen through settings. The second logs in
 * through AppHost.login with an extra naming InviteCodeActivity and then launches the screen
 * itself.
 */
package com.weldelix.account;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.weldelix.AppHost;
import com.weldelix.IApplication;
import com.weldelix.R;
import com.weldelix.controller.common.InviteCodeActivity;
import com.weldelix.controller.common.LoginActivity;
import com.weldelix.controller.common.SettingActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Bind an inviter, show my invite code. */
@RunWith(RobolectricTestRunner.class)
public class InviteCodeTest {

    @BeforeClass
    public static void host() {
        AppHost.start();
    }

    /** Each test starts the app anew: nobody logged in. */
    @Before
    public void start() {
        // currentUser is static and outlives a single test, so clearing it here is what makes the
        // next test start logged out.
        IApplication.currentUser = null;
    }

    @Test
    public void aUserBindsTheInviterAfterLoggingIn() {
        SettingActivity settings = AppHost.launch(SettingActivity.class, new Intent());
        settings.findViewById(R.id.ll_invite_code).performClick();
        // The activity the settings screen started when its invite row was tapped.
        Activity invite = AppHost.next(settings);
        // nobody logged in: the screen sends the user to log in, and the login opens it again
        assertTrue(invite.isFinishing());
        // The login receives the intent the invite screen started, so after signing in it opens
        // the invite screen again, which the next line picks up.
        LoginActivity login = AppHost.login("13955550001", shadowOf(invite).getNextStartedActivity());
        invite = AppHost.next(login);
        ((EditText) invite.findViewById(R.id.et_invite_code)).setText("13800000001");
        invite.findViewById(R.id.ll_bottom).performClick();
        // Gives the backend's answer time to arrive before the latest toast is read.
        AppHost.idle(500);
        assertEquals("邀请成功", ShadowToast.getTextOfLatestToast());
        // the backend keeps the inviter: the screen opened again shows it
        assertTrue(AppHost.shows(AppHost.launch(InviteCodeActivity.class, new Intent()), "您的邀请人：13800000001"));
    }

    @Test
    public void anUnknownInviterIsRefusedAndMyCodeIsCopied() {
        // The extra names the screen a finished login should open; this test then launches that
        // screen directly.
        AppHost.login("13955550002", new Intent().putExtra("EnrollOnlineActivity", "InviteCodeActivity"));
        InviteCodeActivity invite = AppHost.launch(InviteCodeActivity.class, new Intent());
        ((EditText) invite.findViewById(R.id.et_invite_code)).setText("13955559999");
        invite.findViewById(R.id.ll_bottom).performClick();
        AppHost.idle(500);
        // No user with this number exists at the backend, so the bind is refused with this toast
        // and no inviter is stored.
        assertEquals("邀请人不存在", ShadowToast.getTextOfLatestToast());

        // The right-hand title button opens a dialog showing the user's own code, which is the
        // phone number they logged in with.
        invite.findViewById(R.id.tv_right_title).performClick();
        assertTrue(AppHost.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                "我的邀请码\n13955550002") != null);
        // In this dialog the cancel button is the one that copies; the clipboard and the toast are
        // both checked right after the click.
        ShadowDialog.getLatestDialog().findViewById(R.id.bus_dialog_cancel).performClick();
        ClipboardManager clipboard = (ClipboardManager) invite.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("13955550002", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("邀请码已复制", ShadowToast.getTextOfLatestToast());
    }
}
