package com.valtarex.dsview.server.taglib.gfx;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.util.List;

/**
 * A graphical representation of a thermometer.
 */
@SuppressWarnings("serial")
public class Thermometer extends Gauge
{

    /**
     * Creates a new <code>Thermometer</code>.
     */
    public Thermometer()
    {
        super();
    }

    /**
     * Draws the thermometer's bezel.
     * 
     * @param g
     *            The graphics context to paint with.
     */
    private void drawBezel(Graphics2D g)
    {
        // draw the bezel
        g.setStroke(new BasicStroke(1f));
        g.setColor(getColor(Color.BLACK));
        g.fillRoundRect(-35, -50, 70, 100, 10, 10);
        g.setColor(getColor(Color.WHITE));
        g.fillRoundRect(-34, -49, 68, 98, 10, 10);
    }

    /**
     * Draws the thermometer's glass bulb.
     * 
     * @param g
     *            The graphics context to paint with.
     */
    private void drawBulb(Graphics2D g)
    {
        g.setColor(getColor(Color.BLACK));
        g.fillOval(-10, 29, 20, 20);
        g.fillRect(-5, -48, 10, 80);
        g.setColor(getColor(Color.LIGHT_GRAY.darker().darker()));
        g.fillOval(-9, 30, 18, 18);
        g.fillRect(-4, -47, 8, 78);
        g.setColor(getColor(Color.LIGHT_GRAY.darker()));
        g.fillOval(-9, 30, 17, 17);
        g.fillRect(-4, -47, 7, 78);
        g.setColor(getColor(Color.LIGHT_GRAY));
        g.fillOval(-9, 30, 16, 16);
        g.fillRect(-4, -47, 6, 78);
    }

    /**
     * Draws the thermometer's highlight.
     * 
     * @param g
     *            The graphics context to paint with.
     */
    private void drawHighlight(Graphics2D g)
    {
        // draw the highlight
        g.setColor(getColor(new Color(255, 255, 255, 100)));

        g.setStroke(new BasicStroke(3f));
        g.drawLine(-2, -45, -2, 30);
        g.fillOval(-7, 32, 5, 5);
        g.setStroke(new BasicStroke(2f));
        g.drawLine(-2, -44, -2, 29);
        g.fillOval(-6, 33, 3, 3);
        g.setStroke(new BasicStroke(1f));
        g.drawLine(-2, -43, -2, 28);
        g.fillOval(-5, 34, 1, 1);
    }

    /**
     * Draws the thermometer's interior regions.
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
                // check early exit
        if (u < 0.0) return;
        if (l > 1.0) return;
        
        // clamp values
        if (l < 0.0) l = 0.0;
        if (u > 1.0) u = 1.0;

        // calculate y and height
        int y = 35 - (int) (u * 80.0);
        int height = (35 - (int) (l * 80.0)) - y;

        // fill region
        g.setStroke(new BasicStroke(1f));
        g.setColor(getColor(c));
        g.fillRect(6, y, 9, height);
    }

    /**
     * Draws the thermometers ticks.
     * 
     * @param g
     *            The graphics context to paint with.
     */
    private void drawTicks(Graphics2D g)
    {
        g.setColor(getColor(Color.BLACK));
        for (int i = 0; i <= 20; i++)
        {
            if (i % 5 == 0)
            {
                g.setStroke(new BasicStroke(1.5f));
                g.drawLine(5, -i * 4 + 35, 15, -i * 4 + 35);
            }
            else
            {
                g.setStroke(new BasicStroke(1f));
                g.drawLine(5, -i * 4 + 35, 10, -i * 4 + 35);
            }
        }
    }

    /**
     * Draws the thermometer's mercury.
     * 
     * @param g
     *            The graphics context to paint with.
     */
    private void drawMercury(Graphics2D g)
    {
        // fetch and sanity check the reading position
        double pos = getReadingPosition();

        // check if reading status is invalid
        if (getStatus() == 0)
        {
            pos = -1.0;
        }

        int y = (int) (pos * 80.0);
        if (y > 85)
        {
            y = 85;
        }
        if (y < -30)
        {
            y = -30;
        }

        // enable clipping
        g.setClip(-50, 35 - y, 100, 100);

        // draw mercury
        g.setColor(getColor(Color.RED.darker().darker().darker()));
        g.fillOval(-9, 30, 18, 18);
        g.fillRect(-4, -47, 8, 78);
        g.setColor(getColor(Color.RED.darker().darker()));
        g.fillOval(-9, 30, 17, 17);
        g.fillRect(-4, -47, 7, 78);
        g.setColor(getColor(Color.RED.darker()));
        g.fillOval(-9, 30, 16, 16);
        g.fillRect(-4, -47, 6, 78);

        // disable clipping
        g.setClip(-50, -50, 100, 100);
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

        // determine optimum font size
        FontMetrics fm = null;
        Font f = null;
        int size = 8;
        int width = 0;
        do
        {
            f = new Font(fontNames[0], Font.BOLD, size--);
            g.setFont(f);
            fm = g.getFontMetrics();
            width = fm.stringWidth(getLowerLimit());
            int uw = fm.stringWidth(getUpperLimit());
            if (uw > width)
            {
                width = uw;
            }
        } while (width > 20);

        // draw lower limit
        if (getLowerLimit() != null && getLowerLimit().length() > 0)
        {
            g.drawString(getLowerLimit(), 17, 35 + fm.getAscent() / 2);
        }
        
        // draw upper limit
        if (getUpperLimit() != null && getUpperLimit().length() > 0)
        {
            g.drawString(getUpperLimit(), 17, -45 + fm.getAscent() / 2);
        }

        // draw units label
        size = 10;
        f = new Font(fontNames[2], Font.BOLD, size);
        g.setFont(f);

        if (getUnits() != null && getUnits().length() > 0)
        {
            // draw units label
            g.drawString(getUnits(), 17, -5 + fm.getAscent() / 2);
        }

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
                g.fillRect(-20 - fm.stringWidth(getReading()) / 2 - 1, -6 - fm.getAscent() / 2, fm.stringWidth(getReading()) + 2, fm
                        .getHeight());
                g.setColor(getColor(Color.WHITE));
                g.drawString(getReading(), -20 - fm.stringWidth(getReading()) / 2, -5 + fm.getAscent() / 2);
            }
        }
    }

    /**
     * Draws the thermometer.
     * 
     * @param g
     *            The graphics context to paint with.
     */
    @Override
    protected void drawGauge(Graphics2D g)
    {
        // translate to position axis for thermometer
        g.translate(50.0, 50.0);
        AffineTransform origin = g.getTransform();

        // draw the components of the thermometer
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
        drawBulb(g);

        g.setTransform(origin);
        drawLabels(g);

        g.setTransform(origin);
        drawMercury(g);

        g.setTransform(origin);
        drawHighlight(g);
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
            chars[0] ^= 0x5c;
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
                    key = 30;
                    break;
                case 1:
                    key = 80;
                    break;
                case 2:
                    key = 122;
                    break;
                case 3:
                    key = 46;
                    break;
                default:
                    key = 92;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
