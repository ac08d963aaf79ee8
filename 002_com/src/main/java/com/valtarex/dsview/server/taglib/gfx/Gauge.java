/*
 * Holds one gauge's limits, reading, status and regions as text and turns them into positions
 * between 0 and 1 for a subclass's drawGauge, then renders that drawing to PNG bytes. Limits and
 * readings are parsed with the gauge's own NumberFormat for the default locale, so the decimal
 * separator in the strings must match that locale. Regions add themselves to the gauge's list when
 * built with valid limits.
 */
package com.valtarex.dsview.server.taglib.gfx;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * A gauge drawn as a PNG image (GaugeAction): its limits, units, reading, status and coloured regions.
 * A subclass draws itself in a 100 x 100 square; the image scales it to the size asked for.
 * A status of 0 means the reading is invalid: the gauge is drawn in grey.
 */
public abstract class Gauge
{
    private final NumberFormat format = NumberFormat.getInstance();
    private final List regions = new ArrayList();
    private String lowerLimit;
    private String upperLimit;
    private String units;
    private String reading;
    private int status;

    protected abstract void drawGauge(Graphics2D g);

    public void setLimits(String lowerLimit_, String upperLimit_)
    {
        lowerLimit = lowerLimit_;
        upperLimit = upperLimit_;
    }

    public void setUnits(String units_)
    {
        units = units_;
    }

    public void setReading(String reading_)
    {
        reading = reading_;
    }

    public void setStatus(int status_)
    {
        status = status_;
    }

    public String getLowerLimit()
    {
        return lowerLimit;
    }

    public String getUpperLimit()
    {
        return upperLimit;
    }

    public String getUnits()
    {
        return units;
    }

    public String getReading()
    {
        return reading;
    }

    public int getStatus()
    {
        return status;
    }

    public List getRegions()
    {
        return regions;
    }

    /**
     * The reading's place between the lower (0.0) and the upper limit (1.0).
     */
    public double getReadingPosition()
    {
        try
        {
            double lower = format.parse(lowerLimit).doubleValue();
            // Example: limits 0 and 200 with reading 50 give (50 - 0) / (200 - 0) = 0.25; a
            // reading outside the limits gives a value below 0 or above 1, and equal limits give
            // infinity or NaN.
            return (format.parse(reading).doubleValue() - lower) / (format.parse(upperLimit).doubleValue() - lower);
        }
        catch (ParseException pe)
        {
            // Double.MIN_VALUE is the smallest positive double, not a negative number, so a failed
            // parse reads as a position just above 0.
            return Double.MIN_VALUE;
        }
    }

    /**
     * The colour to paint with: the colour itself, or its grey when the reading is invalid.
     */
    protected Color getColor(Color c)
    {
        if (status != 0)
            return c;
        // Makes grey by a weighted average with integer division: pure red (255, 0, 0) gives 7650
        // / 100 = 76, and the alpha is kept.
        int grey = (c.getRed() * 30 + c.getGreen() * 59 + c.getBlue() * 11) / 100;
        return new Color(grey, grey, grey, c.getAlpha());
    }

    /**
     * The gauge as a PNG image of size x size pixels.
     */
    public byte[] getPng(int size) throws IOException
    {
        // ARGB keeps the unpainted background transparent.
        BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        // Scaling by size / 100 maps the 100-unit drawing onto the image: size 50 gives 0.5, so
        // the point (100, 100) lands at (50, 50).
        g.scale(size / 100.0, size / 100.0);
        drawGauge(g);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /**
     * These static accessors give Region the gauge's format, region list and limits.
     */
    static NumberFormat formatOf(Gauge gauge)
    {
        return gauge.format;
    }

    static List regionsOf(Gauge gauge)
    {
        return gauge.regions;
    }

    static String lowerLimitOf(Gauge gauge)
    {
        return gauge.lowerLimit;
    }

    static String upperLimitOf(Gauge gauge)
    {
        return gauge.upperLimit;
    }

/**
 * A coloured band between two limit strings; its positions are computed against the gauge's limits
 * at call time, so they follow later setLimits calls.
 */
public static class Region
{
    private Color      color;
    private String     lowerLimit;
    private String     upperLimit;
    private Gauge      gauge;
    
    public Region(Gauge gauge_,Color color_, String lowerLimit_, String upperLimit_)
    {
        color      = color_;
        lowerLimit = lowerLimit_;
        upperLimit = upperLimit_;
        gauge      = gauge_;
        // Both limits must parse and the upper must exceed the lower, or the region is built but
        // not added: "10" to "10" is left out.
        try
        {
            // we found a region that won't have any impact, just ignore the region
            if (Gauge.formatOf(gauge)
                		  .parse(upperLimit)
                		  .doubleValue() <= Gauge.formatOf(gauge)
                		  											 .parse(lowerLimit)
                		  											 .doubleValue())
            	return;
        }
        catch(ParseException pe)
        {
            // error occur while parsing the limits of the region, just ignore the region
            return;
        }
        // everything is ok, add to the gauge's regions
        Gauge.regionsOf(gauge_).add(this);
    }
    
    public Color getColor()
    {
        return color;
    }
    
    public String getLowerLimit()
    {
        return lowerLimit;
    }
    
    public String getUpperLimit()
    {
        return upperLimit;
    }
    
    public double getLowerPosition()
    {
        try
        {
            // Uses the same formula as the reading: a gauge from 0 to 200 and a region from 150 to
            // 200 give a lower position of 0.75.
            return (Gauge.formatOf(gauge)
            						.parse(this.lowerLimit)
            						.doubleValue() - Gauge.formatOf(gauge)
            																	.parse(Gauge.lowerLimitOf(gauge))
            																	.doubleValue()) / (Gauge.formatOf(gauge)
            																											.parse(Gauge.upperLimitOf(gauge))
            																											.doubleValue() - Gauge.formatOf(gauge)
            																																																												.parse(Gauge.lowerLimitOf(gauge))
            																																																												.doubleValue());
        }
        catch(ParseException pe)
        {
            return Double.MIN_VALUE;
        }
    }
    
    public double getUpperPosition()
    {
        try
        {
            // With the same example the upper position is (200 - 0) / (200 - 0) = 1.0; a parse
            // failure again gives Double.MIN_VALUE.
            return (Gauge.formatOf(gauge).parse(this.upperLimit).doubleValue() - Gauge.formatOf(gauge).parse(Gauge.lowerLimitOf(gauge)).doubleValue()) / (Gauge.formatOf(gauge).parse(Gauge.upperLimitOf(gauge)).doubleValue() - Gauge.formatOf(gauge).parse(Gauge.lowerLimitOf(gauge)).doubleValue());
        }
        catch (ParseException pe)
        {
            return Double.MIN_VALUE;
        }
    }
}
}
