package com.valtarex.dsview.server.action;

import com.valtarex.dsview.server.auth.RightsRule;

/**
 * The base of the actions that show and change the properties of a unit: reading them
 * needs the domain's unit view right, changing them its unit edit right.
 */
public abstract class UnitPropertiesAction extends AbstractDSViewAction
{
    @Override
    public RightsRule getReadRightsRule()
    {
        return new RightsRule("DOMAIN_UNIT_VIEW");
    }

    @Override
    public RightsRule getWriteRightsRule()
    {
        return new RightsRule("DOMAIN_UNIT_EDIT");
    }
}
