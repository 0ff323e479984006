/*
 * Builds ContentValues rows from level, server-level and pack models, storing each boolean as 1 or
 * 0 and numbering point columns from 1. It also works out view sizes from the display metrics. The
 * sizing helpers all start from screenWidth. columnCount makes the phone-or-tablet decision, and
 * levelImageSize and dialogWidth follow it, so changing the 600 dp threshold changes all three.
 * Every member is static and no state is kept between calls.
 */
package androidx.core.app;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;

import com.game.difference.image.find.App;

import com.game.difference.image.find.clean.add_levels.data.model.LevelServerModel;
import com.game.difference.image.find.clean.add_levels.data.model.PackModel;
import com.game.difference.image.find.clean.add_levels.data.model.PointModel;
import com.game.difference.image.find.model.Level;
import com.game.difference.image.find.model.PointDifference;
import com.game.difference.image.find.util.NetworkHandler;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The app's own utility class, kept under the name its callers use: table row mappers for
 * LevelDao, screen measures and text helpers for the screens.
 */
public final class AppUtils {

    private AppUtils() {
    }

    /** A levels row, in the columns LevelCursor.readLevel reads; a null point leaves its columns out. */
    public static ContentValues levelValues(Level level) {
        ContentValues values = new ContentValues();
        values.put("level_number", level.getLevelNumber());
        values.put("level_complete", level.isComplete() ? 1 : 0);
        values.put("level_open", level.isOpen() ? 1 : 0);
        PointDifference[] points = level.getPoints();
        // The null test sits in the loop condition, so a level without a point array writes no
        // point columns at all. Index i fills the columns with suffix i + 1, so points[0] gives
        // point_found_1, point_x_1 and point_y_1.
        for (int i = 0; points != null && i < points.length; i++) {
            if (points[i] == null) {
                continue;
            }
            values.put("point_found_" + (i + 1), points[i].isVisible() ? 1 : 0);
            values.put("point_x_" + (i + 1), points[i].getPointX());
            values.put("point_y_" + (i + 1), points[i].getPointY());
        }
        values.put("is_from_server", level.isFromServer() ? 1 : 0);
        values.put("is_level_visible", level.isLevelVisible() ? 1 : 0);
        values.put("level_pack_id", level.getPackId());
        return values;
    }

    /** A server_levels row, in the columns LevelCursor.readServerLevel reads. */
    public static ContentValues serverLevelValues(LevelServerModel level) {
        ContentValues values = new ContentValues();
        values.put("level_id", level.getLevelId());
        values.put("PROJECT_ID", level.getProjectId());
        values.put("level_pack_id", level.getPackId());
        values.put("image_1", level.getImage1());
        values.put("image_2", level.getImage2());
        values.put("SIZE_LEVEL", level.getSize());
        values.put("SIZE_IMAGE_1", level.getSizeImage1());
        values.put("SIZE_IMAGE_2", level.getSizeImage2());
        // At most five points are written. A list of seven fills suffixes 1 to 5 and drops the
        // rest, and a list of three leaves suffixes 4 and 5 unset. Unlike levelValues, no
        // point_found columns are written here.
        for (int i = 0; i < level.getPoints().size() && i < 5; i++) {
            PointModel point = level.getPoints().get(i);
            values.put("point_x_" + (i + 1), point.getX());
            values.put("point_y_" + (i + 1), point.getY());
        }
        values.put("is_loaded", level.isLoaded() ? 1 : 0);
        return values;
    }

    /** A pack_table row, in the columns LevelCursor.readPack reads. */
    public static ContentValues packValues(PackModel pack) {
        ContentValues values = new ContentValues();
        values.put("pack_id", pack.getPackId());
        values.put("PROJECT_ID", pack.getProjectId());
        values.put("pack_name", pack.getName());
        values.put("PRIORITY", pack.getPriority());
        values.put("SIZE", pack.getSize());
        values.put("is_pack_downloaded", pack.isDownloaded() ? 1 : 0);
        values.put("is_download_in_process", pack.isDownloadInProcess() ? 1 : 0);
        return values;
    }

    /** Whether a network connection is up. */
    public static boolean isNetworkAvailable() {
        // Uses the application context, so callers need no Context of their own.
        return NetworkHandler.INSTANCE.isNetworkAvailable(App.getAppContext());
    }

    /** The screen width in px. */
    public static int screenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /** Columns of the level grid: 3 on a phone, 4 on a screen 600 dp wide or more. */
    public static int columnCount(Context context) {
        // The pixel width is divided by the float density, which gives the width in dp. 1080 px at
        // density 3 is 360 dp and 3 columns; 1600 px at density 2 is 800 dp and 4 columns.
        return screenWidth(context) / context.getResources().getDisplayMetrics().density >= 600 ? 4 : 3;
    }

    /** The side of a level card's picture in px: one column of the grid. */
    public static int levelImageSize(Context context) {
        // Integer division drops the remainder, e.g. 1000 px over 3 columns gives 333 px.
        return screenWidth(context) / columnCount(context);
    }

    /** dp to px. */
    public static float dpToPx(Context context, float dp) {
        // No rounding: 16 dp at density 2.75 gives 44.0.
        return dp * context.getResources().getDisplayMetrics().density;
    }

    /** The width of a dialog's body in px: 80% of the screen, 45% on a tablet. */
    public static int dialogWidth(Context context) {
        // A tablet is recognised by columnCount being above 3. 1080 px on a phone gives 864, and
        // 1600 px on a tablet gives 720, with the cast truncating any fraction.
        return (int) (screenWidth(context) * (columnCount(context) > 3 ? 0.45d : 0.8d));
    }

    /** Sets the text with its numbers in the given colour, and bold when bold is set. */
    public static void colorNumbers(TextView view, String text, boolean bold, int color) {
        SpannableString spannable = new SpannableString(text);
        // \d+ takes each maximal run of digits, so "Level 12 of 300" gets spans over 12 and 300.
        // Text without digits is set unstyled.
        Matcher matcher = Pattern.compile("\\d+").matcher(text);
        while (matcher.find()) {
            // New span objects are made for every match, because setting the same span object
            // again would move it rather than add a second one.
            spannable.setSpan(new ForegroundColorSpan(color), matcher.start(), matcher.end(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (bold) {
                spannable.setSpan(new StyleSpan(Typeface.BOLD), matcher.start(), matcher.end(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        view.setText(spannable);
    }

    /**
     * Lays out the game screen: both pictures in the 4:3 shape of the level pictures, at most
     * two fifths of the screen height each, and the two bars sharing the height left.
     */
    public static void layoutGameScreen(Activity activity, View topImage, View bottomImage, View topBar, View bottomBar) {
        int width = screenWidth(activity);
        int height = activity.getResources().getDisplayMetrics().heightPixels;
        // For 1080 x 1920 px the picture height is min(810, 768) = 768 and each bar gets (1920 -
        // 1536) / 2 = 192. For 720 x 1600 it is min(540, 640) = 540, and each bar gets 260.
        int imageHeight = Math.min(width * 3 / 4, height * 2 / 5);
        // The heights go into each view's existing layout params, which are null for a view that
        // was never given any.
        topImage.getLayoutParams().height = imageHeight;
        bottomImage.getLayoutParams().height = imageHeight;
        int barHeight = (height - 2 * imageHeight) / 2;
        topBar.getLayoutParams().height = barHeight;
        bottomBar.getLayoutParams().height = barHeight;
        topImage.requestLayout();
    }
}
