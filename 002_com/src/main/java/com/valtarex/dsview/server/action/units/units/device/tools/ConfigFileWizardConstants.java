package com.valtarex.dsview.server.action.units.units.device.tools;

/**
 * The constants shared by the configuration file wizards and their pages. The pages keep their
 * form and session keys in their own string tables.
 */
public interface ConfigFileWizardConstants
{
}
