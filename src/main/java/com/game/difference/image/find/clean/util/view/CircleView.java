/*
 * Extends a zoomable image view to draw a ring over each found difference point and an optional
 * hint ring. Points are kept in source-image coordinates and converted with sourceToViewCoord at
 * draw time. The ring radius is recomputed from the current scale and source width on each draw,
 * and getScaledRadius reuses it for hit testing. setFoundPoints starts a grow-in animation for the
 * newest point through one TimedFlag per index, and onDraw re-posts itself each frame until that
 * animation ends.
 */
package com.game.difference.image.find.clean.util.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.util.Log;

import com.game.difference.image.find.model.PointDifference;
import com.game.difference.image.find.animation.TimedFlag;

import find.image.difference.game.com.ver.two.R;

import androidx.core.content.ContextCompat;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

import java.util.ArrayList;
import java.util.List;

public class CircleView extends SubsamplingScaleImageView {

    /**
     * Fraction of animDuration elapsed for the ripple being drawn; values over 1 are drawn at full
     * size.
     */
    float animProgress;
    /**
     * Ring radius in view pixels, set in onDraw as scale * source width * 0.05; scale 1 and a 1000
     * px wide image give 50.
     */
    private float radius = 0;
    /**
     * Gives a repost delay of 1000 / 60 = 16 ms under integer division.
     */
    int frameRate = 60;
    long animDuration = 400;
    /**
     * Derived from screen density: 480 dpi gives a stroke of 8 px.
     */
    private int strokeWidth = (int) (getResources().getDisplayMetrics().densityDpi / 60f);
    private List<PointDifference> points = new ArrayList<>();
    Paint strokePaint;
    Paint fillPaint;
    private PointDifference hintPoint;
    private Path circlePath = new Path();
    /**
     * One animation flag per found-point index, matched to each point by its position in the list.
     */
    TimedFlag[] ripples;
    Matrix scaleMatrix;

    public CircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(strokeWidth);
        int strokeColor = ContextCompat.getColor(getContext(), R.color.colorCircleStroke);
        strokePaint.setColor(strokeColor);

        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);
        int fillColor = ContextCompat.getColor(getContext(), R.color.colorCircle);
        fillPaint.setColor(fillColor);

        scaleMatrix = new Matrix();


       postInvalidate();

        ripples = new TimedFlag[]{
                new TimedFlag(),
                new TimedFlag(),
                new TimedFlag(),
                new TimedFlag(),
                new TimedFlag()
        };
    }


    public void setHintPoint(PointDifference hintPoint) {
        Log.e("TAG", "drawHintForPoint: " + hintPoint);
       this.hintPoint = hintPoint;
       invalidate();
    }

    /**
     * radius is 0 before the first onDraw. With radius 50 this gives 40, 20 or 10, depending on
     * getScale().
     */
    public float getScaledRadius() {
        float radius = this.radius;
        if (getScale()< 2) {
            return (float) (radius * 0.8);
        } else if (getScale() < 3) {
            return (float) (radius * 0.4);
        }
        return  (float) (radius * 0.2);
    }

    /**
     * Turns panning and zooming on or off. Taps still reach the view's OnTouchListener.
     */
    public void setTouchEnabled(boolean enabled) {
        setPanEnabled(enabled);
        setZoomEnabled(enabled);
    }

    public void setPoints(List<PointDifference> points) {
        this.points = points;
    }

    /**
     * Starts the ripple for the last entry, the point just added: a list of 3 starts ripples[2],
     * and an empty list touches index 0. The list reference itself is kept.
     */
    public void setFoundPoints(List<PointDifference> points) {
        int i = 0;

        if (points.size() == 0)
            i = 0;
        else
            i = points.size() - 1;

        if (i < ripples.length) {
            ripples[i].setTimestamp(System.currentTimeMillis());
            ripples[i].setFlag(true);
        }

        this.points = points;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // While isReady() is false nothing is drawn and radius is not updated.
        if (!isReady()) return;

        // Recomputed on every draw so the rings follow the zoom level.
        radius = getScale() *getSWidth() * 0.05f;
        for (int i = 0; i < points.size(); i++) {

            int pointX = points.get(i).getPointX();
            int pointY = points.get(i).getPointY();

            PointF centerPoint = new PointF(pointX, pointY);
            centerPoint = sourceToViewCoord(centerPoint);

            circlePath.reset();
            // Two circles with even-odd fill leave a crescent. The inner one is 90% of the radius
            // and shifted right and up by half the difference, so radius 50 gives an inner 45
            // offset by 2.5.
            float outerRadius = radius, innerRadius = radius * 0.9f;
            float offsetLeft = (outerRadius - innerRadius) / 2f;
            circlePath.addCircle(centerPoint.x, centerPoint.y, outerRadius, Path.Direction.CCW);
            circlePath.addCircle(centerPoint.x + offsetLeft, centerPoint.y - offsetLeft, innerRadius, Path.Direction.CCW);
            circlePath.setFillType(Path.FillType.EVEN_ODD);

            // A point whose ripple flag is set is drawn scaled about its own center; the rest are
            // drawn at full size.
            if (ripples[i].isFlag()) {
                scaleMatrix.reset();

                long timeDifference = System.currentTimeMillis() - ripples[i].getTimestamp();

                // Example: 200 ms of 400 gives a scale of 0.5, capped at 1.
                animProgress = (float)timeDifference / (float) animDuration;
                if (Float.compare(animProgress, 1f) <= 0) {
                    scaleMatrix.postScale(animProgress, animProgress, centerPoint.x, centerPoint.y);
                }
                else {
                    scaleMatrix.postScale(1f, 1f, centerPoint.x, centerPoint.y);
                }

                canvas.save();
                canvas.concat(scaleMatrix);
                canvas.drawPath(circlePath, strokePaint);
                canvas.drawPath(circlePath, fillPaint);
                canvas.restore();

                // Redraws every 1000 / frameRate ms until animDuration has passed, then clears the
                // flag and redraws once more at full size.
                if (timeDifference < animDuration) {
                    postInvalidateDelayed(1000/frameRate);
                }
                else {
                    ripples[i].setFlag(false);
                    invalidate();
                }
            } else {
                canvas.drawPath(circlePath, strokePaint);
                canvas.drawPath(circlePath, fillPaint);
            }
        }
        // Drawn only while the hinted point is not yet visible. The fill colour is swapped for
        // this ring and set back afterward because fillPaint is shared with the found-point rings.
        if (hintPoint != null && !hintPoint.isVisible()) {
            int pointX = hintPoint.getPointX();
            int pointY = hintPoint.getPointY();

            PointF centerPoint = new PointF(pointX, pointY);
            centerPoint = sourceToViewCoord(centerPoint);

            circlePath.reset();
            float outerRadius = radius, innerRadius = radius * 0.9f;
            float offsetLeft = (outerRadius - innerRadius) / 2f;
            fillPaint.setColor( getContext().getResources().getColor(R.color.colorWhiteTransparentButtonDisabled));
            circlePath.addCircle(centerPoint.x, centerPoint.y, radius, Path.Direction.CCW);
            circlePath.addCircle(centerPoint.x + offsetLeft, centerPoint.y - offsetLeft, innerRadius, Path.Direction.CCW);
            circlePath.setFillType(Path.FillType.EVEN_ODD);

            canvas.drawPath(circlePath, strokePaint);
            canvas.drawPath(circlePath, fillPaint);
            fillPaint.setColor(ContextCompat.getColor(getContext(), R.color.colorCircle));
        }
    }
}
