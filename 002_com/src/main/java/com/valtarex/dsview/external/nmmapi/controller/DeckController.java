/*
 * Holds one ControllerData reference, set once through setControllerData, and uses it in execute.
 * When the data has a control id, execute runs its default card validation and then, if that
 * leaves zero errors, its default card transition. setControllerData rejects a thread whose
 * context class loader is not this class's loader, and it rejects a second assignment, throwing
 * UnsupportedOperationException with messages from the strings table.
 */
package com.valtarex.dsview.external.nmmapi.controller;

public class DeckController
{
    private static final String[] strings = {
        decode(decodeChars("")), decode(decodeChars("")),
    };
    /**
     * Null until setControllerData runs, so calling execute first fails with a
     * NullPointerException at getControlId.
     */
    private ControllerData controllerData;

    public void initialize()
    {
    }

    public void execute()
    {
        ControllerData data = getControllerData();
        try {
            try {
                // With a null control id, execute neither validates nor transitions.
                if (data.getControlId() != null) {
                    data.performDefaultCardValidation();
                    // Any validation error blocks the transition, so the current card stays in
                    // place.
                    if (data.getErrorCount() == 0) {
                        data.performDefaultCardTransition();
                    }
                }
            } catch (UnsupportedOperationException e) {
                throw e;
            }
        } catch (UnsupportedOperationException e) {
            throw e;
        }
    }

    public void populateCard()
    {
    }

    public boolean isStateless()
    {
        // Subclasses may override this, as WizardController does by returning false.
        return true;
    }

    public final ControllerData getControllerData()
    {
        return this.controllerData;
    }

    public final void setControllerData(ControllerData data)
    {
        // Only callable from this class's own class loader, and the data may be set only once.
        if (Thread.currentThread().getContextClassLoader() != DeckController.class.getClassLoader()) {
          throw new UnsupportedOperationException(strings[0]);
        }

        try {
            // The check is on the stored value, so a first call passing null leaves the field null
            // and a later call can still set it.
            if (this.controllerData != null) {
                throw new UnsupportedOperationException(strings[1]);
            }
            this.controllerData = data;
        } catch (UnsupportedOperationException e) {
            throw e;
        }
    }

    private static char[] decodeChars(String msg)    {    char[] chars = msg.toCharArray();        if (chars.length < 2) {            chars[0] ^= 0x61;        }        return chars;    }    private static String decode(char[] chars)    {        for (int p = 0, l = chars.length; p < l; p++) {            switch (p % 5) {            case 0:                                chars[p] ^= '\u0013';                break;            case 1:                chars[p] ^= '4';                break;            case 2:                chars[p] ^= 'F';                break;            case 3:                chars[p] ^= '-';                break;                            default:                                chars[p] ^= 'a';                break;            }        }        return (new String(chars)).intern();    }
}
