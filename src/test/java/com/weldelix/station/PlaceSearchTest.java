/*
 * Tests the place search screen reached from the custom line page. Typed text brings results for
 * the located city, and a picked result is returned to the caller and kept as history. An empty
 * search box shows that history, with a footer that clears it. The first test follows the whole
 * round trip, capturing the for-result intent the line page sent so the pick can be fed back by
 * hand. The second test covers no match, showing history, clearing it, and emptying the box when
 * there is no history.
 */
package com.weldelix.station;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.weldelix.AppHost;
import com.weldelix.R;
import com.weldelix.beans.SearchSuggestionBean;
import com.weldelix.controller.bus.CustomIndividualLineActivity;
import com.weldelix.controller.bus.SearchStationFromBaiduActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Picking a place by text search. */
@RunWith(RobolectricTestRunner.class)
public class PlaceSearchTest {

    @BeforeClass
    public static void host() {
        AppHost.start();
    }

    @Test
    public void placeFoundByTextIsPickedRememberedAndShownByTheCaller() {
        // the search is made in the located city
        AppHost.locate();
        CustomIndividualLineActivity line = AppHost.launch(CustomIndividualLineActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CustomIndividualLineActivity.class));
        line.findViewById(R.id.tv_up_station).performClick();
        // Peeked rather than taken, so the started intent stays queued for AppHost.next. The
        // captured intent is used twice later: once to return the result and once to relaunch the
        // search.
        ShadowActivity.IntentForResult sent = shadowOf(line).peekNextStartedActivityForResult();
        Activity search = AppHost.next(line);

        ((TextView) search.findViewById(R.id.et_search)).setText("深圳北");
        // One second of looper time lets the search answer and the list fill.
        AppHost.idle(1000);
        assertTrue(AppHost.shows(search, "深圳北站"));
        ListView list = (ListView) search.findViewById(R.id.lvw_stations);
        // Position 0 is the first result. Clicking it picks it, finishes the screen and sets the
        // result read below.
        list.performItemClick(null, 0, 0);
        assertTrue(search.isFinishing());
        assertEquals(SearchStationFromBaiduActivity.RESULT_SELECT_STATION, shadowOf(search).getResultCode());
        Intent result = shadowOf(search).getResultIntent();
        assertEquals("深圳北站", ((SearchSuggestionBean) result.getSerializableExtra("Bean")).getName());

        // Results do not travel between activities here, so the search's result code and intent
        // are handed to the line page against its original request.
        shadowOf(line).receiveResult(sent.intent, shadowOf(search).getResultCode(), result);
        assertEquals("深圳北站", ((TextView) line.findViewById(R.id.tv_up_station)).getText().toString());

        // the next search shows the pick as history
        Activity again = AppHost.launch(SearchStationFromBaiduActivity.class, sent.intent);
        // Relaunching with the line page's own request intent shows the history header with the
        // earlier pick in it.
        assertTrue(again.findViewById(R.id.tv_search_history).isShown());
        assertTrue(AppHost.shows(again, "深圳北站"));
    }

    @Test
    public void noMatchShowsNoContentAndHistoryCanBeCleared() {
        AppHost.locate();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchStationFromBaiduActivity.class)
                .putExtra("comeFrom", "CustomIndividualLineActivity");
        SearchStationFromBaiduActivity search = AppHost.launch(SearchStationFromBaiduActivity.class, intent);
        ((TextView) search.findViewById(R.id.et_search)).setText("会展");
        // The first result for this text is clicked only to leave an entry in the history that is
        // used further down.
        AppHost.idle(1000);
        ((ListView) search.findViewById(R.id.lvw_stations)).performItemClick(null, 0, 0);

        // A fresh screen from the same intent is needed, since the previous one finished when its
        // result was picked.
        search = AppHost.launch(SearchStationFromBaiduActivity.class, intent);
        ((TextView) search.findViewById(R.id.et_search)).setText("没有这个地方");
        AppHost.idle(1000);
        // A text with no match shows the no-content view and hides the result list.
        assertTrue(search.findViewById(R.id.tv_no_content).isShown());
        assertFalse(search.findViewById(R.id.lvw_stations).isShown());

        // back to an empty text: the history, and its footer clears it
        ((TextView) search.findViewById(R.id.et_search)).setText("");
        AppHost.idle(100);
        assertTrue(AppHost.shows(search, "会展"));
        ((View) AppHost.findText(search.getWindow().getDecorView(), "清除历史记录").getParent()).performClick();
        // The click goes to the footer text's parent row. With the history gone, the empty box
        // falls back to the no-content view.
        assertTrue(search.findViewById(R.id.tv_no_content).isShown());
        search = AppHost.launch(SearchStationFromBaiduActivity.class, intent);
        // A relaunched screen confirms the clearing lasted: the history header is no longer shown.
        assertFalse(search.findViewById(R.id.tv_search_history).isShown());
        // no history: the results of a text go when the text is emptied
        ((TextView) search.findViewById(R.id.et_search)).setText("会展");
        AppHost.idle(1000);
        ((TextView) search.findViewById(R.id.et_search)).setText("");
        AppHost.idle(100);
        // With no history to fall back to, emptying the box must leave none of the earlier results
        // on screen.
        assertFalse(AppHost.shows(search, "会展"));
    }
}
