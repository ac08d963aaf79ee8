/*
 * Holds one sensor number together with its formatted text and the sensor's short unit symbol,
 * using NaN to mean "no value". The constructor formats the number once. compareTo orders first by
 * unit symbol and then by value, placing NaN before any number.
 */
package com.valtarex.dsview.server.action.units.units.device.ipmi;

import java.text.NumberFormat;

public class DisplayableNumericSensor$UnitValue
    implements
        Comparable
{
    private double value;
    private String stringValue;
    private String unitSymbol;
    private String text;
    final DisplayableNumericSensor sensor;

    DisplayableNumericSensor$UnitValue(DisplayableNumericSensor sensor, double value, NumberFormat format)
    {
        this.sensor = sensor;
        this.value = value;
        // For NaN, text is empty and stringValue stays null. As a result getStringValue returns
        // null, toString returns "" and getAsString returns null.
        if (Double.isNaN(this.value)) {
            this.text = "";
            // The unit symbol is read from the sensor's units when the value is created, so the
            // units must be filled in before any UnitValue is built.
            this.unitSymbol = DisplayableNumericSensor.unitsOf(sensor).getShort();
        } else {
            this.stringValue = format.format(this.value);
            this.text = this.stringValue + DisplayableNumericSensor.unitsOf(sensor).getShort();
            this.unitSymbol = DisplayableNumericSensor.unitsOf(sensor).getShort();
        }
    }
    
    public String getStringValue() {
        return this.stringValue;
    }

    // implement the Comparable interface to sort on unit and then value
    public int compareTo(Object obj)
    {
        // A null argument sorts before this value.
        if (obj == null) {
            return 1;
        }
        DisplayableNumericSensor$UnitValue other = (DisplayableNumericSensor$UnitValue)obj;
        // Compares symbols first, so values in different units never compare by number.
        int order = this.unitSymbol.compareTo(other.unitSymbol);
        if (order == 0) {
            // With the same unit, NaN comes first and two NaNs compare equal. For example, NaN
            // against 5 gives -1, 3 against 5 gives -1, and 5 against 5 gives 0.
            if (Double.isNaN(value)) {
                order = Double.isNaN(other.value) ? 0 : -1;
            } else
                if (Double.isNaN(other.value)) {
                    order = 1;
                } else {
                    order = this.value == other.value ? 0 : this.value < other.value ? -1 : 1;
                }
        }
        return order;
    }

    public String toString()
    {
        return this.text;
    }

    public String getAsString()
    {
        return this.text.length() == 0 ? null : this.text;
    }

    public double getValue()
    {
        return this.value;
    }

    public boolean isValid()
    {
        return !Double.isNaN(value);
    }
}
