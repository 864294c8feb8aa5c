/*
 * Paints an antialiased rounded rectangle as a Swing border, with equal insets on all four sides.
 * The constructor clamps thickness to at least 1 and the arc and inset to at least 0. paintBorder
 * then fits the stroke inside the inset area.
 */
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.RenderingHints;

import javax.swing.border.AbstractBorder;

public class RoundedBorder extends AbstractBorder {
    private static final long serialVersionUID = 1L;

    private final Color color;
    private final int thicknessPx;
    private final int arcPx;
    private final int insetPx;

    public RoundedBorder(Color color, int thicknessPx, int arcPx, int insetPx) {
        this.color = color;
        this.thicknessPx = Math.max(1, thicknessPx);
        this.arcPx = Math.max(0, arcPx);
        this.insetPx = Math.max(0, insetPx);
    }

    @Override
    public Insets getBorderInsets(Component c) {
        return new Insets(insetPx, insetPx, insetPx, insetPx);
    }

    @Override
    public Insets getBorderInsets(Component c, Insets insets) {
        insets.left = insetPx;
        insets.top = insetPx;
        insets.right = insetPx;
        insets.bottom = insetPx;
        return insets;
    }

    @Override
    public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
        // Draws on a copy so the hint, color and stroke do not leak into the caller's Graphics;
        // the finally block disposes it even on the early return.
        Graphics2D g2 = (Graphics2D) g.create();
        try {
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g2.setColor(color);
            g2.setStroke(new BasicStroke(thicknessPx));
            // A stroke is centered on its path, so shifting by half the thickness keeps it inside
            // the inset; inset 2 with thickness 4 gives 4, and a 100-wide component draws a
            // 91-wide rectangle.
            int inset = insetPx + thicknessPx / 2;
            int w = width - 2 * inset - 1;
            int h = height - 2 * inset - 1;
            if (w <= 0 || h <= 0) {
                return;
            }
            // Caps the arc at the rectangle's smaller side.
            int arc = Math.min(arcPx, Math.min(w, h));
            g2.drawRoundRect(x + inset, y + inset, w, h, arc, arc);
        } finally {
            g2.dispose();
        }
    }
}
