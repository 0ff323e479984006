/*
 * Drives the game's dialogs in a StartActivity under Robolectric: tests show a dialog through
 * DialogHelper.showDialog or build a RateUsDialog, click views by id and drain the main looper,
 * then check whether the fragment manager still holds the dialog under its type's name. The heard
 * list records one label per callback, so its size and order show which listeners ran.
 */
package com.game.difference.image.find.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.game.difference.image.find.TestState;
import com.game.difference.image.find.clean.presentation.start.StartActivity;
import com.game.difference.image.find.dialog.DialogHelper.DialogType;
import com.game.difference.image.find.ui.dialog.RateUsDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;

import find.image.difference.game.com.ver.two.R;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

    private StartActivity activity;
    private final List<String> heard = new ArrayList<>();

    @Before
    public void setUp() {
        TestState.reset();
        // ShadowMediaPlayer needs media info for a source before it accepts it, so every source is
        // given a 600000 ms duration here.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600000, 0));
        activity = Robolectric.buildActivity(StartActivity.class).setup().get();
    }

    private void show(DialogType type) {
        // The level number 7 shows up in the open-level body text; the cancel listener records
        // "cancel" so cancels can be counted.
        DialogHelper.showDialog(activity, type, 7, null, null, v -> heard.add("cancel"));
        // Idling runs what the show posted, so the dialog's views exist before they are looked up.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private Object shown(DialogType type) {
        return activity.getSupportFragmentManager().findFragmentByTag(type.name());
    }

    @Test
    public void cancelableDialogsCloseOnCancelOrOutsideTapAndTellTheCancelListener() {
        show(DialogType.DIALOG_OPEN_LEVEL);
        assertEquals("Open level", text(R.id.header_text));
        assertEquals("Open level 7 for 45 coins?", text(R.id.body_text));
        assertEquals("Cancel", text(R.id.text_cancel));
        click(R.id.text_cancel);
        assertNull(shown(DialogType.DIALOG_OPEN_LEVEL));

        show(DialogType.DIALOG_NO_LEVELS_TO_DOWNLOAD);
        // This dialog hides its cancel text, so it is closed by tapping the surrounding container
        // instead.
        assertEquals(View.GONE, activity.findViewById(R.id.text_cancel).getVisibility());
        click(R.id.dialog_container);
        assertNull(shown(DialogType.DIALOG_NO_LEVELS_TO_DOWNLOAD));
        // Both closings reached the cancel listener.
        assertEquals(2, heard.size());
    }

    @Test
    public void fastClickDialogIgnoresOutsideTapsAndClosesOnOk() {
        show(DialogType.DIALOG_FAST_CLICK);
        click(R.id.dialog_container);
        assertNotNull(shown(DialogType.DIALOG_FAST_CLICK));

        click(R.id.button_ok);
        assertNull(shown(DialogType.DIALOG_FAST_CLICK));
        // Closing with OK is not a cancel, so nothing was recorded.
        assertEquals(0, heard.size());

        show(DialogType.DIALOG_INSTRUCTION);
        // The instruction dialog has no container view to tap outside of.
        assertNull(activity.findViewById(R.id.dialog_container));
    }

    @Test
    public void rateUsSendsLowRatingsToTheFirstListenerHighToTheSecondAndCloses() {
        // Ratings up to the last argument, 3, go to the first listener and higher ones to the
        // second; either closes the dialog.
        RateUsDialog dialog = new RateUsDialog(activity, () -> heard.add("up to 3"),
                () -> heard.add("above 3"), d -> heard.add("cancel"), () -> heard.add("later"), 3);
        dialog.show();
        ((RatingBar) dialog.findViewById(R.id.rating_bar)).setRating(3);
        assertFalse(dialog.isShowing());
        dialog.show();
        ((RatingBar) dialog.findViewById(R.id.rating_bar)).setRating(4);
        dialog.show();
        dialog.findViewById(R.id.btn_later).performClick();
        assertFalse(dialog.isShowing());

        // The cancel listener never ran.
        assertEquals(List.of("up to 3", "above 3", "later"), heard);
    }
}
