package com.valtarex.dsview.server.action.units.units.merge.endpoint;

/**
 * The merge state of the end points of connection paths. An end point's merge state is kept in
 * the same merge settings as an appliance's, so this is {@link ApplianceMergeEndPointsHelper}.
 */
public class MergeEndPointsHelper extends ApplianceMergeEndPointsHelper
{
}
