package com.valtarex.dsview.server.service.nmm.api;

import com.valtarex.dsview.external.nmmapi.SystemInfo;
import com.valtarex.dsview.server.service.nmm.Nmm;
import com.valtarex.dsview.server.service.nmm.NmmHelper;
import com.valtarex.dsview.server.service.nmm.NmmService;
import com.valtarex.dsview.server.util.VersionHelper;

/**
 * Implementation of SystemInfo which provides access to system information
 */
class SystemInfoImpl implements SystemInfo {
    private static final String encodedStrings = decodeChars(stringToChars(""));

    private String version;

    /**
     * The NmmApi instance that created this object.
     */
    final NmmApi api;

    /**
     * Initializes a new instance of this object.
     *
     * @param api Back reference to NmmApi instance that created this object.
     */
    private SystemInfoImpl(NmmApi api) {
        this.api = api;
        this.version = VersionHelper.getVersion();
    }

    /**
     * This will get the version of the current system.
     *
     * @return the version string
     */
    public String getVersion() {
        return version;
    }


    /**
     * Checks if a plugin is running.
     *
     * @param id Unique Id of the plugin for which to check status.
     * @return true if the plugin is running, false if it is not running.
     */
    public boolean isPluginRunning(String id) {
        // remove the prefix of the NMM ID
        String uniqueId = NmmHelper.getUniqueNmmIdFromExternalId(id);

        if (uniqueId != null) {
            NmmService nmmservice = NmmService.getInstance();
            if (nmmservice != null) {
                Nmm nmm = nmmservice.getNmm(encodedStrings, uniqueId);

                if (nmm != null) {
                    return nmm.isNmmReady();
                }
            }
        }

        return false;
    }


    static private char[] stringToChars(String string) {
        char[] strArray = string.toCharArray();
        if (strArray.length < 2) {
            strArray[0] ^= 10;
        }
        return strArray;
    }

    static private String decodeChars(char[] strArray) {
        int length = strArray.length;
        for (int i = 0; i < length; i++) {
            switch (i % 5) {
                case 0:
                    strArray[i] ^= 36;
                    break;
                case 1:
                    strArray[i] ^= 91;
                    break;
                case 2:
                    strArray[i] ^= 8;
                    break;
                case 3:
                    strArray[i] ^= 13;
                    break;
                case 4:
                default:
                    strArray[i] ^= 10;
            }
        }
        return new String(strArray).intern();
    }


    SystemInfoImpl(NmmApi api, ApiAccessTag accessTag) {
        this(api);
    }
}
