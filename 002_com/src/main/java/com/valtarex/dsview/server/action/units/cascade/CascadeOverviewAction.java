package com.valtarex.dsview.server.action.units.cascade;

import com.valtarex.dsview.server.action.AbstractInputPageAction;

/**
 * The overview page of a cascade switch; it shows its input page.
 */
public class CascadeOverviewAction extends AbstractInputPageAction
{
}
