/*
 * An empty public class with no fields, constructors or methods.
 */
package com.valtarex.dsview.server.action.units.units.device.tools;

public class UpdateFlashFirmwareWizard
{
}
