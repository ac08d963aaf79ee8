/*
 * One method returns an InstalledProgramInfo, the holder whose only field is the version string.
 */
package com.valtarex.rpm.autoupgrader.programinfocheckrelated;

import com.valtarex.rpm.autoupgrader.info.InstalledProgramInfo;

/**
 * Reads what is known of the installed program.
 */
public interface InstalledProgramInformationChecker
{
    InstalledProgramInfo getInstalledProgramInformation();
}
