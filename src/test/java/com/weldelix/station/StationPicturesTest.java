/*
 * Tests the station photo and panorama screens and photo uploading, starting each screen from a
 * station bean built the way the line page builds one. The photos screen has two title tabs,
 * photos and panorama, and the upload button shows only on the photos tab. The panorama also opens
 * on its own, and from a crowd line's map through a station marker's info window. Uploading picks
 * a photo from the gallery or the camera and asks for a login at submit time; deleting the only
 * photo from its preview disables submit. Gallery and camera answers are fed back to the screen as
 * activity results.
 */
package com.weldelix.station;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.baidu.lbsapi.panoramaview.PanoramaView;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.weldelix.AppHost;
import com.weldelix.R;
import com.weldelix.beans.StationBean;
import com.weldelix.controller.bus.BaiduPanoramaActivity;
import com.weldelix.controller.bus.EnrollRouteDetailActivity;
import com.weldelix.controller.bus.LoadUpImagesActivity;
import com.weldelix.controller.bus.PictruePanoramaActivity;
import com.weldelix.controller.common.LoginActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A station's photos and panorama (also from a crowd line's map), uploading station photos. */
@RunWith(RobolectricTestRunner.class)
public class StationPicturesTest {

    @BeforeClass
    public static void host() {
        AppHost.start();
    }

    /** The station bean ChooseToBookActivity2 builds from a line's station (民治 of the seed). */
    private static Intent stationIntent(Class<? extends Activity> screen, String id, String name) {
        StationBean station = new StationBean();
        // The id and name passed in go to setA1 and setA2. The crowd-line test later compares
        // stations through getA2.
        station.setA1(id);
        station.setA2(name);
        station.setA3("114.049");
        station.setA4("22.625");
        // The standalone panorama test expects this setA7 text on its screen.
        station.setA7("民治地铁站C口");
        // Level and vertical come back as the panorama's heading (90) and pitch (10) asserted in
        // the first test.
        station.setLevel(90);
        station.setVertical(10);
        station.setA5("1");
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("selectBean", station);
    }

    /** Taps the grid's add tile, chooses the gallery and returns the given data as its result. */
    private static void pickFromGallery(Activity screen, Intent data) {
        GridView grid = (GridView) screen.findViewById(R.id.mgv_pictures);
        // The add tile is the grid's last item, at getCount() - 1. With no photos yet that is
        // position 0.
        grid.performItemClick(null, grid.getAdapter().getCount() - 1, 0);
        AppHost.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "从相册选择").performClick();
        Intent gallery = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        // The gallery never runs in the test, so the given data is delivered as its RESULT_OK
        // answer.
        shadowOf(screen).receiveResult(gallery, Activity.RESULT_OK, data);
    }

    @Test
    public void photosTabListsTheBackendsPicturesAndTheTabsAndBackArrowWork() {
        PictruePanoramaActivity screen = AppHost.launch(PictruePanoramaActivity.class,
                stationIntent(PictruePanoramaActivity.class, "S09", "民治"));
        // The photos tab shows without any click and lists what the backend holds for S09.
        assertTrue(AppHost.shows(screen, "民治站候车位置"));

        // The right title tab switches to the panorama.
        screen.findViewById(R.id.ll_title_right).performClick();
        AppHost.idle(200);
        PanoramaView panorama = (PanoramaView) screen.findViewById(R.id.panorama);
        assertNotNull(panorama);
        assertTrue(panorama.isShown());
        assertEquals(90f, panorama.getPanoramaHeading(), 0.01);
        // INVISIBLE rather than GONE, so the upload button keeps its space in the layout while
        // hidden on the panorama tab.
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.tv_load_up).getVisibility());

        // The left title tab goes back to the photos, hiding the panorama and showing the upload
        // button again.
        screen.findViewById(R.id.ll_title_left).performClick();
        AppHost.idle(200);
        assertFalse(panorama.isShown());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_load_up).getVisibility());

        screen.findViewById(R.id.iv_back).performClick();
        assertTrue(screen.isFinishing());

        // The same station bean also drives the panorama screen on its own.
        BaiduPanoramaActivity alone = AppHost.launch(BaiduPanoramaActivity.class,
                stationIntent(BaiduPanoramaActivity.class, "S09", "民治"));
        assertTrue(AppHost.shows(alone, "民治地铁站C口"));
        assertEquals(10f, ((PanoramaView) alone.findViewById(R.id.panorama)).getPanoramaPitch(), 0.01);
        alone.findViewById(R.id.iv_back).performClick();
        assertTrue(alone.isFinishing());
    }

    @Test
    public void aTapOnACrowdLinesStationAndOnItsWindowOpensThePanorama() {
        AppHost.login("13917310004", new Intent().putExtra("EnrollOnlineActivity", "EnrollRouteDetailActivity"));
        Activity line = AppHost.launch(EnrollRouteDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                EnrollRouteDetailActivity.class).putExtra("lineId", "C001"));
        // a finger on the last station's marker opens its window, and on the window the station's panorama
        MapView map = (MapView) line.findViewById(R.id.bmapView);
        Marker station = null;
        // Only station markers carry extra info, and the loop keeps the last such marker it meets.
        // Markers without extra info are skipped.
        for (Overlay o : map.getMap().getOverlays()) {
            if (o instanceof Marker && ((Marker) o).getExtraInfo() != null) station = (Marker) o;
        }
        // The projection gives the marker's position in map-view pixels. Adding the map's offset
        // in its window turns that into root-view coordinates for the touch.
        Point at = map.getMap().getProjection().toScreenLocation(station.getPosition());
        int[] in = new int[2];
        map.getLocationInWindow(in);
        AppHost.touch(map.getRootView(), in[0] + at.x, in[1] + at.y);
        AppHost.idle(300);
        // Tapping the shown info window's view starts the panorama screen. The check below matches
        // its bean to the touched marker's station by name.
        AppHost.tap(map.getMap().getShownInfoWindow().getView());
        Intent panorama = shadowOf(line).getNextStartedActivity();
        assertEquals(BaiduPanoramaActivity.class.getName(), panorama.getComponent().getClassName());
        assertEquals(((StationBean) station.getExtraInfo().getSerializable("data")).getA2(),
                ((StationBean) panorama.getSerializableExtra("selectBean")).getA2());
    }

    @Test
    public void uploadedPhotoIsShownOnTheStationsPhotosTab() throws Exception {
        AppHost.login("13917310003", new Intent().putExtra("EnrollOnlineActivity", "LoadUpImagesActivity"));
        PictruePanoramaActivity photos = AppHost.launch(PictruePanoramaActivity.class,
                stationIntent(PictruePanoramaActivity.class, "S03", "岗厦北"));
        photos.findViewById(R.id.tv_load_up).performClick();
        Activity upload = AppHost.next(photos);
        assertTrue(upload instanceof LoadUpImagesActivity);

        // Read permission is granted before the gallery pick, so the screen's permission check
        // passes when it reads the picture.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        pickFromGallery(upload, new Intent().setData(AppHost.picture("gate.jpg")));
        ((EditText) upload.findViewById(R.id.et_station_content)).setText("A口出来右转50米");
        // With both a photo and a description in place, submit is enabled.
        assertTrue(upload.findViewById(R.id.tv_submit).isEnabled());
        upload.findViewById(R.id.tv_submit).performClick();
        // 1.5 s of looper time lets the upload finish and the thanks dialog appear.
        AppHost.idle(1500);
        Dialog done = ShadowDialog.getLatestDialog();
        assertTrue(done.isShowing());
        assertNotNull(AppHost.findText(done.getWindow().getDecorView(), "感谢您上传站点图片"));

        PictruePanoramaActivity again = AppHost.launch(PictruePanoramaActivity.class,
                stationIntent(PictruePanoramaActivity.class, "S03", "岗厦北"));
        // A new photos screen for S03 lists the upload by its description.
        assertTrue(AppHost.shows(again, "A口出来右转50米"));
    }

    @Test
    public void uploadNeedsALoginAndADeletedPhotoLeavesNothingToSubmit() throws Exception {
        // Launched with no login for this test, so the submit below leads to the login screen.
        LoadUpImagesActivity upload = AppHost.launch(LoadUpImagesActivity.class,
                stationIntent(LoadUpImagesActivity.class, "S03", "岗厦北"));
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // a photo taken with the camera, which writes it into the file the screen names
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        GridView grid = (GridView) upload.findViewById(R.id.mgv_pictures);
        // On an empty grid, position 0 is the add tile.
        grid.performItemClick(null, 0, 0);
        AppHost.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "拍照").performClick();
        Intent camera = shadowOf(upload).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // the file provider's "external" root is the external storage directory
        OutputStream out = new FileOutputStream(new File(Environment.getExternalStorageDirectory(), output.getPath().replaceFirst("^/external/", "")));
        // An 8 × 8 JPEG at quality 90 gives a real image file where the camera would have left
        // one.
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        // A camera answer carries no data; the screen uses the file it named in EXTRA_OUTPUT.
        shadowOf(upload).receiveResult(camera, Activity.RESULT_OK, null);
        // The grid now holds two items: the new photo and the add tile.
        assertEquals(2, grid.getAdapter().getCount());
        upload.findViewById(R.id.tv_submit).performClick();
        AppHost.idle(1500);
        Intent login = shadowOf(upload).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("LoadUpImagesActivity", login.getStringExtra("EnrollOnlineActivity"));

        // the photo is previewed and deleted
        grid.performItemClick(null, 0, 0);
        // Position 0 is now the photo, so the click opens its preview, numbered 1/1 for the only
        // photo.
        View preview = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertNotNull(AppHost.findText(preview, "1/1"));
        preview.findViewById(R.id.iv_image_del).performClick();
        // The delete asks for confirmation in a further dialog, which is accepted here.
        ShadowDialog.getLatestDialog().findViewById(R.id.bus_dialog_submit).performClick();
        assertEquals(1, grid.getAdapter().getCount());
        // With only the add tile left there is nothing to send, so submit is disabled.
        assertFalse(upload.findViewById(R.id.tv_submit).isEnabled());
    }
}
