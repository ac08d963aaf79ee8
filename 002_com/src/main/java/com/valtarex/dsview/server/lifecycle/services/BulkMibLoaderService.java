package com.valtarex.dsview.server.lifecycle.services;

import com.valtarex.dsview.server.lifecycle.BaseDSViewCoreService;
import com.valtarex.dsview.server.lifecycle.CallerThreadExecutor;
import com.valtarex.dsview.server.lifecycle.DSViewServiceException;
import com.valtarex.dsview.server.util.BulkMibLoader;

import java.util.concurrent.Executor;

public class BulkMibLoaderService extends BaseDSViewCoreService {

    public static String MIBS_RESOURCE = decodeString(toXorChars(""));

    private Executor executor = new CallerThreadExecutor();

    @Override
    public void executeStartup() throws DSViewServiceException {
        BulkMibLoader task = new BulkMibLoader(getResourcePath(MIBS_RESOURCE));
        executor.execute(task);
    }

    @Override
    public void executeShutdown() {
    }

    // -------------------------------------------------------------------
    // Code obfuscation
    // -------------------------------------------------------------------
    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ '8');
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        for (int i = 0, s = chars.length; i < s; ++i) {
            char m = '8';
            switch (i % 5) {
                case 0:
                    m = 'k';
                    break;
                case 1:
                    m = '\u000e';
                    break;
                case 2:
                    m = '\u001d';
                    break;
                case 3:
                    m = '{';
                    break;
            }
            chars[i] = (char) (chars[i] ^ m);
        }
        return new String(chars).intern();
    }
}
