package com.valtarex.dsview.server.action.units.units.add;

/**
 * The constants shared by the pages that add a unit found by AIDP discovery. The pages keep their
 * form and session keys in their own string tables.
 */
public interface NewAidpWizardConstants
{
}
