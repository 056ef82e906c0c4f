/*
 * Robolectric tests of the feedback and complaint screen. It is reached from the settings row or
 * launched with ticket extras, and its photo grid ends in an add tile that goes through the
 * storage permission and a source dialog to the gallery, whose result the test returns by hand.
 * The submit button stays disabled until the text reaches 20 characters, and a counter caps the
 * text at 200. Submitting leads to a thank-you dialog and a delayed finish, a login screen when
 * the server answers 401, or a toast when feedback is sent again within a minute.
 */
package com.weldelix.feedback;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.weldelix.AppHost;
import com.weldelix.IApplication;
import com.weldelix.R;
import com.weldelix.controller.common.AdviceActivity;
import com.weldelix.controller.common.LoginActivity;
import com.weldelix.controller.common.SettingActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Feedback and complaints with photos. */
@RunWith(RobolectricTestRunner.class)
public class AdviceTest {

    /**
     * 23 characters long, so its first 19 characters keep submit disabled and its first 20 enable
     * it.
     */
    private static final String TEXT = "早班车经常晚点十分钟以上，希望能按时刻表发车。";

    @BeforeClass
    public static void host() {
        // Runs once for the class, before any test.
        AppHost.start();
    }

    /** Taps the add tile of the photo grid. */
    private static void tapAdd(Activity screen) {
        // The add tile is always the grid's last item, so after one photo the grid holds 2 items.
        // The click passes no view, only the position.
        GridView grid = (GridView) screen.findViewById(R.id.mgv_pictures);
        grid.performItemClick(null, grid.getAdapter().getCount() - 1, 0);
    }

    /** Chooses the gallery in the open source dialog and returns the file as its result. */
    private static void pick(Activity screen, Uri uri) {
        // Finds the dialog's gallery choice by its label inside the dialog window.
        AppHost.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "从相册选择").performClick();
        Intent gallery = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        // The chosen file comes back as the result's data URI.
        shadowOf(screen).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(uri));
    }

    private static void grantStorage() {
        // Grants the permission on the application's shadow, so a later tap on the add tile goes
        // to the source dialog.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @Test
    public void feedbackWithAPhotoIsSubmittedFromSettings() throws Exception {
        // Logs in first, so the settings row opens the feedback screen rather than the login.
        AppHost.login("13917310011", new Intent().putExtra("EnrollOnlineActivity", "MenuLeftFragment"));
        SettingActivity settings = AppHost.launch(SettingActivity.class, new Intent());
        settings.findViewById(R.id.ll_7).performClick();
        Activity advice = AppHost.next(settings);
        assertTrue(advice instanceof AdviceActivity);
        assertEquals("意见反馈", ((TextView) advice.findViewById(R.id.tv_middle_title)).getText().toString());

        // The permission is granted before the tile is tapped, so the source dialog opens without
        // asking.
        grantStorage();
        tapAdd(advice);
        pick(advice, AppHost.picture("bus.jpg"));
        // Once a photo is attached, the tip under the grid is hidden.
        assertFalse(advice.findViewById(R.id.tv_pic_tip).isShown());
        assertEquals(2, ((GridView) advice.findViewById(R.id.mgv_pictures)).getAdapter().getCount());
        ((EditText) advice.findViewById(R.id.et_advice_content)).setText(TEXT);
        AppHost.tap(advice.findViewById(R.id.bus_advice_submit));
        AppHost.idle(1500);
        assertNotNull(AppHost.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "您的反馈已经提交，感谢您的支持"));
        // The screen finishes on a delay after the thank-you dialog, so the looper is advanced 3
        // s.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(advice.isFinishing());
    }

    @Test
    public void feedbackChecksLoginAndServerRefusals() throws Exception {
        // Settings sends a logged-out user to the login screen
        IApplication.currentUser = null;
        SettingActivity settings = AppHost.launch(SettingActivity.class, new Intent());
        settings.findViewById(R.id.ll_7).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());

        // a complaint from a ticket
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AdviceActivity.class)
                .putExtra("entrance", "2").putExtra("lineType", "work_line").putExtra("lineId", "W101");
        AdviceActivity advice = AppHost.launch(AdviceActivity.class, intent);
        assertEquals("投诉建议", ((TextView) advice.findViewById(R.id.tv_middle_title)).getText().toString());
        EditText text = (EditText) advice.findViewById(R.id.et_advice_content);
        // Submit is disabled for an empty field and still for 19 characters, while the counter
        // shows the count out of 200.
        assertFalse(advice.findViewById(R.id.bus_advice_submit).isEnabled());
        text.setText(TEXT.substring(0, 19));
        assertEquals("19/200", ((TextView) advice.findViewById(R.id.tv_count)).getText().toString());
        assertFalse(advice.findViewById(R.id.bus_advice_submit).isEnabled());
        text.setText(TEXT.substring(0, 20));
        assertTrue(advice.findViewById(R.id.bus_advice_submit).isEnabled());
        // the field takes no more than the counter's 200
        text.setText(String.format("%0232d", 0));
        assertEquals("200/200", ((TextView) advice.findViewById(R.id.tv_count)).getText().toString());

        tapAdd(advice);
        // Answers request code 1 with a denial, which shows a toast instead of opening the picker.
        advice.onRequestPermissionsResult(1, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("权限被拒绝！", ShadowToast.getTextOfLatestToast());
        grantStorage();
        // Lets the denial's toast and dialog settle before the tile is tapped again with the
        // permission held.
        AppHost.idle(900);
        tapAdd(advice);
        // a picked file that cannot be read as a picture
        pick(advice, Uri.fromFile(new File(RuntimeEnvironment.getApplication().getCacheDir(), "gone.jpg")));
        assertEquals("请选择正确的图片格式", ShadowToast.getTextOfLatestToast());
        assertTrue(advice.findViewById(R.id.tv_pic_tip).isShown());

        // not logged in: the server answers 401 and the login screen opens
        advice.findViewById(R.id.bus_advice_submit).performClick();
        AppHost.idle(1500);
        Intent login = shadowOf(advice).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("AdviceActivity", login.getStringExtra("EnrollOnlineActivity"));

        // one feedback a minute
        AppHost.login("13917310012", login);
        advice.findViewById(R.id.bus_advice_submit).performClick();
        AppHost.idle(1500);
        advice.findViewById(R.id.bus_advice_submit).performClick();
        AppHost.idle(1500);
        assertEquals("您已经反馈过问题啦，休息一下再来吧", ShadowToast.getTextOfLatestToast());
    }
}
