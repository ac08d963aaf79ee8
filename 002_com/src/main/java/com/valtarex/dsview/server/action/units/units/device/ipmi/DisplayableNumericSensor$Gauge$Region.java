/*
 * Models one colored band of a gauge between two threshold values. The constructor formats both
 * ends with the given NumberFormat and turns each end into a percent position between the scale's
 * bottom and top. It then picks a color and a normal flag by matching the region type against a
 * fixed string table. The position getters clamp into 0..100 through
 * DisplayableNumericSensor.clampPosition, so the raw stored positions may lie outside that range.
 */
package com.valtarex.dsview.server.action.units.units.device.ipmi;

import java.text.NumberFormat;

public class DisplayableNumericSensor$Gauge$Region
{
    private int minPosition;
    private int maxPosition;
    private String minText;
    private String maxText;
    private String color;
    private boolean normal;
    /**
     * The gauge this region belongs to, set once by the constructor.
     */
    final DisplayableNumericSensor$Gauge gauge;

    public DisplayableNumericSensor$Gauge$Region(DisplayableNumericSensor$Gauge gauge, Double fromValue, Double toValue,
                  String type, NumberFormat format, double bottom, double top)
    {
        this.gauge = gauge;
        // Default color, kept when the type matches none of the four checked entries below.
        color = encodedStrings[2];
        minText = format.format(fromValue.doubleValue());
        // The position is the value's share of the scale span as a percent, truncated by the int
        // cast. For example, bottom 0, top 200 and fromValue 50 give (50 / 200) * 100 = 25. A
        // value below bottom gives a negative position, which is left for the getters to clamp.
        minPosition = (int)(((fromValue - bottom) / (top - bottom)) * 100);
        maxText = format.format(toValue.doubleValue());
        maxPosition = (int)(((toValue - bottom) / (top - bottom)) * 100);
        // Only one of the four type entries marks the region normal. Every other type, including
        // unmatched ones, leaves normal false.
        normal = false;
        if (type.equals(encodedStrings[5])) {
            normal = true;
            color = encodedStrings[0];
        } else if (type.equals(encodedStrings[6])) {
            color = encodedStrings[7];
        } else if (type.equals(encodedStrings[1])) {
            color = encodedStrings[3];
        } else if (type.equals(encodedStrings[8])) {
            color = encodedStrings[4];
        } 
    }

    public String getColor()
    {
        // Prefixes the stored color with a fixed table entry, while getHtmlColor returns the color
        // alone.
        return encodedStrings[9] + color;
    }

    public String getHtmlColor()
    {
        return "" + color;
    }

    public int getMinPosition()
    {
        // Clamps on each read, so a threshold lying outside the scale is drawn at the nearest
        // edge, 0 or 100.
        return DisplayableNumericSensor.clampPosition(minPosition, 0, 100);
    }

    public int getMaxPosition()
    {
        return DisplayableNumericSensor.clampPosition(maxPosition, 0, 100);
    }

    public String getMin() {
        return minText;
    }

    public String getMax() { return maxText; }

    public boolean isNormal() 
    {
        return normal;
    }

    private static final String[] encodedStrings = {
        decodeString(toXorChars("")), decodeString(toXorChars("")),
        decodeString(toXorChars("")), decodeString(toXorChars("")),
        decodeString(toXorChars("")), decodeString(toXorChars("")),
        decodeString(toXorChars("")), decodeString(toXorChars("")),
        decodeString(toXorChars("")), decodeString(toXorChars(""))
    };

    /**
     * Decodes the string.
     */
    private static String decodeString(final char[] chars) {
        // Each character is XORed with a key chosen by its index modulo 5. The result is interned
        // so equal table entries share one String instance.
        int len = chars.length;
        for (int x = 0; x < len; x++) {
            chars[x] ^= ((x %5 == 0) ? 0x11 : 
                            ((x %5 == 1) ? 0x07 : 
                                ((x %5 == 2) ? 0x7b : 
                                    ((x %5 == 3) ? 0x73 : 0x05))));
        }
        return new String(chars).intern();
    }

    /**
     * Converts the string to chars, masking a single character.
     */
    private static char[] toXorChars(String s)
    {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char)(chars[0]^(char)0x05);
        }
        return chars;
    }
}
