/*
 * Presents one position of its owner sensor's label and state-value arrays, reading both through
 * the owner's static accessors on every call instead of copying them.
 */
package com.valtarex.dsview.server.action.units.units.device.ipmi;

public class DisplayableDiscreteSensor$State {
    private int index;
    final DisplayableDiscreteSensor owner;

    DisplayableDiscreteSensor$State(DisplayableDiscreteSensor sensor, int i)
    {
        owner = sensor;
        index = i;
    }

    public String getLabel()
    {
        return DisplayableDiscreteSensor.getLabels(owner)[index];
    }

    public int getState()
    {
        return DisplayableDiscreteSensor.getStateValues(owner)[index];
    }
}
