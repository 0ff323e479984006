/*
 * Turns taps on two paired zoomable images into hits or misses against the level's difference
 * points. Each view gets its own GestureDetector and OnTouchListener. On ACTION_DOWN the touch is
 * mapped to source coordinates and hit-tested by isPointTouched, which records selectedIndex, and
 * the other view is blocked until ACTION_UP or ACTION_CANCEL re-attaches its listeners. On
 * ACTION_UP a short, still tap confirms a point through confirmSelectedPoint or counts a miss. It
 * may instead defer either one through confirmPending or missPending until onSingleTapConfirmed
 * settles it. The points array is read from the presenter once, while the found list is re-read on
 * each hit test and confirmation.
 */
package com.game.difference.image.find.clean.util.screen;

import android.content.Context;
import android.graphics.PointF;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.core.app.AppUtils;

import com.game.difference.image.find.clean.presentation.game.GamePresenter;
import com.game.difference.image.find.clean.util.view.CircleView;
import com.game.difference.image.find.model.Level;
import com.game.difference.image.find.model.PointDifference;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

import java.util.List;

public class PointTouchController  {

    private Context context;
    private GamePresenter presenter;
    private CircleView circleView;
    private CircleView mirrorCircleView;
    /**
     * Hit testing reads indices 0 to 4 of this array, and confirmation marks the chosen entry
     * visible and writes the whole array back into the level.
     */
    private PointDifference[] points;
    /**
     * Index chosen by the last hit test, or -1 after a hit test that found no new point;
     * confirmSelectedPoint acts only when it is 0 or more.
     */
    private int selectedIndex;
    private List<PointDifference> foundPoints;
    /**
     * Misses in a row: cleared by a hit, lowered by one on a double tap, and reset to 0 when it
     * reaches 3 and the dialog is shown.
     */
    private int wrongClickCount;
    /**
     * Time of the latest ACTION_DOWN in milliseconds, used on ACTION_UP to tell a press longer
     * than the tap timeout from a quick tap.
     */
    private long lastTouchTime;
    /**
     * Set by onDoubleTap and consumed by the next ACTION_UP, which then scores nothing.
     */
    private boolean doubleTapped;
    /**
     * Result of the last hit test, read on ACTION_UP and cleared by confirmSelectedPoint.
     */
    private boolean pointTouched;
    /**
     * Deferred actions left by a quick tap on ACTION_UP, carried out and cleared by
     * onSingleTapConfirmed once the detector rules out a double tap.
     */
    private boolean confirmPending;
    private boolean missPending;

    /**
     * Both views are wired the same way, each with the other as its mirror.
     */
    public PointTouchController(GamePresenter presenter, CircleView originalCircleView, CircleView mirrorCircleView) {
        this.presenter = presenter;
        circleView = originalCircleView;
        this.mirrorCircleView = mirrorCircleView;
        context = originalCircleView.getContext();
        points = this.presenter.getDifferencePoints();
        foundPoints = this.presenter.getFoundPoints();
        attachTouchListeners(circleView, this.mirrorCircleView);
        attachTouchListeners(this.mirrorCircleView, circleView);
        lastTouchTime = 0;
        wrongClickCount = 0;
    }


    /**
     * A touch counts when it lies in a square of side 2 * radius around one of the first five
     * points that is not yet visible. It returns at the first such point, storing its index in
     * selectedIndex, or false at once if that point's coordinates are already in the found list.
     */
    static boolean isPointTouched(PointTouchController controller, PointF processedTouchPoint) {
        boolean isTouched = false;

        controller.selectedIndex = -1;

        // The radius follows the mirror view's zoom. It is 0 before that view's first draw, so
        // AppUtils.dpToPx(context, 35f) is used then.
        float radius = controller.mirrorCircleView.getScaledRadius();
        if (radius == 0) {
            radius = AppUtils.dpToPx(controller.context, 35f);
        }

        for (int i = 0; i < 5; i++) {
            PointF differencePoint = new PointF(controller.points[i].getPointX(), controller.points[i].getPointY());
            // The non-short-circuit & evaluates every comparison but gives the same result as &&.
            // Example: radius 40 and point (100, 200) accept x in 60..140 and y in 160..240, so a
            // touch at (130, 170) hits.
            if ((processedTouchPoint.x >= differencePoint.x - radius &
                            processedTouchPoint.x <= differencePoint.x + radius) &
                    (processedTouchPoint.y >= differencePoint.y - radius &
                            processedTouchPoint.y <= differencePoint.y + radius)) {
                // Visible points are skipped, so where squares overlap the next unfound point can
                // still match.
                if (!controller.points[i].isVisible()) {
                    isTouched = true;
                    controller.foundPoints = controller.presenter.getFoundPoints();
                    for (PointDifference f : controller.foundPoints) {
                        PointF foundPoint = new PointF(f.getPointX(), f.getPointY());
                        if (((differencePoint.x == foundPoint.x) & (differencePoint.y == foundPoint.y)))
                            return false;
                    }
                    controller.selectedIndex = i;
                    break;
                }
            }
        }

        return isTouched;
    }


    /**
     * Marks the selected point as found, passes the updated level to the presenter, and refreshes
     * both views. Both views are always redrawn and pointTouched cleared, even when nothing was
     * selected.
     */
    static void confirmSelectedPoint(PointTouchController controller) {
        boolean foundPointsContains = false;

        if (controller.selectedIndex >= 0) {
            PointF differencePoint = new PointF(controller.points[controller.selectedIndex].getPointX(),
                    controller.points[controller.selectedIndex].getPointY());

            controller.foundPoints = controller.presenter.getFoundPoints();
            // The duplicate scan by coordinates runs only when the found list holds at least two
            // entries; with 0 or 1 entries the point is added without it.
            if (1 < controller.foundPoints.size()) {
                for (PointDifference f : controller.foundPoints) {
                    PointF foundPoint = new PointF(f.getPointX(), f.getPointY());
                    if (((differencePoint.x == foundPoint.x) & (differencePoint.y == foundPoint.y))) {
                        foundPointsContains = true;
                        break;
                    }
                }
            }
            // The point is marked visible, the array goes into the level, and the level is handed
            // back. Then both views get the list so each starts the ripple for the newest index.
            if (!foundPointsContains) {
                controller.points[controller.selectedIndex].setVisible(true);
                controller.foundPoints.add(controller.points[controller.selectedIndex]);
                Level level = controller.presenter.getLevelData();
                level.setPoints(controller.points);
                controller.presenter.playOpenPointSound();
                controller.presenter.setLevel(level);
                controller.circleView.setFoundPoints(controller.foundPoints);
                controller.mirrorCircleView.setFoundPoints(controller.foundPoints);
                // Five found points, the same count isPointTouched checks, complete the level.
                if (controller.foundPoints.size() == 5) {
                    controller.presenter.onLevelComplete();
                }
            }
        }
        controller.circleView.invalidate();
        controller.mirrorCircleView.invalidate();
        controller.pointTouched = false;
    }

    /**
     * Installs a new detector and listener on touchedView, replacing any earlier ones; ACTION_UP
     * and ACTION_CANCEL call this again with the views swapped to restore the mirror view that
     * ACTION_DOWN blocked.
     */
    private void attachTouchListeners(SubsamplingScaleImageView touchedView, SubsamplingScaleImageView mirrorView) {
        final GestureDetector gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent motionEvent) {
                // This fires on the second tap's ACTION_DOWN, after onTouch's switch has run, so
                // the flag is seen by that tap's ACTION_UP.
                doubleTapped = true;
                return super.onDoubleTap(motionEvent);
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent motionEvent) {
                boolean result = true;
                Log.w("Tag", "*** Click Enter onSingleTapConfirmed");
                if (confirmPending) {
                    Log.e("Tag", "*** Click confirm open point onSingleTapConfirmed");
                    confirmSelectedPoint(PointTouchController.this);
                    confirmPending = false;
                }
                else if (missPending) {
                    presenter.onEmptySpaceClick();
                    missPending = false;
                }
                return result;
            }
        });

        touchedView.setOnTouchListener(new View.OnTouchListener() {
            // Positions held by this listener so ACTION_UP can measure how far the finger moved.
            float downX = 0;
            float downY = 0;
            float upX = 0;
            float upY = 0;

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        lastTouchTime = System.currentTimeMillis();
                        // Hit testing runs only while isReady() is true. Otherwise pointTouched keeps
                        // its earlier value.
                        if (touchedView.isReady()) {
                            PointF processedTouchPoint = touchedView.viewToSourceCoord(motionEvent.getX(), motionEvent.getY());
                            pointTouched = PointTouchController.isPointTouched(PointTouchController.this, processedTouchPoint);
                        }
                        // Block the other view while this one is being touched
                        mirrorView.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                return true;
                            }
                        });
                        downX = motionEvent.getX();
                        downY = motionEvent.getY();
                        break;

                    case MotionEvent.ACTION_UP:
                        // Each gesture's end gives the mirror view its own listeners back.
                        attachTouchListeners(mirrorView, touchedView);

                        long timeDiff = System.currentTimeMillis();
                        upX = motionEvent.getX();
                        upY = motionEvent.getY();

                        float deltaX = Math.abs(downX - upX);
                        float deltaY = Math.abs(downY - upY);
                        // Movement over 25 pixels on either axis counts as a pan or zoom and is
                        // not scored: a 10 px drift still scores, a 30 px drag does not.
                        if (deltaX > 25 | deltaY > 25) {
                            Log.w("Tag", "*** Click swipe, zoom");

                        } else {


                            // The first tap of a double tap already passed through here as a
                            // single tap and may have counted a miss; this takes one back.
                            if (doubleTapped) {
                                doubleTapped = false;
                                if (0 < wrongClickCount)
                                    wrongClickCount -= 1;
                                Log.w("Tag", "*** Click double tap!");
                            }
                            else if (pointTouched) {
                                timeDiff = System.currentTimeMillis() - lastTouchTime;
                                // A press held past ViewConfiguration.getTapTimeout() is confirmed
                                // here. A quicker tap sets confirmPending instead, so a following
                                // second tap can still make it a double tap.
                                if (timeDiff > ViewConfiguration.getTapTimeout()) {
                                    PointTouchController.confirmSelectedPoint(PointTouchController.this);
                                    Log.e("Tag", "*** Click point find !");

                                    confirmPending = false;
                                } else {
                                    confirmPending = true;
                                    Log.w("Tag", "*** Click goto confirmClick !");

                                }
                                // Any hit, confirmed now or deferred, clears the miss streak.
                                wrongClickCount = 0;
                            } else {
                                wrongClickCount += 1;
                                Log.e("Tag", "*** Click wrong click: " + wrongClickCount);
                                Log.e("Tag", "*** mPresenter = " + presenter);

                                timeDiff = System.currentTimeMillis() - lastTouchTime;
                                // A long miss is reported to the presenter at once. A quick miss
                                // defers this, but only while fewer than 3 misses have been counted.
                                if (timeDiff > ViewConfiguration.getTapTimeout()) {
                                    presenter.onEmptySpaceClick();
                                } else {
                                    missPending = (wrongClickCount < 3);
                                }

                                // Three misses in a row show the wrong-clicks dialog. On a completed
                                // level, returning false skips the gesture detector for this event.
                                if (wrongClickCount >= 3) {
                                    if (presenter.getLevelData().isComplete()) {

                                        return false;
                                    }

                                    // Reset before the dialog so the next miss starts a new streak
                                    // of three.
                                    wrongClickCount = 0;
                                    presenter.onTooManyWrongClicks();
                                }
                            }
                        }
                        break;

                    case MotionEvent.ACTION_CANCEL:
                        // A cancelled touch also hands the mirror view its real listener back.
                        attachTouchListeners(mirrorView, touchedView);
                        break;
                }
                // The detector needs the full DOWN/UP stream to recognise single and double taps,
                // and its result becomes onTouch's return value.
                return gestureDetector.onTouchEvent(motionEvent);
            }
        });
    }
}
