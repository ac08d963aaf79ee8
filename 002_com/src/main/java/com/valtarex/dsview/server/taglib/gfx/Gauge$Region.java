package com.valtarex.dsview.server.taglib.gfx;

import java.awt.Color;
import java.text.ParseException;

public class Gauge$Region
{
    private Color      color;
    private String     lowerLimit;
    private String     upperLimit;
    private Gauge      gauge;
    
    public Gauge$Region(Gauge gauge_,Color color_, String lowerLimit_, String upperLimit_)
    {
        color      = color_;
        lowerLimit = lowerLimit_;
        upperLimit = upperLimit_;
        gauge      = gauge_;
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
            return (Gauge.formatOf(gauge).parse(this.upperLimit).doubleValue() - Gauge.formatOf(gauge).parse(Gauge.lowerLimitOf(gauge)).doubleValue()) / (Gauge.formatOf(gauge).parse(Gauge.upperLimitOf(gauge)).doubleValue() - Gauge.formatOf(gauge).parse(Gauge.lowerLimitOf(gauge)).doubleValue());
        }
        catch (ParseException pe)
        {
            return Double.MIN_VALUE;
        }
    }
}
