/*
 * Builds an InstalledProgramInfo whose version comes from a new DsAppInfo on each call; only the
 * version is set, and nothing is kept between calls.
 */
package com.valtarex.rpm.autoupgrader.programinfocheckrelated;

import com.valtarex.dsview.server.util.DsAppInfo;
import com.valtarex.rpm.autoupgrader.info.InstalledProgramInfo;

/**
 * Reports the installed program version taken from DsAppInfo.
 */
public class DefaultInstalledProgramInformationChecker
                implements InstalledProgramInformationChecker
{

    @Override
    public void finalize() throws Throwable
    {
    }


    public InstalledProgramInfo getInstalledProgramInformation()
    {
        InstalledProgramInfo ip = new InstalledProgramInfo();
        ip.setVersion( (new DsAppInfo()).getVersion());
        return ip;
    }

}
