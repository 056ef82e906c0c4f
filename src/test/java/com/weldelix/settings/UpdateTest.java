/*
 * Drives the in-app update end to end: the home screen's update dialog, the download through
 * UpdateService into a fixed APK file on external storage, the hand-off to the package installer,
 * stopping the download from its notification, and the settings screen's manual check. The
 * download tests rely on the backend that AppHost starts offering a newer version. The settings
 * test lowers that version and restores it in a finally block, so the other tests still see an
 * update whatever order the tests run in.
 */
package com.weldelix.settings;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import com.weldelix.AppHost;
import com.weldelix.R;
import com.weldelix.controller.common.SettingActivity;
import com.weldelix.fragment.MainFragmentActivity;
import com.weldelix.service.StopUpdateService;
import com.weldelix.service.UpdateService;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Check for an update, download the APK from the backend and hand it to the installer. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The file the download must land in. Both download tests read its length, and the installer's
     * content URI in the first test names this same path under the provider's external root.
     */
    private final File apk = new File(new File(Environment.getExternalStorageDirectory(), "download/"), "batu84.apk");

    @BeforeClass
    public static void host() {
        AppHost.start();
    }

    /** The device: external storage mounted, and UpdateService bound as the system would. */
    @Before
    public void device() {
        // The download needs mounted external storage to write the APK to.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        UpdateService service = Robolectric.buildService(UpdateService.class).create().get();
        // Robolectric does not bind real services by itself. Registering this instance's binder
        // for UpdateService's component makes any bindService call for it connect here.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, UpdateService.class), service.onBind(null));
    }

    @Test
    public void theHomeOffersTheNewVersionAndHandsItsApkToTheInstaller() {
        AppHost.launch(MainFragmentActivity.class, new Intent());
        AppHost.idle(1000);
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView ok = (TextView) dialog.findViewById(R.id.tv_ok);
        assertTrue(dialog.isShowing());
        assertTrue(AppHost.findText(dialog.getWindow().getDecorView(), "优化购票流程") != null);
        ok.performClick();
        Intent installer = null;
        // Polls for at most 100 × 50 ms = 5 s of looper time and stops as soon as the installer
        // has been started. getNextStartedActivity returns null until then.
        for (int i = 0; i < 100 && installer == null; i++) {
            AppHost.idle(50);
            installer = shadowOf(app).getNextStartedActivity();
        }
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        assertEquals("content://com.weldelix.fileprovider/external/download/batu84.apk", installer.getData().toString());
        // 4194304 bytes (4 × 1024 × 1024) is the size a finished download must reach. The
        // notification test checks that a stopped download stays below it.
        assertEquals(4194304, apk.length());
        AppHost.idle(200);
        // The extra idle gives the dialog time to change its button after the hand-off, when it
        // reads the install label.
        assertEquals("立即安装", ok.getText().toString());
    }

    @Test
    public void removingTheDownloadNotificationStopsTheDownload() {
        // The controller is built before the download starts, so startCommand can later stand for
        // the delete intent firing.
        ServiceController<StopUpdateService> stop = Robolectric.buildService(StopUpdateService.class).create();
        AppHost.launch(MainFragmentActivity.class, new Intent());
        AppHost.idle(1000);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tv_ok).performClick();
        // Running the main looper lets the download post its notification before the test reads
        // it.
        shadowOf(getMainLooper()).idle();
        // the user swipes the download notification away: its delete intent starts StopUpdateService
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals(StopUpdateService.class.getName(),
                shadowOf(notification.deleteIntent).getSavedIntent().getComponent().getClassName());
        // Starting the command directly does what the system does when the notification's delete
        // intent fires.
        stop.startCommand(0, 0);
        AppHost.idle(1500);
        assertEquals("下载失败", ((TextView) dialog.findViewById(R.id.tv_download)).getText().toString());
        // No installer may start, and the file must stay under the full 4194304 bytes, which shows
        // the transfer stopped part way.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(apk.length() < 4194304);
    }

    @Test
    public void theSettingsCheckSaysWhenTheAppIsCurrent() {
        // Sets the backend to 2.1.3 / 13, below the 2.1.4 / 14 restored in the finally block for
        // the other tests. With it, the check answers with the already-current toast.
        AppHost.server.setAppVersion("2.1.3", 13, false);
        try {
            SettingActivity settings = AppHost.launch(SettingActivity.class, new Intent());
            settings.findViewById(R.id.bus_setting_ll_update).performClick();
            AppHost.idle(500);
            assertEquals("当前已是最新版本", ShadowToast.getTextOfLatestToast());
        } finally {
            AppHost.server.setAppVersion("2.1.4", 14, false);
        }
    }
}
