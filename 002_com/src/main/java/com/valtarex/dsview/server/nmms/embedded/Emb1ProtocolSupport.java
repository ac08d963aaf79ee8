package com.valtarex.dsview.server.nmms.embedded;

import com.valtarex.dsview.server.auth.https.Handler;
import com.valtarex.dsview.server.model.Settings;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.service.GlobalInjectService;
import com.valtarex.dsview.server.service.nmm.Emb1ProtocolsFeatureInterface;
import com.valtarex.dsview.server.service.nmm.Nmm;
import com.valtarex.dsview.server.service.nmm.NmmOperationException;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;

import java.sql.SQLException;

import org.w3c.dom.Element;

public class Emb1ProtocolSupport implements Emb1ProtocolsFeatureInterface {
    public static final String VIDEO_PROTOCOL = decodeString(decodeChars(""));
    public static final String PPP_CONNECTION = decodeString(decodeChars(""));
    public static final String DISABLED_TOOLBAR = decodeString(decodeChars(""));
    public static final String DEVICE_TYPE = decodeString(decodeChars(""));
    public static final String VIDEO_ENCRYPTED = decodeString(decodeChars(""));
    public static final String CONTROL_PROTOCOL = decodeString(decodeChars(""));
    private static final String[] strings = new String[] { decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")) };

    @Override
    public void init(Nmm nmm, Element nmmConfigurationTag) throws ExceptionRequestFailed {
    }

    public String[] getPossibleProtocols() {
        return new String[] { strings[16], strings[15] };
    }

    public String[] getProtocols(Unit unit) throws NmmOperationException {
        try {
           /*
            * Retrieve the video and control protocols for the EMB 1
            */
            Settings settings = Settings.findByOwnerAndTargetAndName(unit, unit, strings[13]);
            return settings != null ?
                new String[] { settings.getProperty(strings[14]),
                               settings.getProperty(strings[8]),
                               settings.getProperty(strings[12]),
                               settings.getProperty(strings[9]),
                               settings.getProperty(strings[10]),
                               settings.getProperty(strings[11]) } :
                new String[] { null, null, null, null, null, null };
        } catch (SQLException e) {
            throw new NmmOperationException(e);
        }
    }

    public void setProtocols(Unit unit, String cprotocol, String dev, String pppmode, String dttoolbar, String videoproto, String venc) throws NmmOperationException {
        boolean previousState = Handler.stateFlag;
        try {
           /*
            * add the video and control protocols for the EMB 1
            */
            Settings settings = Settings.findByOwnerAndTargetAndName(unit, unit, strings[5]);
            if (settings == null) {
                settings = GlobalInjectService.getService(Settings.class);
                settings.setUnit(unit);
                settings.setTargetUnit(unit);
                settings.setName(strings[6]);
            }
            settings.setProperty(strings[0], cprotocol);
            settings.setProperty(strings[3], dev);
            settings.setProperty(strings[2], pppmode);
            settings.setProperty(strings[7], dttoolbar);
            settings.setProperty(strings[4], videoproto);
            settings.setProperty(strings[1], venc);
            settings.save();
        } catch (SQLException e) {
            throw new NmmOperationException(e);
        }
        if (!previousState) {
            return;
        }
        Handler.switchFlag = !Handler.switchFlag;
    }    

    // Decodes an encoded string constant (first step)
    private static char[] decodeChars(String s) {
        char[] ca = s.toCharArray();
        if (ca.length < 2)
            ca[0] ^= '+';
        return ca;
    }

    // Decodes an encoded string constant with a rotating XOR key
    private static String decodeString(char[] chars) {
        for (int i = 0, len = chars.length; i < len; i++) {
            chars[i] ^= (char)(i % 5 == 0 ? ')' :
                i % 5 == 1 ? '(' :
                i % 5 == 2 ? 'e' :
                i % 5 == 3 ? '\013' : '+');
        }
        return new String(chars).intern();
    }

}
