package com.valtarex.rpm.autoupgrader.common;

import com.valtarex.rpm.autoupgrader.info.ProgramInfo;

import java.util.Date;

/**
 * Keeps the program info of an available update and schedules its installation.
 *
 */
public class DefaultUpdateListener implements UpdateListener
{
    private static ProgramInfo programInfo;
    public static String installerSavePath;
    private static final String pathMarker = xorDecode(xorToChars(""));

    public DefaultUpdateListener() {
        final String path = DefaultUpdateListener.class.getProtectionDomain().getCodeSource().getLocation().getPath();
        installerSavePath = path.substring(1, path.lastIndexOf(pathMarker) + 7);
    }

    /**
     * Stores the program info of the available update.
     *
     * @param programInfo info of the available update
     */
    public void updatesAvailable(ProgramInfo programInfo) {
        DefaultUpdateListener.programInfo = programInfo;
    }


    /**
     * Clears the stored program info.
     *
     */
    public void updatesNotAvailable()
    {
        programInfo = null;
    }

    /**
     * Schedules the installation at upgradeTime, or at time 0 when upgradeTime is 0.
     *
     * @param updater AutoUpdater that schedules the installation
     */
    @Override
    public void downloadAndInstall(AutoUpdater updater, long upgradeTime) {
        try {
            Date upgradeDate = new Date(0);
            if (upgradeTime != 0) {
                upgradeDate = new Date(upgradeTime);
            }

            updater.scheduleInstallation(upgradeDate);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called when the installation has been completed.
     */
    public void installCompleted(AutoUpdater updater) {
    }

    /**
     * Returns the stored program info, or null if no update is available.
     */
    public static ProgramInfo getProgramInfo()
    {
        return programInfo;
    }

    // Decodes an obfuscated string constant.
    private static char[] xorToChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 4;
        }
        return chars;
    }

    private static String xorDecode(char[] chars) {
        int length = chars.length;
        for (int i = 0; i < length; i++) {
            chars[i] = (char)(chars[i] ^ (i % 5 == 0 ? 98 : i % 5 == 1 ? 16 : i % 5 == 2 ? 108 : i % 5 == 3 ? 45 : 4));
        }
        return new String(chars).intern();
    }
}
