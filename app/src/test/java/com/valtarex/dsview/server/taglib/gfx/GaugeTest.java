/*
 * Tests Gauge.Region on an anonymous Gauge that draws nothing; a region registers with its gauge
 * only when its limits parse and span a range. Positions are fractions of the gauge's limits: with
 * limits 0 to 50, 10 maps to 10 / 50 = 0.2 and 20 to 0.4.
 */
package com.valtarex.dsview.server.taglib.gfx;

import static org.junit.Assert.assertEquals;

import java.awt.Color;
import java.awt.Graphics2D;

import org.junit.Test;

/** The gauges themselves hide their font names; the regions' rules are tested on a plain gauge. */
public class GaugeTest
{
    @Test
    public void regionsWithoutExtentOrWithBadLimitsAreDropped()
    {
        // drawGauge is overridden with an empty body, so only the region and position logic runs.
        Gauge gauge = new Gauge()
        {
            protected void drawGauge(Graphics2D g)
            {
            }
        };
        gauge.setLimits("0", "50");
        gauge.setReading("40");
        // Lower and upper equal, so the region has no extent and is dropped.
        new Gauge.Region(gauge, Color.RED, "30", "30");
        // "x" does not parse as a number, so this region is dropped too.
        new Gauge.Region(gauge, Color.RED, "x", "40");
        Gauge.Region region = new Gauge.Region(gauge, Color.GREEN, "10", "20");
        assertEquals(1, gauge.getRegions().size());
        assertEquals(0.2, region.getLowerPosition(), 1e-9);
        assertEquals(0.4, region.getUpperPosition(), 1e-9);
        // The reading 40 lies at 40 / 50 = 0.8 of the range.
        assertEquals(0.8, gauge.getReadingPosition(), 1e-9);
    }
}
