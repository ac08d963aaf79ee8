/*
 * Task that MergeCertificateAction hands to asyncComplete. invoke runs the certificate merge
 * first, then the settings merge, then the property-table merge, using services looked up from
 * GlobalInjectService. It holds the request it was created with, so the certificate unit lists
 * gathered by preMerge can be stored as request attributes before clean runs. getName returns a
 * fixed entry of the strings table.
 */
package com.valtarex.dsview.server.linchpin.action.certificate;

import com.valtarex.dsview.server.auth.https.Handler;
import com.valtarex.dsview.server.linchpin.action.AbstractDSViewAsyncCompleteAction;
import com.valtarex.dsview.server.linchpin.service.merge.CertificateMergeService;
import com.valtarex.dsview.server.linchpin.service.merge.PropertyTableMergeService;
import com.valtarex.dsview.server.linchpin.service.merge.SettingsMergeService;
import com.valtarex.dsview.server.service.GlobalInjectService;

import javax.servlet.http.HttpServletRequest;

class CertificateMergeHandler implements AbstractDSViewAsyncCompleteAction.Handler {
    final HttpServletRequest request;
    final MergeCertificateAction action;
    
    /**
     * Every entry is built at class initialisation through xorChars and xorToString.
     */
    private static final String[] strings = {xorToString(xorChars("")), xorToString(xorChars("")),
            xorToString(xorChars(""))};
    
    CertificateMergeHandler(MergeCertificateAction action, HttpServletRequest request) {
        this.action = action;
        this.request = request;
    }
    
    @Override
    public String getName() {
        return strings[2];
    }

    @Override
    public boolean invoke() throws Exception {
        // Snapshot of the shared counter; nothing in this method changes it.
        int mergeCount = Handler.mergeCount;
        CertificateMergeService service = GlobalInjectService.getService(CertificateMergeService.class);
        SettingsMergeService service1 = GlobalInjectService.getService(SettingsMergeService.class);
        PropertyTableMergeService service2 = GlobalInjectService.getService(PropertyTableMergeService.class);

        try {
            // preMerge must run first, because it fills the static unit lists read on the next two
            // lines.
            service.preMerge();
            // toArray takes a copy now, so the request attributes keep the contents whatever clean
            // later does to the lists.
            request.setAttribute(strings[0], CertificateMergeService.DSViewSecuredCertificateUnits.toArray());
            request.setAttribute(strings[1], CertificateMergeService.RPMSecuredCertificateUnits.toArray());
            service.clean();
            // The settings merge and property-table merge run only after the certificate steps
            // have completed without an exception.
            service1.merge();
            service2.merge();
            // The method returns true either way; the only difference is that the toggle flips
            // when mergeCount is non-zero.
            if (mergeCount == 0) {
                return true;
            }
            Handler.toggled = !Handler.toggled;
        } catch (Exception ex) {
            throw ex;
        }

        return true;
    }
    
    /**
     * XORs the first char with 0x1b only for inputs shorter than two chars.
     */
    private static char[] xorChars(String s) {
        final char[] chars = s.toCharArray();
        
        if(chars.length < 2)
            chars[0] = (char)(chars[0] ^ 0x1b);
        
        return chars;
    }

    /**
     * In-place XOR with a key that repeats every five positions ('+', 'B', '"', 'N', 0x1b). For
     * example, position 6 gives 6 % 5 = 1 and uses 'B'. The result is interned.
     */
    private static String xorToString (char[] chars) {
        final char[] dst = chars;
        final int length = dst.length;
        
        for (int i = 0; length > i ; i++) {
            int ch = 0;
            
            switch (i % 5) {
            case 0:
                ch = '+';
                break;
            case 1:
                ch = 'B';
                break;
            case 2:
                ch = '"';
                break;
            case 3:
                ch = 'N';
                break;
            default:
                ch = '\u001b';
                break;
            }
            
            dst[i] = (char)(dst[i] ^ ch);
        }

        return new String(dst).intern();
    }   
}
