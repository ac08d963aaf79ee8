/*
 * Builds the display model of a threshold gauge for one sensor from a list in which threshold
 * values and region-type strings alternate. The constructor first counts rises and drops between
 * the values. If the values fall, it reverses the list and swaps the sensor's upper and lower
 * thresholds and its hysteresis pair. addScaleEnds then puts a rounded scale end at each side of
 * the list. The list is walked as value, type, value to create one Region per pair of neighboring
 * values, and the reading is placed as a percent between the two scale ends. The constructor
 * changes the sensor passed in, so that sensor's reading and threshold fields must already be set.
 */
package com.valtarex.dsview.server.action.units.units.device.ipmi;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class DisplayableNumericSensor$Gauge
{
    /**
     * Status code given by the caller. getStatus reports 0 instead whenever the gauge is not
     * valid.
     */
    private int status;
    private String type;
    private String min;
    private String max;
    private List regions;
    private int readingPosition;
    private boolean valid;
    final DisplayableNumericSensor sensor;

    public DisplayableNumericSensor$Gauge(DisplayableNumericSensor sensor, int sensorType, List valueList, NumberFormat format, int status)
    {
        this.sensor = sensor;
        min = "";
        max = "";
        regions = new ArrayList();

        this.status = status;
        // A disabled sensor starts the gauge invalid. Later steps only narrow valid and never set
        // it back to true.
        valid = !sensor.isDisabled();

        // Picks the type text by sensor type code. Code 1 has its own entry, 4 and 10 share one,
        // and every other code gets the third.
        switch (sensorType) {

        case 1:
            type = encodedStrings[1];
            break;
        case 4:
        case 10:
            type = encodedStrings[0];
            break;
        default:
            type = encodedStrings[2];
            break;
        }

        // Only Double entries are examined, so the type strings between them are skipped. The
        // counters record rises and drops between neighboring values, and first and last hold the
        // first and last values seen. For example, 10, 20, 30 gives ascending 2, descending 0,
        // first 10 and last 30.
        int ascending = 0;
        int descending = 0;
        double prev = Double.NaN;
        double first = Double.NaN;
        double last = Double.NaN;
        for (Object tmp : valueList) {
            if (tmp instanceof Double) {
                double cur = (Double)tmp;
                if (!Double.isNaN(prev)) {
                    if (cur > prev) {
                        ascending++;
                    }
                    if (cur < prev) {
                        descending++;
                    }
                } else {
                    first = cur;
                }
                last = cur;
                prev = cur;
            }
        }

        // The gauge stays valid only if the values never change direction. For example, 10, 30, 20
        // has one rise and one drop and marks the gauge invalid. Equal neighbors count as neither
        // a rise nor a drop.
        valid &= (ascending == 0) || (descending == 0);
        // When drops outnumber rises, as with 30, 20, 10, the list is reversed so the values rise.
        // Each upper/lower pair on the sensor is swapped so its fields keep matching the flipped
        // order, and first and last are swapped for the same reason.
        if (descending > ascending) {
            Collections.reverse(valueList);
            DisplayableNumericSensor$UnitValue tmp = DisplayableNumericSensor.upperNonRecoverableOf(sensor);
            DisplayableNumericSensor.setUpperNonRecoverable(sensor, DisplayableNumericSensor.lowerNonRecoverableOf(sensor));
            DisplayableNumericSensor.setLowerNonRecoverable(sensor, tmp);

            tmp = DisplayableNumericSensor.upperCriticalOf(sensor);
            DisplayableNumericSensor.setUpperCritical(sensor, DisplayableNumericSensor.lowerCriticalOf(sensor));
            DisplayableNumericSensor.setLowerCritical(sensor, tmp);

            tmp = DisplayableNumericSensor.upperNonCriticalOf(sensor);
            DisplayableNumericSensor.setUpperNonCritical(sensor, DisplayableNumericSensor.lowerNonCriticalOf(sensor));
            DisplayableNumericSensor.setLowerNonCritical(sensor, tmp);

            tmp = DisplayableNumericSensor.positiveHysteresisOf(sensor);
            DisplayableNumericSensor.setPositiveHysteresis(sensor, DisplayableNumericSensor.negativeHysteresisOf(sensor));
            DisplayableNumericSensor.setNegativeHysteresis(sensor, tmp);

            double tmpValue = first;
            first = last;
            last = tmpValue;
        }

        // Read after any swap, since the reading itself is not swapped. It is used only once the
        // scale ends are known.
        boolean isReadingValid = sensor.getReading().isValid();

        if (valid) {
            // A side's outermost threshold becomes that scale end only if that side has a valid
            // threshold. Otherwise NaN is passed, and addScaleEnds derives that end from the other
            // side or from the reading.
            boolean upperFlag =
                    (DisplayableNumericSensor.upperNonRecoverableOf(sensor).isValid())
                        || (DisplayableNumericSensor.upperNonCriticalOf(sensor).isValid())
                        || (DisplayableNumericSensor.upperCriticalOf(sensor).isValid());
            boolean lowerFlag =
                    (DisplayableNumericSensor.lowerNonRecoverableOf(sensor).isValid())
                        || (DisplayableNumericSensor.lowerNonCriticalOf(sensor).isValid())
                        || (DisplayableNumericSensor.lowerCriticalOf(sensor).isValid());
            addScaleEnds(lowerFlag ? first : Double.NaN,
                    upperFlag ? last : Double.NaN, DisplayableNumericSensor.readingOf(sensor).getValue(), valueList,
                    format.getMinimumFractionDigits());

            // addScaleEnds always prepends and appends one Double, so the first and last entries
            // are the scale bottom and top. Both are NaN when there is no threshold and no valid
            // reading.
            double bottom = (Double)valueList.get(0);
            double top = (Double)valueList.get(valueList.size() - 1);
            // only calculate data if there is something to represent
            if (!Double.isNaN(bottom)) {
                min = format.format(bottom);
                max = format.format(top);

                // Walks the list as value, type, value, type, ... value. Each step takes the next
                // type and the next value and adds a region from the previous value to that value.
                // For example, [0, A, 10, B, 50, C, 100] gives regions 0–10 A, 10–50 B and 50–100
                // C. The walk stops when nothing follows the last value read.
                Iterator iter = valueList.iterator();
                Double oldValue = (Double) iter.next();
                do {
                    if (!iter.hasNext()) {
                        break;
                    }
                    String type = (String) iter.next();
                    Double value = (Double) iter.next();
                    regions.add(new DisplayableNumericSensor$Gauge$Region(this, oldValue, value, type, format, bottom, top));
                    oldValue = value;
                } while (true);
            }

            // An invalid reading makes the whole gauge invalid even though min, max and regions
            // were already filled in.
            if (!isReadingValid) {
                valid = false;
            } else {
                // For example, bottom 0, top 200 and reading 150 give 75. The value is stored
                // unclamped, and getReadingPosition bounds it to 0..100.
                readingPosition =
                        (int)((sensor.getReading().getValue() - bottom) / (top - bottom) * 100);
            }
        }
    }

    /**
     * Inserts the scale bottom at index 0 and the top at the end, always as Doubles, even when
     * they are NaN. With both ends known, each is rounded outward by roundToScale. With only a
     * bottom, the list still ends with a type string, so values.get(size - 2) is the highest lower
     * threshold. The top is then four times its distance above the rounded bottom; for example,
     * rounded bottom 5 and threshold 20 give 5 + 15 * 4 = 65 before rounding up. With only a top,
     * values.get(1) is the lowest upper threshold, and the bottom is placed four times that
     * distance below. With neither end, the reading is rounded down and up.
     */
    private void addScaleEnds(double bottom, double top, double readingValue, List values,
            int fractionDigits)
    {
        double[] range = new double[] { Double.NaN, Double.NaN };

        boolean hasBottom = !Double.isNaN(bottom);
        boolean hasTop = !Double.isNaN(top);
        boolean hasReading = !Double.isNaN(readingValue);

        if (hasBottom && hasTop) {
            range[0] = sensor.roundToScale(bottom, false, fractionDigits);
            range[1] = sensor.roundToScale(top, true, fractionDigits);
        } else if (hasBottom) {
            range[0] = sensor.roundToScale(bottom, false, fractionDigits);
            range[1] =
                    sensor.roundToScale(((Double)values.get(values.size() - 2) - range[0]) * 4.0
                            + range[0], true,
                        fractionDigits);
        } else if (hasTop) {
            range[1] = sensor.roundToScale(top, true, fractionDigits);
            range[0] =
                    sensor.roundToScale(((Double)values.get(1) - range[1]) * 4.0 + range[1], false,
                        fractionDigits);
        } else if (hasReading) {
            range[0] = sensor.roundToScale(readingValue, false, fractionDigits);
            range[1] = sensor.roundToScale(readingValue, true, fractionDigits);
        }

        values.add(0, new Double(range[0]));
        values.add(new Double(range[1]));
    }

    public String getType()
    {
        return type;
    }

    public String getReading()
    {
        // Empty when the gauge is invalid, so the page shows no reading.
        return isValid() ? sensor.getReading().getStringValue()
                         : "";
    }

    public String getUnits()
    {
        return sensor.getUnits().getShort();
    }

    public String getMin()
    {
        return min;
    }

    public String getMax()
    {
        return max;
    }

    public int getReadingPosition()
    {
        return DisplayableNumericSensor.clampPosition(readingPosition, 0, 100);
    }

    public boolean isValid()
    {
        return valid;
    }

    public int getStatus()
    {
        // Reports 0 for an invalid gauge whatever status was passed in.
        return valid ? status : 0;
    }

    public List getRegions()
    {
        return regions;
    }

    private static final String[] encodedStrings = {
        decodeString(toXorChars("")), decodeString(toXorChars("")),
        decodeString(toXorChars(""))
    };

    /**
     * Decodes the string.
     */
    private static String decodeString(final char[] chars) {
        // Each character is XORed with a key picked by its index modulo 5, and the result is
        // interned.
        int len = chars.length;
        for (int x = 0; x < len; x++) {
            chars[x] ^= ((x %5 == 0) ? 0x15 : 
                            ((x %5 == 1) ? 0x06 : 
                                ((x %5 == 2) ? 0x26 : 
                                    ((x %5 == 3) ? 0x5a : 0x11))));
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
            chars[0] = (char)(chars[0]^(char)0x11);
        }
        return chars;
    }

}
