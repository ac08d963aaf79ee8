/*
 * Turns one IPMI numeric sensor record into display-ready data. The constructor builds the URL id,
 * the type, image and status texts, and a numeric status. It also composes the units and builds a
 * NumberFormat whose fraction digits come from a per-type resource. It then wraps the reading, the
 * two hysteresis values and six thresholds as UnitValues, and lists the valid thresholds with
 * their region-type strings from bottom to top. That list goes to the Gauge, built last, which can
 * swap this object's upper and lower thresholds through the static accessors. roundToScale
 * supplies the gauge's rounded scale ends, and clampPosition bounds its percent positions.
 */
package com.valtarex.dsview.server.action.units.units.device.ipmi;

import com.valtarex.dsview.server.util.DSViewI18n;
import com.valtarex.osa.ipmi.NumericSensorInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

public class DisplayableNumericSensor
{
    private String name;
    private String urlId;
    private String type;
    /**
     * Raw sensor type code. The same code selects the type text, the image and the fraction-digit
     * resource.
     */
    private int intType;
    /**
     * Units are composed in the constructor before any UnitValue is created, because each
     * UnitValue reads the short symbol from here.
     */
    private DisplayableUnit units = new DisplayableUnit(); // units of the reading
    private DisplayableNumericSensor$UnitValue reading;
    private DisplayableNumericSensor$UnitValue lowerCritical;
    private DisplayableNumericSensor$UnitValue upperCritical;
    private DisplayableNumericSensor$UnitValue lowerNonCritical;
    private DisplayableNumericSensor$UnitValue upperNonCritical;
    private DisplayableNumericSensor$UnitValue lowerNonRecoverable;
    private DisplayableNumericSensor$UnitValue upperNonRecoverable;
    private DisplayableNumericSensor$UnitValue negativeHysteresis;
    private DisplayableNumericSensor$UnitValue positiveHysteresis;
    private String status;
    /**
     * Numeric status: 5 when disabled, 4 when the reading is not valid or the status code is
     * unknown, otherwise 0 to 3 folded from the sensor status.
     */
    private int intStatus;
    private String image;
    private DisplayableNumericSensor$Gauge gauge;
    /**
     * Checked by the Gauge, which starts out invalid for a disabled sensor.
     */
    private boolean disabled;

    public DisplayableNumericSensor(NumericSensorInfo sensorInfo)
    {
        name = sensorInfo.getSensorName();
        
        // Concatenates owner ID, owner LUN and sensor number with no separator, then appends the
        // URL-encoded name.
        this.urlId = sensorInfo.getOwnerID() + "" + 
                     sensorInfo.getOwnerLUN() + "" + 
                     sensorInfo.getNumber() + "";
        
        // If the named encoding is unsupported, the unencoded name is appended instead, so urlId
        // is always set.
        try {
            this.urlId += URLEncoder.encode(sensorInfo.getSensorName(), encodedStrings[9]);
        } catch (UnsupportedEncodingException e) {
            this.urlId += name;
        }
        
        intType = sensorInfo.getSensorType().intValue();
        type = IpmiActionHelper.getIpmiResource(encodedStrings[1], 
                        sensorInfo.getSensorType());
        image = IpmiActionHelper.getIpmiResource(encodedStrings[7], 
                        sensorInfo.getSensorType());
        
        // With a nonzero completion code, the sensor is disabled unless it reports initial
        // scanning. With code 0, it is disabled only when the reading is not valid.
        disabled = (sensorInfo.getCompletionCode().intValue() != 0) ? 
                    !sensorInfo.isSensorInitScanning() : !sensorInfo.isReadingValid();
        
        if (disabled) {
            status = DSViewI18n.getResourceBundle().getString(encodedStrings[10]);
            intStatus = 5;
        }
        else
        {
            if (sensorInfo.isReadingValid()) {
                status = IpmiActionHelper.getIpmiResource(encodedStrings[13], 
                                sensorInfo.getSensorStatus());
                // Status codes 1–3 and 4–6 fold onto the same values 1–3, and 0 stays 0. Any other
                // code replaces the status text with a fixed resource and sets 4.
                switch (sensorInfo.getSensorStatus().intValue()) {
                case 0:
                    intStatus = 0;
                    break;
                case 1:
                case 4:
                    intStatus = 1;
                    break;
                case 2:
                case 5:
                    intStatus = 2;
                    break;
                case 3:
                case 6:
                    intStatus = 3;
                    break;
                default:
                    status = DSViewI18n.getResourceBundle().getString(encodedStrings[2]);
                    intStatus = 4;
                    break;
                }
            } else {
                status = DSViewI18n.getResourceBundle().getString(encodedStrings[12]);
                intStatus = 4;
            }
        }

        // The base unit is always a numerator. Modifier 1 divides by the modifier unit, 2
        // multiplies by it, and any other value ignores it.
        units.addNumerator(sensorInfo.getBaseUnit());
        switch (((Number)sensorInfo.getModifier()).intValue())
        {
        case 1:
            units.addDenominator(sensorInfo.getModifierUnit());
            break;
        case 2:
            units.addNumerator(sensorInfo.getModifierUnit());
            break;
        }
        // A nonzero rate unit goes into the denominator as a unit code offset by 512; for example,
        // rate unit 3 becomes 515.
        if (((Number)sensorInfo.getRateUnit()).intValue() != 0) {
            units.addDenominator(new Integer(sensorInfo.getRateUnit().intValue()
                    + 512));
        }
        
        // The per-type resource is parsed as an integer, so a non-numeric value throws
        // NumberFormatException here. Setting minimum and maximum to the same count fixes the
        // number of decimals for the reading, the thresholds and the gauge labels.
        String fractionDigits = IpmiActionHelper.getIpmiResource(encodedStrings[14], 
                                    sensorInfo.getSensorType());

        NumberFormat readingFormat = NumberFormat.getInstance(DSViewI18n.getLocale());
        readingFormat.setMinimumFractionDigits(Integer.parseInt(fractionDigits));
        readingFormat.setMaximumFractionDigits(Integer.parseInt(fractionDigits));
        
        List gaugeValues = new ArrayList();

        // Each value that the sensor info marks invalid becomes NaN, which UnitValue treats as
        // absent and the gauge skips.
        reading =
            new DisplayableNumericSensor$UnitValue(this, sensorInfo.isReadingValid() ? sensorInfo.getCurrentReading()
                            : Double.NaN, readingFormat);
        negativeHysteresis =
            new DisplayableNumericSensor$UnitValue(this,
                sensorInfo.isNegativeHysteresisValid() ? sensorInfo.getNegativeHysteresis()
                                : Double.NaN, readingFormat);
        positiveHysteresis =
            new DisplayableNumericSensor$UnitValue(this,
                sensorInfo.isPositiveHysteresisValid() ? sensorInfo.getPositiveHysteresis()
                                : Double.NaN, readingFormat);

        // lower thresholds, from the bottom of the gauge
        lowerNonRecoverable =
            new DisplayableNumericSensor$UnitValue(this, sensorInfo.isLowerNonRecoverableValid()
                            ? sensorInfo.getLowerNonRecoverable() : Double.NaN, readingFormat);
        // Each valid lower threshold adds its type string followed by its value, outermost first.
        // This leaves exactly one type string before each lower value.
        if (lowerNonRecoverable.isValid()) {
            gaugeValues.add(encodedStrings[0]);
            gaugeValues.add(new Double(lowerNonRecoverable.getValue()));
        }
        lowerCritical =
            new DisplayableNumericSensor$UnitValue(this, sensorInfo.isLowerCriticalValid() ? sensorInfo.getLowerCritical()
                            : Double.NaN, readingFormat);
        if (lowerCritical.isValid()) {
            gaugeValues.add(encodedStrings[4]);
            gaugeValues.add(new Double(lowerCritical.getValue()));
        }
        lowerNonCritical =
            new DisplayableNumericSensor$UnitValue(this, sensorInfo.isLowerNonCriticalValid() ? sensorInfo.getLowerNonCritical()
                            : Double.NaN, readingFormat);
        if (lowerNonCritical.isValid()) {
            gaugeValues.add(encodedStrings[6]);
            gaugeValues.add(new Double(lowerNonCritical.getValue()));
        }

        // middle of gauge; a region marker, not a value
        gaugeValues.add(encodedStrings[3]);

        upperNonCritical =
            new DisplayableNumericSensor$UnitValue(this, sensorInfo.isUpperNonCriticalValid() ? sensorInfo.getUpperNonCritical()
                            : Double.NaN, readingFormat);
        // Each valid upper threshold adds its value followed by its type, innermost first, so
        // types and values keep alternating around the middle marker. For example, with only lower
        // critical 5 and upper critical 90, the list is [typeLC, 5, middle, 90, typeUC]. The gauge
        // then adds a scale end on each side.
        if (upperNonCritical.isValid()) {
            gaugeValues.add(new Double(upperNonCritical.getValue()));
            gaugeValues.add(encodedStrings[8]);
        }
        upperCritical =
            new DisplayableNumericSensor$UnitValue(this, sensorInfo.isUpperCriticalValid() ? sensorInfo.getUpperCritical()
                            : Double.NaN, readingFormat);
        if (upperCritical.isValid()) {
            gaugeValues.add(new Double(upperCritical.getValue()));
            gaugeValues.add(encodedStrings[11]);
        }
        upperNonRecoverable =
            new DisplayableNumericSensor$UnitValue(this, sensorInfo.isUpperNonRecoverableValid()
                            ? sensorInfo.getUpperNonRecoverable() : Double.NaN, readingFormat);
        if (upperNonRecoverable.isValid()) {
            gaugeValues.add(new Double(upperNonRecoverable.getValue()));
            gaugeValues.add(encodedStrings[5]);
        }

        // Uses the same folding as intStatus shifted up by one: 0 gives 1, 1/4 give 2, 2/5 give 3,
        // 3/6 give 4, and any other code gives 1. For a disabled sensor the gauge is invalid, so
        // getStatus on it reports 0 regardless.
        int gaugeStatus = 1;
        switch (sensorInfo.getSensorStatus().intValue()) {
        case 0:
            gaugeStatus = 1;
            break;
        case 1:
        case 4:
            gaugeStatus = 2;
            break;
        case 2:
        case 5:
            gaugeStatus = 3;
            break;
        case 3:
        case 6:
            gaugeStatus = 4;
            break;
        default:
            gaugeStatus = 1;
            break;
        }

        // Built last because the Gauge constructor reads the reading and thresholds set above, and
        // may swap the upper and lower fields of this object.
        gauge =
            new DisplayableNumericSensor$Gauge(this, sensorInfo.getSensorType().intValue(), gaugeValues, readingFormat,
                gaugeStatus);
    }

    /**
     * Gets whether the sensor is disabled.
     * @return true if the sensor is disabled; otherwise false.
     */
    public boolean isDisabled()
    {
        return disabled;
    }
    
    /**
     * Get the status int value.
     * @return status int value.
     */
    public int getIntStatus()
    {
        return intStatus;
    }

    /**
     * Get the name of the sensor.
     * @return name of the sensor.
     */
    public String getName()
    {
        return name;
    }
    
    /**
     * Get the web id of the sensor.
     * @return web id of the sensor.
     */
    public String getUrlId() {
        return urlId;
    }

    /**
     * Get the sensor type.
     * @return sensor type description.
     */
    public String getType()
    {
        return type;
    }
    
    /**
     * Get the sensor type int value.
     * @return sensor type int value.
     */
    public int getIntType()
    {
        return intType;
    }

    /**
     * Gets the sensor image.
     * @return image that identifies what the sensor describes.
     */
    public String getImage()
    {
        return image;
    }
    
    /**
     * Get the sensor status.
     * @return status of the sensor.
     */
    public String getStatus()
    {
        return status;
    }

    /**
     * Get the sensor reading.
     * @return sensor reading.
     */
    public DisplayableNumericSensor$UnitValue getReading()
    {
        return reading;
    }
    
    /**
     * Get the sensor lowerCritical value.
     * @return sensor lowerCritical value.
     */
    public DisplayableNumericSensor$UnitValue getLowerCritical()
    {
        return lowerCritical;
    }
    
    /**
     * Get the sensor upperCritical value.
     * @return sensor upperCritical value.
     */
    public DisplayableNumericSensor$UnitValue getUpperCritical()
    {
        return upperCritical;
    }
    
    /**
     * Get the sensor lowerNonCritical value.
     * @return sensor lowerNonCritical value.
     */
    public DisplayableNumericSensor$UnitValue getLowerNonCritical()
    {
        return lowerNonCritical;
    }
    
    /**
     * Get the sensor upperNonCritical value.
     * @return sensor upperNonCritical value.
     */
    public DisplayableNumericSensor$UnitValue getUpperNonCritical()
    {
        return upperNonCritical;
    }
    
    /**
     * Get the sensor lowerNonRecoverable value.
     * @return sensor lowerNonRecoverable value.
     */
    public DisplayableNumericSensor$UnitValue getLowerNonRecoverable()
    {
        return lowerNonRecoverable;
    }
    
    /**
     * Get the sensor upperNonRecoverable value.
     * @return sensor upperNonRecoverable value.
     */
    public DisplayableNumericSensor$UnitValue getUpperNonRecoverable()
    {
        return upperNonRecoverable;
    }

    /**
     * Get the sensor negativeHysteresis value.
     * @return sensor negativeHysteresis value.
     */
    public DisplayableNumericSensor$UnitValue getNegativeHysteresis()
    {
        return negativeHysteresis;
    }
    
    /**
     * Get the sensor positiveHysteresis value.
     * @return sensor positiveHysteresis value.
     */
    public DisplayableNumericSensor$UnitValue getPositiveHysteresis()
    {
        return positiveHysteresis;
    }

    /**
     * Get the units of the reading.
     * @return units of the reading.
     */
    public DisplayableUnit getUnits()
    {
        return units;
    }

    /**
     * Gets the gauge.
     * @return Gauge, which shows the threshold regions and where the reading is.
     */
    public DisplayableNumericSensor$Gauge getGauge()
    {
        return gauge;
    }

    // rounds a value down or up to a coarse step of the gauge scale
    double roundToScale(double value, boolean up, int fractionDigits) {
        // A negative value is rounded as its magnitude with the direction flipped, then negated
        // back. For example, rounding -12 down rounds 12 up to 20 and returns -20.
        boolean neg = false;
        if (value < 0) {
            value = -value;
            up = !up;
            neg = true;
        }

        double scaledValue = value;
        int maxScale = 0;
        // Values above 1000 are divided by 10 until they are at most 1000, with maxScale counting
        // the divisions. For example, 4321 becomes 432.1 with maxScale 1.
        while (scaledValue > 1000) {
            scaledValue /= 10;
            maxScale++;
        }

        if (maxScale > 0) {
            // Doubling, adding 19 or subtracting 10, truncating to tens and halving lands on a
            // multiple of 5 past the integer part. For example, 432 up gives (864 + 19) / 10 * 10
            // / 2 = 440, and down gives 850 / 2 = 425. Multiplying back by 10 then gives 4400 and
            // 4250.
            int marker = ((int)scaledValue * 2 + (up ? 19 : -10)) / 10 * 10 / 2;
            for (int i = 0; i < maxScale; i++) {
                marker *= 10;
            }
            return (neg ? -marker : marker);
        }

        int scale = 0;
        // Values below 100 are multiplied by 10 at most fractionDigits times, so the rounding step
        // follows the display precision. For example, 1.23 with 2 digits becomes 123 at scale 2;
        // rounding up gives (246 + 19) / 10 * 10 / 2 = 130, which divided by 100 returns 1.3. With
        // 0 digits no scaling happens, so 12 up gives 20.
        while (scaledValue < 100 && scale < fractionDigits) {
            scaledValue *= 10;
            scale++;
        }
        double result = ((int)scaledValue * 2 + (up ? 19 : -10)) / 10 * 10 / 2;
        for (int i = 0; i < scale; i++) {
            result /= 10;
        }
        return (neg ? -result : result);
    }

    private static int clamp(int value, int min, int max) {
        // For example, with bounds 0 and 100, -12 becomes 0 and 130 becomes 100.
        value = Math.max(value, min);
        value = Math.min(value, max);
        return value;
    }

    static int clampPosition(int value, int min, int max) {
        // Package-visible entry to clamp, used by Gauge and Region to keep positions within
        // 0..100.
        return clamp(value, min, max);
    }

    // accessors used by the gauge and the unit values
    static DisplayableUnit unitsOf(DisplayableNumericSensor sensor) {
        return sensor.units;
    }

    static DisplayableNumericSensor$UnitValue upperNonRecoverableOf(DisplayableNumericSensor sensor) {
        return sensor.upperNonRecoverable;
    }

    static DisplayableNumericSensor$UnitValue setUpperNonRecoverable(DisplayableNumericSensor sensor,
            DisplayableNumericSensor$UnitValue value) {
        // Each setter stores the value and returns it. The Gauge uses these setters only to swap
        // upper and lower pairs when the threshold list falls.
        sensor.upperNonRecoverable = value;
        return value;
    }

    static DisplayableNumericSensor$UnitValue lowerNonRecoverableOf(DisplayableNumericSensor sensor) {
        return sensor.lowerNonRecoverable;
    }

    static DisplayableNumericSensor$UnitValue setLowerNonRecoverable(DisplayableNumericSensor sensor,
            DisplayableNumericSensor$UnitValue value) {
        sensor.lowerNonRecoverable = value;
        return value;
    }

    static DisplayableNumericSensor$UnitValue setUpperCritical(DisplayableNumericSensor sensor,
            DisplayableNumericSensor$UnitValue value) {
        sensor.upperCritical = value;
        return value;
    }

    static DisplayableNumericSensor$UnitValue lowerCriticalOf(DisplayableNumericSensor sensor) {
        return sensor.lowerCritical;
    }

    static DisplayableNumericSensor$UnitValue setLowerCritical(DisplayableNumericSensor sensor,
            DisplayableNumericSensor$UnitValue value) {
        sensor.lowerCritical = value;
        return value;
    }

    static DisplayableNumericSensor$UnitValue upperNonCriticalOf(DisplayableNumericSensor sensor) {
        return sensor.upperNonCritical;
    }

    static DisplayableNumericSensor$UnitValue setUpperNonCritical(DisplayableNumericSensor sensor,
            DisplayableNumericSensor$UnitValue value) {
        sensor.upperNonCritical = value;
        return value;
    }

    static DisplayableNumericSensor$UnitValue lowerNonCriticalOf(DisplayableNumericSensor sensor) {
        return sensor.lowerNonCritical;
    }

    static DisplayableNumericSensor$UnitValue setLowerNonCritical(DisplayableNumericSensor sensor,
            DisplayableNumericSensor$UnitValue value) {
        sensor.lowerNonCritical = value;
        return value;
    }

    static DisplayableNumericSensor$UnitValue positiveHysteresisOf(DisplayableNumericSensor sensor) {
        return sensor.positiveHysteresis;
    }

    static DisplayableNumericSensor$UnitValue setPositiveHysteresis(DisplayableNumericSensor sensor,
            DisplayableNumericSensor$UnitValue value) {
        sensor.positiveHysteresis = value;
        return value;
    }

    static DisplayableNumericSensor$UnitValue negativeHysteresisOf(DisplayableNumericSensor sensor) {
        return sensor.negativeHysteresis;
    }

    static DisplayableNumericSensor$UnitValue setNegativeHysteresis(DisplayableNumericSensor sensor,
            DisplayableNumericSensor$UnitValue value) {
        sensor.negativeHysteresis = value;
        return value;
    }

    static DisplayableNumericSensor$UnitValue upperCriticalOf(DisplayableNumericSensor sensor) {
        return sensor.upperCritical;
    }

    static DisplayableNumericSensor$UnitValue readingOf(DisplayableNumericSensor sensor) {
        return sensor.reading;
    }

    /////////////////////////////////// STRING DECODING
    /////////////////////////////////// /////////////////////////////////////
    private static final String[] encodedStrings = {
        decodeString(toXorChars("")), decodeString(toXorChars("")),
        decodeString(toXorChars("")), decodeString(toXorChars("")),
        decodeString(toXorChars("")), decodeString(toXorChars("")),
        decodeString(toXorChars("")), decodeString(toXorChars("")),
        decodeString(toXorChars("")), decodeString(toXorChars("")),
        decodeString(toXorChars("")), decodeString(toXorChars("")),
        decodeString(toXorChars("")), decodeString(toXorChars("")),
        decodeString(toXorChars(""))
    };

    /**
     * Decodes the string.
     */
    private static String decodeString(final char[] chars) {
        // Each character is XORed with a key chosen by its index modulo 5, and the result is
        // interned so equal entries share one instance.
        int len = chars.length;
        for (int x = 0; x < len; x++) {
            chars[x] ^= ((x %5 == 0) ? 0x7f : 
                            ((x %5 == 1) ? 0x52 : 
                                ((x %5 == 2) ? 0x74 : 
                                    ((x %5 == 3) ? 0x50 : 0x33))));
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
            chars[0] = (char)(chars[0]^(char)0x33);
        }
        return chars;
    }
}
