package com.valtarex.dsview.server.taglib.gfx;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.geom.AffineTransform;
import java.util.List;

/**
 * A graphical representation of a voltmeter.
 */
@SuppressWarnings("serial")
public class Voltmeter extends Gauge
{

    /**
     * Creates a new <code>Voltmeter</code>.
     */
    public Voltmeter()
    {
        super();
    }

    /**
     * Draws the bezel.
     * 
     * @param g
     *            The graphics context to paint with.
     */
    private void drawBezel(Graphics2D g)
    {
        g.setStroke(new BasicStroke(1f));
        g.setColor(getColor(Color.BLACK));
        g.fillOval(-70, -70, 140, 140);
        g.setColor(getColor(Color.WHITE));
        g.fillArc(-69, -69, 138, 138, 44, 92);
    }

    /**
     * Draws the rim and the needle hub of the voltmeter, then clears their
     * interiors.
     * 
     * @param g
     *            The graphics context to paint with.
     */
    private void drawRim(Graphics2D g)
    {
        g.setStroke(new BasicStroke(1f));
        g.setColor(getColor(Color.BLACK));
        g.fillOval(-20, -20, 40, 40);
        g.fillArc(-70, -70, 140, 140, 44, -268);
        g.setComposite(AlphaComposite.Clear);
        g.setColor(new Color(0, 0, 0, 255));
        g.fillOval(-19, -19, 38, 38);
        g.fillArc(-70, -69, 140, 140, 44, -268);
    }

    /**
     * Draws the dial's interior regions.
     * 
     * @param g
     *            The graphics context to paint with.
     * @param c
     *            The color of this region.
     * @param l
     *            The lower position of this region.
     * @param u
     *            The upper position of this region.
     */
    private void drawRegion(Graphics2D g, Color c, double l, double u)
    {
        // fail early
        if (u < 0.0) return;
        if (l > 1.0) return;

        // clamp values
        if (l < 0.0) l = 0.0;
        if (u > 1.0) u = 1.0;

        // calculate start and extent angles
        int start = 135 - (int) (l * 90.0);
        int extent = (135 - (int) (u * 90.0)) - start;

        // fill region
        g.setStroke(new BasicStroke(1f));
        g.setColor(getColor(c));
        g.fillArc(-59, -59, 118, 118, start, extent);
        g.setColor(getColor(Color.WHITE));
        g.fillOval(-56, -56, 112, 112);
    }

    /**
     * Draws the dial tick marks.
     * 
     * @param g
     *            The graphics context to paint with.
     */
    private void drawTicks(Graphics2D g)
    {
        AffineTransform origTransform = g.getTransform();

        g.setColor(getColor(Color.BLACK));
        for (int i = 0; i <= 20; i++)
        {
            g.setTransform(origTransform);
            g.rotate((Math.PI / 40) * (i + 10));
            if (i % 5 == 0)
            {
                g.setStroke(new BasicStroke(1.5f));
                g.drawLine(-55, 0, -65, 0);
            }
            else
            {
                g.setStroke(new BasicStroke(1f));
                g.drawLine(-60, 0, -65, 0);
            }
        }
    }

    /**
     * Draws the dial needle.
     * 
     * @param g
     *            The graphics context to paint with.
     */
    private void drawNeedle(Graphics2D g)
    {
        // fetch and sanity check the reading position
        double pos = getReadingPosition();

        // check if reading status is invalid
        if (getStatus() == 0)
        {
            pos = -0.01;
        }

        if (pos < 0.0)
        {
            pos = -0.01;
        }
        if (pos > 1.0)
        {
            pos = 1.01;
        }

        // draw needle
        g.rotate((pos * Math.PI / 2) - (Math.PI / 4));
        g.setStroke(new BasicStroke(1f));
        g.setColor(getColor(Color.RED));
        g.fill(new Polygon(new int[] {}, new int[] {}, 4));
    }

    /**
     * Draws the labels.
     * 
     * @param g
     *            The graphics context to paint with.
     */
    private void drawLabels(Graphics2D g)
    {
        // set color
        g.setColor(getColor(Color.BLACK));

        // scale according to text size
        FontMetrics fm = null;
        Font f = null;
        int fontSize = 8;
        int width = 0;
        do
        {
            f = new Font(fontNames[2], Font.BOLD, fontSize--);
            g.setFont(f);
            fm = g.getFontMetrics();
            width = fm.stringWidth(getLowerLimit());
            int uw = fm.stringWidth(getUpperLimit());
            if (uw > width)
            {
                width = uw;
            }
        } while (width > 30);

        // save transform and rotate
        AffineTransform origTransform = g.getTransform();
        g.rotate(Math.PI / 4);

        // draw lower limit
        if (getLowerLimit() != null && getLowerLimit().length() > 0)
        {
            g.drawString(getLowerLimit(), -54, 0);
        }

        // restore transform and rotate
        g.setTransform(origTransform);
        g.rotate(-Math.PI / 4);

        // draw upper limit
        if (getUpperLimit() != null && getUpperLimit().length() > 0)
        {
            g.drawString(getUpperLimit(), 54 - fm.stringWidth(getUpperLimit()), 0);
        }

        // draw units label
        int size = 10;
        f = new Font(fontNames[0], Font.BOLD, size);
        g.setFont(f);
        fm = g.getFontMetrics();

        // restore transform
        g.setTransform(origTransform);

        // draw units label
        if (getUnits() != null && getUnits().length() > 0)
        {
            g.drawString(getUnits(), -fm.stringWidth(getUnits()) / 2, -30);
        }

        // draw reading if valid
        if (getStatus() != 0)
        {
            // draw actual reading
            if (getReading() != null && getReading().length() > 0)
            {
                f = new Font(fontNames[1], Font.BOLD, 12);
                g.setFont(f);
                fm = g.getFontMetrics();

                // draw reading
                g.setColor(getColor(Color.BLACK));
                g.fillRect(-fm.stringWidth(getReading()) / 2 - 1, -75 - fm.getAscent(), fm.stringWidth(getReading()) + 2, fm
                        .getHeight());
                g.setColor(getColor(Color.WHITE));
                g.drawString(getReading(), -fm.stringWidth(getReading()) / 2, -75);
            }
        }
    }

    /**
     * Draws the dial gauge.
     * 
     * @param g
     *            The graphics context to paint with.
     */
    @Override
    protected void drawGauge(Graphics2D g)
    {
        // translate to position axis for dial gauge
        g.translate(50.0, 100.0);
        AffineTransform origin = g.getTransform();

        // draw the components of the dial gauge
        g.setTransform(origin);
        drawBezel(g);

        Color c;
        double l, u;
        for (Region r : (List<Region>) getRegions())
        {
            c = r.getColor();
            l = r.getLowerPosition();
            u = r.getUpperPosition();

            g.setTransform(origin);
            drawRegion(g, c, l, u);
        }

        g.setTransform(origin);
        drawTicks(g);

        g.setTransform(origin);
        drawLabels(g);

        g.setTransform(origin);
        drawNeedle(g);

        g.setTransform(origin);
        drawRim(g);
    }

    // font faces used for the labels
    private static final String[] fontNames = {
        xorDecode(toXoredChars("")),
        xorDecode(toXoredChars("")),
        xorDecode(toXoredChars("")),
    };

    // first step of decoding an encoded string
    private static char[] toXoredChars(String s)
    {
        char[] chars = s.toCharArray();
        if (chars.length < 2)
        {
            chars[0] ^= 0x76;
        }
        return chars;
    }

    // XORs each character with a five-value repeating key
    private static String xorDecode(char[] chars)
    {
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 93;
                    break;
                case 1:
                    key = 15;
                    break;
                case 2:
                    key = 28;
                    break;
                case 3:
                    key = 9;
                    break;
                default:
                    key = 118;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
