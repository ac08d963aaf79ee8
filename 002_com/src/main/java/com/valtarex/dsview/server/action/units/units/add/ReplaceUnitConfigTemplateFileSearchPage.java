package com.valtarex.dsview.server.action.units.units.add;

import com.valtarex.dsview.server.action.WizardPage;

/**
 * The search page of the replace-unit configuration template file wizard; it behaves as a plain
 * wizard page.
 */
public class ReplaceUnitConfigTemplateFileSearchPage extends WizardPage
{
}
