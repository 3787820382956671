/*
 * Draws two separate strokes on a CPGraffiti view and checks that each is painted red with nothing
 * painted between them. It then checks that clean() empties the canvas and that a later stroke
 * still draws.
 */
package com.elrirel.citiproject.view;

import static com.elrirel.citiproject.DeskShareActivityTest.drawn;
import static com.elrirel.citiproject.DeskShareActivityTest.redPixels;
import static com.elrirel.citiproject.DeskShareActivityTest.stroke;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CPGraffitiTest {

    @Test
    public void strokesStayApartInRedUntilCleaned() {
        CPGraffiti graffiti = new CPGraffiti(RuntimeEnvironment.getApplication(), null);
        stroke(graffiti, 10, 10, 10, 40);
        stroke(graffiti, 90, 60, 90, 90);
        Bitmap bitmap = drawn(graffiti);
        assertEquals(Color.RED, bitmap.getPixel(10, 25));
        assertEquals(Color.RED, bitmap.getPixel(90, 75));
        // a new touch starts a new line instead of joining the last one
        assertEquals(0, bitmap.getPixel(50, 50));

        graffiti.clean();
        assertEquals(0, redPixels(graffiti));
        // This stroke is drawn after clean(), which shows the view can still paint once its canvas
        // is emptied.
        stroke(graffiti, 10, 10, 90, 10);
        assertTrue(redPixels(graffiti) > 0);
    }
}
