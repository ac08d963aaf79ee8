package com.valtarex.dsview.server.nmms.embedded;

import com.valtarex.dsview.server.model.Settings;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.service.GlobalInjectService;
import com.valtarex.dsview.server.service.nmm.EMB3CredFeatureInterface;
import com.valtarex.dsview.server.service.nmm.Nmm;
import com.valtarex.dsview.server.service.nmm.NmmOperationException;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;

import java.sql.SQLException;

import org.w3c.dom.Element;

public class EMB3CredSupport implements EMB3CredFeatureInterface {
    private static final String[] strings = new String[] { decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")) };

    @Override
    public void init(Nmm nmm, Element nmmConfigurationTag) throws ExceptionRequestFailed {
    }

    public String[] getCredentials(Unit unit) throws NmmOperationException {
        try {
           /*
            * Retrieve the username and password
            */
            Settings settings = Settings.findByOwnerAndTargetAndName(unit, unit, strings[1]);
            return settings != null ?
                new String[] { settings.getProperty(strings[2]),
                               settings.getProperty(strings[0]) } :
                new String[] { null, null, null };
        } catch (SQLException e) {
            throw new NmmOperationException(e);
        }
    }

    public void setCredentials(Unit unit, String username, String password) throws NmmOperationException {
        try {
           /*
            * Store the username and password
            */
            Settings settings = Settings.findByOwnerAndTargetAndName(unit, unit, strings[3]);
            if (settings == null) {
                settings = GlobalInjectService.getService(Settings.class);
                settings.setUnit(unit);
                settings.setTargetUnit(unit);
                settings.setName(strings[6]);
            }
            settings.setProperty(strings[4], username);
            settings.setProperty(strings[5], password);
            settings.save();
        } catch (SQLException e) {
            throw new NmmOperationException(e);
        }
    }

    // Decodes an encoded string constant (first step)
    private static char[] decodeChars(String s) {
        char[] ca = s.toCharArray();
        if (ca.length < 2)
            ca[0] ^= '\t';
        return ca;
    }

    // Decodes an encoded string constant with a rotating XOR key
    private static String decodeString(char[] chars) {
        for (int i = 0, len = chars.length; i < len; i++) {
            chars[i] ^= (char)(i % 5 == 0 ? '#' :
                i % 5 == 1 ? '&' :
                i % 5 == 2 ? 'g' :
                i % 5 == 3 ? 'l' : '\t');
        }
        return new String(chars).intern();
    }

}
