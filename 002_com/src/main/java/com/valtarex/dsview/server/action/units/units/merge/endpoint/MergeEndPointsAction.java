package com.valtarex.dsview.server.action.units.units.merge.endpoint;

import com.valtarex.dsview.server.action.AbstractInputPageAction;

/**
 * The page that merges the end points of connection paths; it shows its input page.
 */
public class MergeEndPointsAction extends AbstractInputPageAction
{
}
