/*
 * Clusters a list of pixel positions into up to five rectangular boxes and returns each box's
 * midpoint as a PointDifference. findDifferences resets five unset Bounds and runs expandBox on
 * box 0 from index 0. expandBox widens its box with nearby points; at most once per call, for a
 * point lying far from the box, it seeds the next box there and recurses, so boxes 1 to 4 form a
 * chain. The list must be non-empty, since box 0 is seeded from its first element.
 */
package com.game.difference.image.find.clean.data.repository.search.finder;

import com.game.difference.image.find.clean.data.repository.search.model.Point;
import com.game.difference.image.find.model.PointDifference;

import java.util.List;

public class PointFinder {
    private List<Point> points;
    private PointDifference[] foundPoints;
    private Bounds[] boxes;
    /**
     * Distance scale in pixels: boxes grow sideways by steps under 35 (tolerance / 2 with integer
     * division) and vertically by steps under 70.
     */
    private int tolerance = 70;

    public PointFinder(List<Point> points) {
        this.points = points;
        foundPoints = new PointDifference[5];
    }

    // checks whether the pixel lies near one of the first currentPoint boxes
    private boolean isInsideBox(int x, int y, int currentPoint){

        for(int i = 0; i < currentPoint; i++){
            if(boxes[i].getXMin() != -1){
                int xMin = boxes[i].getXMin();
                // An unset max (-1) falls back to the min, so a box holding only its seed acts as
                // a single point.
                int xMax = boxes[i].getXMax() == -1 ? xMin : boxes[i].getXMax();
                int yMin = boxes[i].getYMin();
                int yMax = boxes[i].getYMax() == -1 ? yMin : boxes[i].getYMax();

                // Margins are 105 sideways and 70 vertically; e.g. a box spanning x 100..150 and y
                // 200..260 counts (240, 300) as inside, since 240 <= 255 and 300 <= 330.
                if(((xMin - tolerance * 1.5 <= x)
                        & (x <= xMax + tolerance * 1.5)
                        & (yMin - tolerance <= y)
                        & (y <= yMax + tolerance))) {
                    return true;
                }
            }
        }

        return false;
    }

    private void expandBox(Bounds currentBox, int currentPoint, int startPointIndex){
        int xMin;
        int xMax;
        int yMin;
        int yMax;

        // A fresh box is seeded from the list's first point whatever startPointIndex is; a box the
        // caller seeded keeps its min values, and its max values restart at them.
        if((currentBox.getXMin() == -1) & (currentBox.getYMin() == -1)) {
            xMin = points.get(0).getX();
            currentBox.setXMin(xMin);
            xMax = xMin;
            yMin = points.get(0).getY();
            currentBox.setYMin(yMin);
            yMax = yMin;
            System.out.println("***************First point " + currentPoint + ": xMin = " + xMin + " , xMax = " + xMax + " , yMin = " + yMin + " , yMax = " + yMax);
        } else {
            xMin = currentBox.getXMin();
            xMax = xMin;
            yMin = currentBox.getYMin();
            yMax = yMin;
            System.out.println("***************First point " + currentPoint + ": xMin = " + xMin + " , xMax = " + xMax + " , yMin = " + yMin + " , yMax = " + yMax);
        }
        // only one new box may be started from this box
        boolean canAddNewPixel = true;
        boolean needNewTempPixel = false;
        for(int i = startPointIndex; i < points.size(); i++){

            int currPx = points.get(i).getX();
            int currPy = points.get(i).getY();

            // searching for xMax.
            boolean condXMax = ((xMax < currPx) & (Math.abs(xMax - currPx) < tolerance / 2)) & ((Math.abs(yMax - currPy) < tolerance) | (Math.abs(yMin - currPy) < tolerance));
            // Example: with xMax 100 and yMax 50, point (120, 90) moves xMax to 120, being 20 to
            // the right and 40 rows away.
            if (condXMax) {
                xMax = currPx;
            } else if ((Math.abs(xMax - currPx) >= tolerance / 2) && ((currentPoint + 1 < 5) & canAddNewPixel)) {
                needNewTempPixel = true;
            }

            // searching for yMin and yMax.
            if ((yMin > currPy) & (Math.abs(yMin - currPy) < tolerance) & (Math.abs(xMax - currPx) < tolerance / 2)) {
                yMin = currPy;
            } else if ((yMax < currPy) & (Math.abs(yMax - currPy) < tolerance) & (Math.abs(xMax - currPx) < tolerance / 2)) {
                yMax = currPy;
            } else if ((yMax < currPy) & (Math.abs(yMax - currPy) >= tolerance)) {
                // Passing currentPoint + 1 makes isInsideBox test boxes 0 through currentPoint,
                // including the one being grown.
                if (((currentPoint + 1 < 5) & canAddNewPixel) && !isInsideBox(currPx, currPy, currentPoint + 1)) {
                    needNewTempPixel = true;
                }
            } else if ((yMin > currPy) & (Math.abs(yMin - currPy) >= tolerance)) {
                if (((currentPoint + 1 < 5) & canAddNewPixel) && !isInsideBox(currPx, currPy, currentPoint + 1)) {
                    needNewTempPixel = true;
                }
            }

            // The next box is seeded at this point and expanded over the list from index i on;
            // canAddNewPixel then stays false, so this call starts no further box.
            if(needNewTempPixel) {
                boxes[currentPoint + 1].setXMin(currPx);
                boxes[currentPoint + 1].setXMax(currPx);
                boxes[currentPoint + 1].setYMin(currPy);
                boxes[currentPoint + 1].setYMax(currPy);
                expandBox(boxes[currentPoint + 1], currentPoint + 1, i);
                canAddNewPixel = false;
                needNewTempPixel = false;
            }

            // Bounds are written back after every point, so while a recursive call runs, this box
            // holds the extent reached before the point that started it.
            boxes[currentPoint].setXMin(xMin);
            boxes[currentPoint].setXMax(xMax);
            boxes[currentPoint].setYMin(yMin);
            boxes[currentPoint].setYMax(yMax);
        }
    }


    public PointDifference[] findDifferences(){
        boxes = new Bounds[5];

        for(int i = 0; i < 5; i++){
            boxes[i] = new Bounds();
        }

        expandBox(boxes[0],0,0);

        for(int i = 0; i < 5; i++){
            // Integer midpoint, e.g. xMin 100 and xMax 151 give 125; a box never reached keeps -1
            // on both sides and yields (-1, -1).
            int x = (boxes[i].getXMax() + boxes[i].getXMin())/2;
            int y = (boxes[i].getYMax() + boxes[i].getYMin())/2;

            foundPoints[i] = new PointDifference(x,y,false);
            System.out.println("*********************** POINT " + i + " (" + x + " , " + y + ")");
            System.out.println("*********************** tempPixel: " + i + ": xMin = " + boxes[i].getXMin() + " , xMax = " + boxes[i].getXMax() + " , yMin = " + boxes[i].getYMin() + " , yMax = " + boxes[i].getYMax());
        }

        return foundPoints;
    }


    /**
     * Mutable rectangle in which -1 in a field means not yet set; each setter returns the value it
     * stored.
     */
    private class Bounds {
        private int xMin = -1;
        private int xMax = -1;
        private int yMin = -1;
        private int yMax = -1;

        public int getXMin() {
            return xMin;
        }

        public int getXMax() {
            return xMax;
        }

        public int getYMax() {
            return yMax;
        }

        public int getYMin() {
            return yMin;
        }

        public int setXMax(int xMax) {
            this.xMax = xMax;
            return this.xMax;
        }

        public int setXMin(int xMin) {
            this.xMin = xMin;
            return this.xMin;
        }

        public int setYMax(int yMax) {
            this.yMax = yMax;
            return this.yMax;
        }

        public int setYMin(int yMin) {
            this.yMin = yMin;
            return this.yMin;
        }
    }
}
