/*
 * Paints RoundedBorder into transparent ARGB images and reads pixels back. The tests check its
 * insets, where the outline lands, that a too-small box is left blank, how out-of-range arguments
 * are clamped, and that the caller's drawing colour survives. Each call passes a null component,
 * so the border must work without one.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.image.BufferedImage;

import org.junit.Test;

public class RoundedBorderTest {
    private static BufferedImage paint(RoundedBorder border, int width, int height) {
        BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = img.createGraphics();
        // The origin is 0,0 and the size matches the image, so the border's box is the whole
        // image.
        border.paintBorder(null, g, 0, 0, width, height);
        g.dispose();
        return img;
    }

    private static int alpha(BufferedImage img, int x, int y) {
        // The unsigned shift leaves the alpha byte, 0 to 255; 0 means the pixel was never painted.
        return img.getRGB(x, y) >>> 24;
    }

    @Test
    public void bothInsetsOverloadsGiveTheInset() {
        RoundedBorder border = new RoundedBorder(Color.RED, 2, 10, 4);
        assertEquals(new Insets(4, 4, 4, 4), border.getBorderInsets(null));
        // The two-argument overload gives the same insets, whatever values the passed Insets held.
        assertEquals(new Insets(4, 4, 4, 4), border.getBorderInsets(null, new Insets(9, 9, 9, 9)));
    }

    @Test
    public void outlineLiesAtInsetPlusHalfThickness() {
        BufferedImage img = paint(new RoundedBorder(Color.RED, 2, 10, 4), 100, 100);
        // Inset 4 plus half of thickness 2 puts the stroke at 5, so pixel 5 and pixel 94 (99 − 5)
        // on each middle line are solid red.
        assertEquals(0xFFFF0000, img.getRGB(5, 50));
        assertEquals(0xFFFF0000, img.getRGB(94, 50));
        assertEquals(0xFFFF0000, img.getRGB(50, 5));
        assertEquals(0xFFFF0000, img.getRGB(50, 94));
        for (int x = 0; x < 100; x++) {
            // Pixels 0–3 inside the inset, 96–99, and the interior 7–92 must stay transparent; 4–6
            // and 93–95 around the stroke are not checked.
            if (x < 4 || x > 95 || (x > 6 && x < 93)) {
                assertEquals("x " + x, 0, alpha(img, x, 50));
            }
        }
    }

    @Test
    public void tooSmallBoxPaintsNothing() {
        // A 10-pixel width is expected to leave no room for the outline, so no pixel may be
        // painted.
        BufferedImage img = paint(new RoundedBorder(Color.RED, 2, 10, 4), 10, 100);
        for (int x = 0; x < 10; x++) {
            for (int y = 0; y < 100; y++) {
                assertEquals(0, alpha(img, x, y));
            }
        }
    }

    @Test
    public void outOfRangeArgumentsAreClamped() {
        // Thickness 0 with a negative radius and inset must give zero insets and draw exactly as
        // thickness 1, radius 0, inset 0.
        RoundedBorder clamped = new RoundedBorder(Color.RED, 0, -5, -3);
        assertEquals(new Insets(0, 0, 0, 0), clamped.getBorderInsets(null));
        BufferedImage a = paint(clamped, 20, 20);
        BufferedImage b = paint(new RoundedBorder(Color.RED, 1, 0, 0), 20, 20);
        for (int x = 0; x < 20; x++) {
            for (int y = 0; y < 20; y++) {
                assertEquals(b.getRGB(x, y), a.getRGB(x, y));
            }
        }
        // With no inset, the outline touches the image edge, so the left middle pixel is painted.
        assertNotEquals(0, alpha(a, 0, 10));
    }

    @Test
    public void callersGraphicsKeepsItsColor() {
        Graphics2D g = new BufferedImage(50, 50, BufferedImage.TYPE_INT_ARGB).createGraphics();
        g.setColor(Color.BLUE);
        new RoundedBorder(Color.RED, 2, 10, 4).paintBorder(null, g, 0, 0, 50, 50);
        // paintBorder must hand the Graphics back with the colour it had before.
        assertEquals(Color.BLUE, g.getColor());
    }
}
