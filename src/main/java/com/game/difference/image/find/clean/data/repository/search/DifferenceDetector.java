/*
 * Compares two bitmaps pixel by pixel and returns a copy of the first in which every differing
 * pixel is painted red, collecting the coordinates of those pixels as it goes. The collected
 * points go to PointFinder, and its findDifferences result is kept for getDifferences, so that
 * getter returns null until detectDifferences has run.
 */
package com.game.difference.image.find.clean.data.repository.search;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.game.difference.image.find.clean.data.repository.search.model.PointList;
import com.game.difference.image.find.clean.data.repository.search.finder.PointFinder;
import com.game.difference.image.find.model.PointDifference;

public class DifferenceDetector {

    /**
     * Holds the coordinates of every differing pixel; it is created once per detector, not once
     * per call.
     */
    private PointList pixelCollector;
    private PointFinder regionBuilder;
    private PointDifference[] differences;

    public DifferenceDetector() {
        pixelCollector = new PointList();
    }

    public Bitmap detectDifferences(Bitmap image1, Bitmap image2) {

        // Check if either bitmap is missing
        if ((image2 == null) || (image1 == null)) {
            return null;
        }

        // The output takes the first image's size, and the loops read the second image at the same
        // coordinates, so the second must be at least as wide and as tall as the first.
        Bitmap differenceBitmap = Bitmap.createBitmap(image1.getWidth(), image1.getHeight(), Bitmap.Config.ARGB_8888);

        // Compare the pixels of the two bitmaps
        for (int x = 0; x < image1.getWidth(); x++) {
            for (int y = 0; y < image1.getHeight(); y++) {
                int pixel1 = image1.getPixel(x, y);
                int r1 = Color.red(pixel1);
                int b1 = Color.blue(pixel1);
                int g1 = Color.green(pixel1);
                int pixel2 = image2.getPixel(x, y);
                int r2 = Color.red(pixel2);
                int b2 = Color.blue(pixel2);
                int g2 = Color.green(pixel2);
                // Alpha is ignored: (100,100,100) against (104,103,104) gives 4+3+4 = 11, which is
                // over 10 and is painted red, while a total of exactly 10 still counts as
                // matching.
                int difference = (Math.abs(r2 - r1) + Math.abs(b2 - b1) + Math.abs(g2 - g1));
                // Matching pixels are copied; differing pixels are marked red and their point recorded
                if (difference <= 10) {
                    differenceBitmap.setPixel(x, y, image1.getPixel(x, y));
                } else {
                    differenceBitmap.setPixel(x, y, Color.RED);
                    pixelCollector.addPoint(x, y);
                }
            }
        }

        System.out.println("***********************pixel array size: " + pixelCollector.getPoints().size());

        regionBuilder = new PointFinder(pixelCollector.getPoints());

        differences = regionBuilder.findDifferences();

        return differenceBitmap;
    }

    public PointDifference[] getDifferences() {
        return differences;
    }

}
