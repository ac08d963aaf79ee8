/*
 * Holds just a version string, which stays null until setVersion assigns it; there is no getter.
 */
package com.valtarex.rpm.autoupgrader.info;

/**
 * Describes the program as it is installed.
 */
public class InstalledProgramInfo
{
    private String version;

    public void setVersion(String version)
    {
        this.version = version;
    }
}
