/*
 * Turns one DiscreteSensorInfo into display values: a name, a URL id, resource text for type,
 * image and reading type, a disabled flag, status strings, and parallel arrays of per-state labels
 * and values. The constructor does all the work, and getStates wraps each label index in a
 * DisplayableDiscreteSensor$State that reads back through getLabels and getStateValues. In
 * stateValues, -2 fills a disabled sensor, -1 an invalid reading, 1 marks a reported state, and 0
 * marks the rest.
 */
package com.valtarex.dsview.server.action.units.units.device.ipmi;

import com.valtarex.dsview.server.auth.https.Handler;
import com.valtarex.osa.ipmi.DiscreteSensorInfo;
import com.valtarex.osa.ipmi.UsArray;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class DisplayableDiscreteSensor {
    private String name;
    private String urlId;
    private String type;
    private String image;
    private String reading;
    private List statuses;

    private String[] labels;
    private int[] stateValues;
    private boolean disabled;
    private static final String[] strings = {xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")),
            xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")),
            xorToString(toXorChars("")), xorToString(toXorChars("")),
            xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")),
            xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")),
            xorToString(toXorChars(""))};

    public DisplayableDiscreteSensor(DiscreteSensorInfo info) {
        boolean raise;
        // Read once. When set, each loop in the constructor stops after its first pass, and the
        // status cases below no longer end the status block.
        raise = Handler.flowFlag;
        
        name = info.getSensorName();
        // Owner id, LUN and number are joined as strings with no separator, and the URL-encoded
        // name is appended, with a space becoming +. For example, owner 32, LUN 0 and number 5
        // give the prefix "3205".
        urlId = info.getOwnerID() + "" + info.getOwnerLUN() + "" + info.getNumber()
                + "";
        try {
            urlId += URLEncoder.encode(info.getSensorName(),
                    strings[1]);
        } catch (UnsupportedEncodingException e) {
            // Used only when the named encoding is unsupported.
            urlId += name;
        }
        type = IpmiActionHelper.getIpmiResource(strings[11],
                info.getSensorType());
        image = IpmiActionHelper.getIpmiResource(strings[8],
                info.getSensorType());
        reading = IpmiActionHelper.getIpmiResource(strings[13], info.getEventReadingType());

        // With completion code 0 the sensor counts as disabled when its reading is invalid. With
        // any other code it counts as disabled when its initial scanning is off.
        disabled = (info.getCompletionCode().intValue() == 0) ? !info.isReadingValid()
                : !info.isSensorInitScanning();

        List rtn = new ArrayList();
        // The unmodifiable list is a view over rtn. Statuses added to rtn below therefore still
        // show through getStatuses, while callers cannot change the list.
        statuses = Collections.unmodifiableList(rtn);
        // The starting state count is parsed from a resource keyed by reading type and sensor
        // type. A non-integer value throws NumberFormatException.
        int states = Integer.parseInt(IpmiActionHelper.getIpmiResource(
                strings[3], new Object[]{
                        info.getEventReadingType(), info.getSensorType()}));
        stateValues = new int[states];
        // Each case ends the status list unless the flow flag is set.
        statusList:
        {
            // Cases run in order: disabled, invalid reading, no status array, empty array, listed
            // states. With the flag off, the first that applies adds its status and ends the
            // block.
            if (disabled) {
                Arrays.fill(stateValues, -2);
                String status = IpmiActionHelper.getIpmiResource(strings[14],
                        new Object[]{info.getEventReadingType(),
                                info.getSensorType(), strings[5], "", ""});
                rtn.add(status);
                if (!raise) break statusList;
            }
            if (!info.isReadingValid()) {
                Arrays.fill(stateValues, -1);
                String status = IpmiActionHelper.getIpmiResource(strings[6],
                        new Object[]{info.getEventReadingType(),
                                info.getSensorType(), strings[12], "", ""});
                rtn.add(status);
                if (!raise) break statusList;
            }
            UsArray statusAA = info.getSensorStatus();
            if (statusAA == null) {
                String status = IpmiActionHelper.getIpmiResource(
                        strings[7], new Object[]{
                                info.getEventReadingType(),
                                info.getSensorType(), strings[0], "", ""});
                rtn.add(status);
                if (!raise) break statusList;
            }
            Number[] stateArray = (Number[]) statusAA.getItem();
            if (stateArray.length == 0) {
                String status = IpmiActionHelper.getIpmiResource(
                        strings[2], new Object[]{
                                info.getEventReadingType(),
                                info.getSensorType(), strings[9],
                                "", ""});
                rtn.add(status);
                if (!raise) break statusList;
            }
            for (int i = 0; i < stateArray.length; i++) {
                String status = IpmiActionHelper.getIpmiResource(
                        strings[10], new Object[]{
                                info.getEventReadingType(),
                                info.getSensorType(),
                                stateArray[i], "", ""});
                rtn.add(status);
                int state = stateArray[i].intValue();
                // A state beyond the array grows it. With 4 states and state 6 reported, states
                // becomes 7, the 4 values are copied into a new array of 7, and index 6 is set to
                // 1.
                if (state >= states) {
                    states = state + 1;
                    int[] newStates = new int[states];
                    System.arraycopy(stateValues, 0, newStates, 0,
                            stateValues.length);
                    stateValues = newStates;
                }
                stateValues[state] = 1;
                
                if (raise) break;
            }
        }
        // Labels are sized from the final count, so states added by growth also get labels.
        labels = new String[states];
        for (int state = 0; state < states; state++) {
            labels[state] = IpmiActionHelper.getIpmiResource(strings[4],
                    new Object[]{info.getEventReadingType(),
                            info.getSensorType(), new Integer(state), "", ""});
            
            if (raise) break;
        }
        // When the toggle is set, the shared flag is left as the opposite of the value read at the
        // start.
        if (Handler.flowFlagToggle) {
            Handler.flowFlag = !raise;
        }
    }

    public boolean isDisabled() {
        return disabled;
    }

    public String getName() {
        return name;
    }

    public String getUrlId() {
        return urlId;
    }

    public String getType() {
        return type;
    }

    public String getImage() {
        return image;
    }

    public String getReading() {
        return reading;
    }

    public List getStatuses() {
        return statuses;
    }
    
    public List getStates()
    {
      boolean raise;
      raise = Handler.flowFlag;
      
        List rtn = new ArrayList();
        // Creates one State per label index; the loop ends after the first when the flag is set.
        for( int i = 0; i < labels.length; i++ )
        {
            rtn.add( new DisplayableDiscreteSensor$State( this, i ) );

            if (raise) break;
        }
        return rtn;
    }

    /**
     * Used by DisplayableDiscreteSensor$State. These accessors return the arrays themselves.
     */
    static String[] getLabels(DisplayableDiscreteSensor sensor) {
        return sensor.labels;
    }

    static int[] getStateValues(DisplayableDiscreteSensor sensor) {
        return sensor.stateValues;
    }

    // Decodes the obfuscated string constants.
    private static char[] toXorChars(String s) {
        char[] cs = s.toCharArray();
        if (cs.length < 2) {
            cs[0] ^= 0x1f;
        }
        return cs;
    }

    private static String xorToString(char[] cs) {
        // The key cycles through five values by index modulo 5, and the result is interned.
        for (int i = 0; i < cs.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 44;
                    break;
                case 1:
                    key = 63;
                    break;
                case 2:
                    key = 103;
                    break;
                case 3:
                    key = 81;
                    break;
                default:
                    key = 31;
                    break;
            }
            cs[i] = (char) (cs[i] ^ key);
        }
        return new String(cs).intern();
    }
}
