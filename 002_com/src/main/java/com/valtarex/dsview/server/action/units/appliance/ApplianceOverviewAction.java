package com.valtarex.dsview.server.action.units.appliance;

import com.valtarex.dsview.server.action.AbstractInputPageAction;

/**
 * The overview page of an appliance; it shows its input page.
 */
public class ApplianceOverviewAction extends AbstractInputPageAction
{
}
