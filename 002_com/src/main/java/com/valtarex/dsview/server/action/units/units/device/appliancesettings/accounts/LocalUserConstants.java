package com.valtarex.dsview.server.action.units.units.device.appliancesettings.accounts;

/**
 * The constants shared by the local user account actions and the add local user wizard. The pages keep their
 * form and session keys in their own string tables.
 */
public interface LocalUserConstants
{
}
