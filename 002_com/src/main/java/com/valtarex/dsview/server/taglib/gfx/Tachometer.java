package com.valtarex.dsview.server.taglib.gfx;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.geom.AffineTransform;
import java.util.List;

/**
 * A graphical representation of a tachometer.
 */
@SuppressWarnings("serial")
public class Tachometer extends Gauge
{

    /**
     * Creates a new <code>Tachometer</code>.
     */
    public Tachometer()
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
        // inner circle
        g.setStroke(new BasicStroke(1f));
        g.setColor(getColor(Color.BLACK));
        g.fillOval(-50, -50, 100, 100);
        g.setColor(getColor(Color.WHITE));
        g.fillOval(-49, -49, 98, 98);
    }

    /**
     * Draws the interior regions.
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
        int start = 225 - (int) (l * 270.0);
        int extent = (225 - (int) (u * 270.0)) - start;

        // fill region
        g.setStroke(new BasicStroke(1f));
        g.setColor(getColor(c));
        g.fillArc(-39, -39, 78, 78, start, extent);
        g.setColor(getColor(Color.WHITE));
        g.fillOval(-35, -35, 70, 70);
    }

    /**
     * Draws the tachometer tick marks.
     * 
     * @param g
     *            The graphics context to paint with.
     */
    private void drawTicks(Graphics2D g)
    {
        AffineTransform origTransform = g.getTransform();

        g.setColor(getColor(Color.BLACK));
        for (int i = 0; i <= 30; i++)
        {
            g.setTransform(origTransform);
            g.rotate((Math.PI / 20) * (i - 5));
            if (i % 5 == 0)
            {
                g.setStroke(new BasicStroke(1.5f));
                g.drawLine(-35, 0, -45, 0);
            }
            else
            {
                g.setStroke(new BasicStroke(1f));
                g.drawLine(-40, 0, -45, 0);
            }
        }
    }

    /**
     * Draws the tachometer needle.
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

        if (pos < 0.0)  pos = -0.01;
        if (pos > 1.0)  pos = 1.01;

        // draw needle
        g.setColor(getColor(Color.BLACK));
        g.fillOval(-7, -7, 14, 14);
        g.rotate((pos * 3 * Math.PI / 2) - (3 * Math.PI / 4));
        g.setStroke(new BasicStroke(1f));
        g.setColor(getColor(Color.RED));
        g.fill(new Polygon(new int[] { 2, -2, 0, }, new int[] { 10, 10, -42 }, 3));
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
        } while (width > 20);

        // save transform and rotate
        AffineTransform origTransform = g.getTransform();
        g.rotate(-Math.PI / 4);

        // draw lower limit
        if (getLowerLimit() != null && getLowerLimit().length() > 0)
        {
            g.drawString(getLowerLimit(), -34, fm.getAscent() / 2);
        }

        // draw upper limit
        g.setTransform(origTransform);
        g.rotate(Math.PI / 4);
        if (getUpperLimit() != null && getUpperLimit().length() > 0)
        {
            g.drawString(getUpperLimit(), 34 - fm.stringWidth(getUpperLimit()), fm.getAscent() / 2);
        }

        // draw units label
        f = new Font(fontNames[1], Font.BOLD, 8);
        g.setFont(f);
        fm = g.getFontMetrics();

        // restore to origin
        g.setTransform(origTransform);
        if (getUnits() != null && getUnits().length() > 0)
        {
            g.drawString(getUnits(), -fm.stringWidth(getUnits()) / 2, 45);
        }

        // draw actual reading
        if (getStatus() != 0)
        {
            if (getReading() != null && getReading().length() > 0)
            {
                f = new Font(fontNames[0], Font.BOLD, 12);
                g.setFont(f);
                fm = g.getFontMetrics();

                // draw reading
                g.setColor(getColor(Color.BLACK));
                g.fillRect(-fm.stringWidth(getReading()) / 2 - 1, 35 - fm.getAscent(), fm.stringWidth(getReading()) + 2, fm.getHeight());
                g.setColor(getColor(Color.WHITE));
                g.drawString(getReading(), -fm.stringWidth(getReading()) / 2, 35);
            }
        }
    }

    /**
     * Draws the tachometer gauge.
     * 
     * @param g
     *            The graphics context to paint with.
     */
    @Override
    protected void drawGauge(Graphics2D g)
    {
        // translate to position axis for dial gauge
        g.translate(50.0, 50.0);
        AffineTransform origin = g.getTransform();

        // draw the components of the tachometer
        g.setTransform(origin);
        drawBezel(g);

        Color c;
        double l, u;
        for (Region r : (List<Region>) getRegions())
        {
            c = r.getColor();
            l = r.getLowerPosition();
            u = r.getUpperPosition();
            if (l < 0.0)
            {
                l = 0.0;
            }
            else if (l > 1.0)
            {
                l = 1.0;
            }
            if (u < 0.0)
            {
                u = 0.0;
            }
            else if (u > 1.0)
            {
                u = 1.0;
            }
            g.setTransform(origin);
            drawRegion(g, c, l, u);
        }

        g.setTransform(origin);
        drawTicks(g);

        g.setTransform(origin);
        drawLabels(g);

        g.setTransform(origin);
        drawNeedle(g);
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
            chars[0] ^= 0x1c;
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
                    key = 7;
                    break;
                case 1:
                    key = 12;
                    break;
                case 2:
                    key = 62;
                    break;
                case 3:
                    key = 51;
                    break;
                default:
                    key = 28;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
