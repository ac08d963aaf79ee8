/*
 * Power control feature reached only through createFeature, which stores the given Nmm. Its
 * behaviour comes from UnitPowerControlSupport, except init, which writes one info log and ignores
 * the configuration element. Its two log texts are built at class load with the same kind of
 * five-key XOR cycle as the parent's helpers, but with this class's own keys.
 */
package com.valtarex.dsview.server.nmms.power;

import com.valtarex.dsview.external.nmmapi.DSViewConstantsInterface;
import com.valtarex.dsview.server.service.nmm.Nmm;
import com.valtarex.dsview.server.service.nmm.PowerControlFeatureInterface;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;

import org.w3c.dom.Element;

public class AddOnPowerControlSupport extends UnitPowerControlSupport implements
        PowerControlFeatureInterface, DSViewConstantsInterface {
    private static final String[] strings = { xorToString(toXoredChars( "" )),
        xorToString(toXoredChars( "" )), };

    /**
     * Set only by the Nmm constructor through the factory.
     */
    private Nmm nmm;

    /**
     * Because both constructors are private, createFeature is the only way to get an instance from
     * outside the class.
     */
    private AddOnPowerControlSupport() {
    }

    private AddOnPowerControlSupport(Nmm nmm) {
        super();
        this.nmm = nmm;
    }

    public static PowerControlFeatureInterface createFeature(Nmm nmm) {
        return new AddOnPowerControlSupport(nmm);
    }

    /**
     * Does not call the inherited init, so any configuration handling there is skipped for this
     * feature.
     */
    @Override
    public void init(Nmm nmm, Element n_eConfigurationElement)
            throws ExceptionRequestFailed {

        Trace.logInfo(strings[0], strings[1]);
    }

    private static char[] toXoredChars(String input) {
        char[] chars = input.toCharArray();
        // Inputs shorter than two characters get their first character XORed with 0x7e, the key
        // used for every fifth position below.
        if (chars.length < 2) {
            char first = chars[0];
            first = (char) (first ^ (char)0x7e);
            chars[0] = first;
        }
        return chars;
    }

    private static String xorToString(char[] input) {
        
        // Keys cycle by position mod 5 through 0x14, 0x77, 0x34, 0x16 and 0x7e, writing back into
        // the same array before interning.
        char position = 0;
        for (char c : input) {
            switch (position % 5) {
                case 0 :
                    c = (char) (c ^ 0x14);
                    break;
                case 1 :
                    c = (char) (c ^ 0x77);
                    break;
                case 2 :
                    c = (char) (c ^ 0x34);
                    break;
                case 3 :
                    c = (char) (c ^ 0x16);
                    break;
                default :
                    c = (char) (c ^ 0x7e);
            }
            input[position] = c;
            position++;
        }
        return new String(input).intern();
    }
}
