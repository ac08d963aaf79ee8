/*
 * Wraps an audit event with its id and enabled flag and turns the event's data into display text:
 * the description comes from the event name, the category from TypeUtil, and the severity and
 * enabled state from the DSView resource bundle. The resource keys sit in the strings table. The
 * static initializer builds that table once, passing each entry through prepareChars and then
 * decode.
 */
package com.valtarex.dsview.server.service.audit;

import com.valtarex.dsview.server.util.DSViewI18n;
import com.valtarex.dsview.server.util.nmm.TypeUtil;

import java.util.ResourceBundle;

/**
 * Holds the state of an audit event (whether it is enabled or not).
 */
public class AuditEventState
{
    private String eventId;
    private AuditEvent event;
    private boolean enabled;
    /**
     * Fetched once per instance at construction, so every getter on this object reads the same
     * bundle.
     */
    private ResourceBundle resourceBundle = DSViewI18n.getResourceBundle();

    /**
     * Index 0 is the severity key prefix, index 1 the key for the disabled label and index 2 the
     * key for the enabled label.
     */
    private static final String strings[] =
    {
        decode(prepareChars("")),
        decode(prepareChars("")),
        decode(prepareChars(""))
    };

    public AuditEventState(String eventId, AuditEvent event, boolean enabled) {
        this.eventId = eventId;
        this.event = event;
        this.enabled = enabled;
    }

    public String getId() {
        return eventId;
    }

    public String getDescription() {
        return event.getName();
    }

    public String getCategory() {
        return TypeUtil.getEventCategoryDisplayString(event.getCategory(), false);
    }

    public String getSeverity() {
        // The key is the prefix with the numeric severity appended; ResourceBundle.getString
        // throws MissingResourceException if no such key exists.
        return resourceBundle
        .getString(
            strings[0].concat(String.valueOf(String.valueOf(event.getSeverity()))));
    }

    public boolean isEnabled() {
        return enabled;
    }

    public String getState() {
        String result;
        if(enabled)
        {
            result = resourceBundle.getString(strings[2]);
        }
        else
        {
            result = resourceBundle.getString(strings[1]);
        }
        return result;
    }

    private static char[] prepareChars(String in) {
        char[] charArray = in.toCharArray();
        if(charArray.length < 2) {
            charArray[0] = (char) (charArray[0] ^ 24);
        }
        return charArray;
    }

    /**
     * Works in place on the given array: each character is XORed with a key character chosen by
     * its position modulo five. The result is interned.
     */
    private static String decode(char[] sourceChars) {
        int index = 0;
        // load the end index
        int endIndex = sourceChars.length;
        // XOR each character with a key that repeats every five positions
        for (int loadCounter = index; loadCounter < endIndex; loadCounter++) {
            sourceChars[loadCounter] ^= (loadCounter % 5 == 0 ? 'y' : loadCounter % 5 == 1 ? 'n' : loadCounter % 5 == 2 ? 'S' : loadCounter % 5 == 3 ? 'Z' : 24);
        }
        return new String(sourceChars).intern();
    }

}
