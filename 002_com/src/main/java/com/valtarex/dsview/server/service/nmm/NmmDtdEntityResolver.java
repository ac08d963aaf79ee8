package com.valtarex.dsview.server.service.nmm;

import com.valtarex.dsview.server.servlet.ActionServletDSView;

import java.io.FileInputStream;
import java.io.IOException;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class NmmDtdEntityResolver implements EntityResolver {

    /*
     * Override the resolveEntity method so we can locate the appropriate DTD.
     * @see org.xml.sax.EntityResolver#resolveEntity(java.lang.String,
     *      java.lang.String)
     */
    @Override
    public InputSource resolveEntity(String publicId, String systemId) throws SAXException,
            IOException {
        InputSource inputSource = null;

        if (systemId != null && systemId.length() != 0) {
            // The part after the last '/' is the dtd file name.
            int index = systemId.lastIndexOf('/');
            if (index != -1 && systemId.length() > index + 1) {
                // Get the DTD file name.
                String fileName = systemId.substring(index + 1);

                // Use the name to locate the file.
                String fullpath = ActionServletDSView.findServletContext().getRealPath(dtdDirectory+fileName);
                FileInputStream in = new FileInputStream(fullpath);

                inputSource = new InputSource(in);
            }
        }
        return inputSource;
    }

    private static final String dtdDirectory = toXorChars(xorDecode(""));

    // Strings are stored XOR-masked and unmasked when the class is loaded.
    private static char[] xorDecode(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x48;
        }
        return chars;
    }

    private static String toXorChars(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 117;
                    break;
                case 1:
                    key = 29;
                    break;
                case 2:
                    key = 25;
                    break;
                case 3:
                    key = 52;
                    break;
                default:
                    key = 72;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
