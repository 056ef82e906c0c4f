/*
 * Tests the metro-card screens as a round trip: list, bind, list again, unbind, list again. Each
 * screen hands on to the next, and AppHost.next picks up whichever activity the previous one
 * started. Each test clears IApplication.currentUser first. The first test therefore meets the
 * login that the card list forces, and the second logs in straight to the list. The second test
 * also shows that a number the backend refuses leaves the user on the bind screen.
 */
package com.weldelix.account;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.weldelix.AppHost;
import com.weldelix.IApplication;
import com.weldelix.R;
import com.weldelix.controller.common.LoginActivity;
import com.weldelix.controller.common.MetroCardActivity;
import com.weldelix.controller.common.SettingActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** List my metro cards, bind one, unbind it. */
@RunWith(RobolectricTestRunner.class)
public class MetroCardTest {

    @BeforeClass
    public static void host() {
        AppHost.start();
    }

    /** Each test starts the app anew: nobody logged in. */
    @Before
    public void start() {
        IApplication.currentUser = null;
    }

    @Test
    public void aUserBindsACardAndUnbindsIt() {
        SettingActivity settings = AppHost.launch(SettingActivity.class, new Intent());
        settings.findViewById(R.id.ll_metro_card).performClick();
        // The card list opened from the settings' metro-card row.
        Activity cards = AppHost.next(settings);
        // nobody logged in: the screen sends the user to log in, and the login opens it again
        assertTrue(cards.isFinishing());
        // The login receives the intent the card list started, so after signing in it opens the
        // list again.
        LoginActivity login = AppHost.login("13966660001", shadowOf(cards).getNextStartedActivity());
        cards = AppHost.next(login);
        // A new user has no cards, so the list shows its empty-state text.
        assertTrue(AppHost.shows(cards, "暂无地铁卡"));

        // The right-hand title button opens the bind screen.
        cards.findViewById(R.id.tv_right_title).performClick();
        Activity bind = AppHost.next(cards);
        EditText number = (EditText) bind.findViewById(R.id.et_binging_card_no);
        // The field strips characters as they are typed: from 1234-5678 90 only the ten digits
        // 1234567890 remain, as the next line checks.
        number.setText("1234-5678 90");
        assertEquals("1234567890", number.getText().toString());
        bind.findViewById(R.id.ll_bottom).performClick();
        AppHost.idle(500);
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
        // A successful bind opens the card list again, which now shows the card number with an NO.
        // prefix.
        cards = AppHost.next(bind);
        assertTrue(AppHost.shows(cards, "NO.1234567890"));

        // Clicking the first and only row opens the unbind screen for that card.
        shadowOf((ListView) cards.findViewById(R.id.lv_metro_card_content)).performItemClick(0);
        Activity unbind = AppHost.next(cards);
        assertTrue(AppHost.shows(unbind, "NO.1234567890"));
        unbind.findViewById(R.id.ll_bottom).performClick();
        AppHost.idle(500);
        assertEquals("解绑成功", ShadowToast.getTextOfLatestToast());
        // After unbinding, the list opens again and is back to its empty state.
        assertTrue(AppHost.shows(AppHost.next(unbind), "暂无地铁卡"));
    }

    @Test
    public void aNumberTheBackendRefusesKeepsTheBindScreen() {
        // Logs in with the card list as the screen to open next and takes the list that the login
        // starts.
        Activity cards = AppHost.next(AppHost.login("13966660002", new Intent().putExtra("EnrollOnlineActivity", "MetroCardActivity")));
        cards.findViewById(R.id.tv_right_title).performClick();
        Activity bind = AppHost.next(cards);
        ((EditText) bind.findViewById(R.id.et_binging_card_no)).setText("123");
        bind.findViewById(R.id.ll_bottom).performClick();
        AppHost.idle(500);
        // The backend rejects the three-digit number, and its message comes back as the toast.
        assertEquals("卡号格式不正确", ShadowToast.getTextOfLatestToast());
        // After the refusal no screen is started, so the user stays on the bind screen to correct
        // the number.
        assertNull(shadowOf(bind).getNextStartedActivity());
    }
}
