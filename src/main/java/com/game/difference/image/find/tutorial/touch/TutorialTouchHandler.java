/*
 * Turns touches on two linked CircleView images into tutorial difference-finding actions. Each
 * view gets a listener that hit-tests the touch-down point against the difference points and
 * blocks the partner view until the finger lifts. On lift it sorts the gesture into swipe or zoom,
 * double tap, hit or miss. A quick hit waits for the GestureDetector's single-tap confirmation
 * before checkSelectedPoint reveals the point, while misses count toward the presenter's
 * too-many-wrong-clicks handler. hitTest and checkSelectedPoint share selectedIndex and
 * selectionActive, and both refresh foundPoints from the presenter.
 */
package com.game.difference.image.find.tutorial.touch;

import android.content.Context;
import android.graphics.PointF;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.core.app.AppUtils;

import com.game.difference.image.find.clean.tutorial.presentation.tutorial.TutorialFragment;
import com.game.difference.image.find.clean.tutorial.presentation.tutorial.TutorialPresenter;
import com.game.difference.image.find.clean.tutorial.presentation.tutorial.TutorialPresenterImpl;
import com.game.difference.image.find.clean.util.view.CircleView;
import com.game.difference.image.find.model.Level;
import com.game.difference.image.find.model.PointDifference;

import java.util.List;

public class TutorialTouchHandler {

    private TutorialPresenter presenter;
    private Context context;
    private CircleView bottomView;
    private CircleView topView;

    /**
     * Index into points chosen by the last hitTest, or -1 when nothing was hit; checkSelectedPoint
     * acts only when it is 0 or more.
     */
    private int selectedIndex;
    /**
     * True when the last hit-tested touch-down landed on an unrevealed point; every
     * checkSelectedPoint clears it.
     */
    private boolean selectionActive;

    /**
     * Compared with the tap timeout on lift to choose between an immediate check and waiting for
     * single-tap confirmation.
     */
    private long lastTouchDownTime;
    /**
     * Set on a quick hit so that onSingleTapConfirmed performs the check; cleared once the check
     * runs.
     */
    private boolean confirmPending;
    /**
     * Set by onDoubleTap and consumed by the next ACTION_UP.
     */
    private boolean doubleTapped;
    private PointDifference[] points;
    private List<PointDifference> foundPoints;
    /**
     * Length of the current miss streak: a hit resets it, a double tap lowers it by one, and it
     * drops back to 0 when the streak reaches 3.
     */
    private int wrongClickCount = 0;

    /**
     * Fired by checkSelectedPoint after a reveal on tutorial step 1; may stay null.
     */
    private TutorialFragment.RevealCallback listener;

    public TutorialTouchHandler(TutorialPresenter presenter, CircleView topView, CircleView bottomView) {
        this.presenter = presenter;
        this.topView = topView;
        this.bottomView = bottomView;
        this.context = topView.getContext();
        points = this.presenter.getDifferencePoints();
        foundPoints =this.presenter.getFoundPoints();

        // Each view is wired with the other as its partner, so either one can start a gesture.
        setupTouchListeners(this.topView, this.bottomView);
        setupTouchListeners(this.bottomView, this.topView);
    }

    // ----------------------------------------------------------------------------------------
    // Touch handling
    // ----------------------------------------------------------------------------------------

    // A click is told apart from a swipe or zoom by how far the finger moved between
    // action down and action up. While the source view is touched, touches on the target
    // view are swallowed; on action up the roles are swapped back.
    private void setupTouchListeners(
            final CircleView source, final CircleView target) {
        // A fresh detector comes with every setup, and setup reruns for the partner view on each
        // lift.
        GestureDetector detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // The detector is fed after the switch in onTouch, so this flag is set on the
                // second tap's down event and read on its up event.
                doubleTapped = true;
                return super.onDoubleTap(e);
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                Log.w("Tag", "*** Click Enter onSingleTapConfirmed");
                // Quick hits leave confirmPending set, and the check then happens here once the
                // detector confirms the tap was not the start of a double tap.
                if (confirmPending) {
                    Log.e("Tag", "*** Click confirm open point onSingleTapConfirmed");
                    checkSelectedPoint(TutorialTouchHandler.this);
                    confirmPending = false; }

                return true;
            }
        });

        source.setOnTouchListener(new View.OnTouchListener() {
            // Per-listener gesture coordinates in view pixels, not image coordinates.
            float downX = 0, downY = 0, upX = 0, upY = 0;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:

                        lastTouchDownTime = System.currentTimeMillis();
                        // viewToSourceCoord needs the view ready to map the touch into image
                        // coordinates; until then selectionActive keeps its previous value.
                        if (source.isReady()){

                            PointF point = source.viewToSourceCoord(event.getX(), event.getY());
                            selectionActive= hitTest(TutorialTouchHandler.this, point);
                        }

                        // Disable the listener on the complementary view.
                        target.setOnTouchListener(new View.OnTouchListener() {

                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                return true;
                            }
                        });
                        // Start point for the 25-pixel movement check on lift.
                        downX = event.getX();
                        downY = event.getY();
                        break;
                    case MotionEvent.ACTION_UP:

                        // Restore the listener on the complementary view.
                        setupTouchListeners(target, source);
                        upX = event.getX();
                        upY = event.getY();
                        // Worked: a down at (100,100) and an up at (130,110) move 30 px in x,
                        // which is over 25, so nothing is selected or counted.
                        if (Math.abs(downX - upX) > 25 || Math.abs(downY - upY) > 25) {
                            // The finger moved: this is a swipe or zoom, not a click.

                            Log.w("Tag", "*** Click swipe, zoom");

                            break;
                        }
                        else if(doubleTapped){
                            doubleTapped = false;
                            // A double tap cancels one counted miss, without going below zero.
                            if (wrongClickCount>0){
                                wrongClickCount--;
                            }

                            Log.w("Tag", "*** Click double tap!");
                            break;
                        }

                        else if (selectionActive) {
                            // Held past the tap timeout: the point is checked at once instead of
                            // waiting for the detector.
                            if(System.currentTimeMillis() - lastTouchDownTime > ViewConfiguration.getTapTimeout()){
                                // Long tap: check the selected point right away.
                                checkSelectedPoint(TutorialTouchHandler.this);
                                Log.e("Tag", "*** Click point find !");
                                confirmPending = false;
                            }
                            else {confirmPending = true;
                                Log.w("Tag", "*** Click goto confirmClick !");}
                            // Any hit ends the miss streak.
                            wrongClickCount = 0;

                        } else {
                            // Dud click
                            wrongClickCount++;
                            Log.e("Tag", "*** Click wrong click: " + wrongClickCount);
                            Log.e("Tag", "*** mPresenter = " + presenter);

                            // Every miss is reported to the presenter before the streak is tested.
                            presenter.onEmptySpaceClick();
                            // Worked: the third miss in a row brings the count to 3; unless the
                            // level is already complete, the count returns to 0 and
                            // onTooManyWrongClicks runs, so the fourth miss starts a new streak at
                            // 1.
                            if (wrongClickCount >=3) {
                                if (presenter.getLevelData().isComplete()) {
                                    // Returning false skips the detector for this event and leaves
                                    // the count at 3 or more.
                                    return false;
                                }
                                wrongClickCount = 0;
                                presenter.onTooManyWrongClicks();
                            }
                        }
                }

                // Every event that gets this far goes to the detector, so double taps and
                // single-tap confirmations can be recognised.
                return detector.onTouchEvent(event);
            }
        });
    }

    /**
     * Reveals the point chosen by hitTest. If it is not already found, it is marked visible and
     * added to foundPoints, the points are written back to the level with a sound, both views get
     * the new list, the reveal callback fires on step 1, and the level completes at five finds.
     */
    static void checkSelectedPoint(TutorialTouchHandler touchHandler) {
        if (touchHandler.selectedIndex >= 0) {

            // Trying to click a point multiple times is not allowed!
            PointF pos = new PointF(touchHandler.points[touchHandler.selectedIndex].getPointX(), touchHandler.points[touchHandler.selectedIndex].getPointY());

            touchHandler.foundPoints = touchHandler.presenter.getFoundPoints();
            // The duplicate scan runs only when more than one point is already found; with zero or
            // one found, the point is added without the scan.
            if (1 < touchHandler.foundPoints.size()) {
                boolean alreadyFound = false;
                for (PointDifference p : touchHandler.foundPoints) {
                    PointF foundCenter = new PointF(p.getPointX(), p.getPointY());
                    // Points match only when the stored coordinates are exactly equal as floats.
                    boolean xCoordIsEqual = pos.x == foundCenter.x;
                    boolean yCoordIsEqual = pos.y == foundCenter.y;
                    if (xCoordIsEqual & yCoordIsEqual) {
                        alreadyFound = true;
                        break;
                    }

                }
                if (alreadyFound) {
                    touchHandler.topView.invalidate();
                    touchHandler.bottomView.invalidate();
                    touchHandler.selectionActive = false;
                    return;
                }
            }

            touchHandler.points[touchHandler.selectedIndex].setVisible(true);
            touchHandler.foundPoints.add(touchHandler.points[touchHandler.selectedIndex]);

            Level level = touchHandler.presenter.getLevelData();
            level.setPoints(touchHandler.points);
            touchHandler.presenter.playOpenPointSound();
            touchHandler.presenter.setLevel(level);
            touchHandler.topView.setFoundPoints(touchHandler.foundPoints);
            touchHandler.bottomView.setFoundPoints(touchHandler.foundPoints);
            if (((TutorialPresenterImpl)touchHandler.presenter).getStepIndex()==1) {
                if(touchHandler.listener!=null) {
                touchHandler.listener.onRevealed();
                }
            }

            // Exactly five found points completes the level, matching the five points hitTest
            // scans.
            if (touchHandler.foundPoints.size() == 5) {
                touchHandler.presenter.onLevelComplete();
            }
        }
        // Runs even when nothing was selected, so both views redraw and the selection is cleared.
        touchHandler.topView.invalidate();
        touchHandler.bottomView.invalidate();
        touchHandler.selectionActive = false;
    }

    /**
     * Sets selectedIndex to the first of the five points that is not yet visible and whose square,
     * with half-side scaledRadius around its centre, contains the touch, and returns true;
     * otherwise it leaves -1 and returns false.
     */
    static boolean hitTest(TutorialTouchHandler touchHandler, PointF point) {
        touchHandler.selectedIndex = -1;

        // The radius comes from bottomView and is used for touches on either view.
        float scaledRadius = touchHandler.bottomView.getScaledRadius();

        // No scale yet: fall back to a default radius.
        if (scaledRadius == 0) {
            // Falls back to 35 passed through AppUtils.dpToPx.
            scaledRadius = AppUtils.dpToPx(touchHandler.context, 35);
        }

        // On step 1 only the expected point may be hit.
        if (((TutorialPresenterImpl)touchHandler.presenter).getStepIndex()==1) {
            PointDifference tutorialPoint = ((TutorialPresenterImpl) touchHandler.presenter).getTutorialPoint();
            PointF center = new PointF(tutorialPoint.getPointX(), tutorialPoint.getPointY());
            // Worked: with a centre of (200,300) and a radius of 40, a touch at (230,330) passes
            // both range checks and goes on to the loop, while (250,300) fails the x range and
            // returns false.
            if (point.x >= center.x - scaledRadius && point.x <= center.x + scaledRadius) {

                if (point.y >= center.y - scaledRadius && point.y <= center.y + scaledRadius) {
                    // inside the expected point
                } else {
                    return false;
                }

            } else {
                return false;
            }
        }

        // Needs points to hold at least five entries; the test is a box, so corners beyond the
        // radius also count as hits.
        for (int i = 0; i < 5; i++) {

            PointF center = new PointF(touchHandler.points[i].getPointX(), touchHandler.points[i].getPointY());
            boolean xCoordIsPos = point.x >= center.x - scaledRadius;
            boolean xCoordIsNeg = point.x <= center.x + scaledRadius;
            boolean xCoord = xCoordIsPos & xCoordIsNeg;
            boolean yCoordIsPos = point.y >= center.y - scaledRadius;
            boolean yCoordIsNeg = point.y <= center.y + scaledRadius;
            boolean yCoord = yCoordIsPos & yCoordIsNeg;
            boolean isFound = xCoord & yCoord;
            boolean isVisible = touchHandler.points[i].isVisible();
            if (isFound & !isVisible) {

                touchHandler.foundPoints =touchHandler.presenter.getFoundPoints();
                for (PointDifference p : touchHandler.foundPoints) {
                    PointF foundCenter = new PointF(p.getPointX(), p.getPointY());
                    boolean xCoordIsEqual = center.x == foundCenter.x;
                    boolean yCoordIsEqual = center.y == foundCenter.y;
                    if (xCoordIsEqual & yCoordIsEqual) {

                        break;
                    }

                }

                // Hidden points only: a visible point is skipped, so tapping it leaves
                // selectionActive false and the lift counts as a miss.
                touchHandler.selectedIndex = i;
                return true;
            }


        }


        return false;



    }

    public void setListener(TutorialFragment.RevealCallback listener) {
        this.listener = listener;
    }
}
