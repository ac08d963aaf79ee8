/*
 * Reports the installed program's version to the updater by copying the version from a new
 * DsAppInfo into a new InstalledProgramInfo; no other field of the result is set here.
 */
package com.valtarex.dsview.autoupgrader.programinfocheckrelated;

import com.valtarex.dsview.server.auth.https.Handler;
import com.valtarex.dsview.server.util.DsAppInfo;
import com.valtarex.rpm.autoupgrader.info.InstalledProgramInfo;
import com.valtarex.rpm.autoupgrader.programinfocheckrelated.InstalledProgramInformationChecker;

public class DefaultInstalledProgramInformationChecker implements InstalledProgramInformationChecker 
{

	@Override
	public void finalize() throws Throwable
	{
	}

	public InstalledProgramInfo getInstalledProgramInformation()
	{
		// Handler.active is read before the info is built and decides whether the shared
		// Handler.state flag is flipped.
		boolean active = Handler.active;
		InstalledProgramInfo installedProgramInfo = new InstalledProgramInfo();
		DsAppInfo appInfo = new DsAppInfo();
		installedProgramInfo.setVersion(appInfo.getVersion());
		if (active)
		{
			Handler.state = !Handler.state;
		}
		return installedProgramInfo;
	}
}
