package com.valtarex.dsview.server.action.units.partners;

import com.valtarex.dsview.server.db.DbBean;
import com.valtarex.dsview.server.model.partner.Partners;
import com.valtarex.dsview.server.taglib.control.NavNodeTree;

import java.util.Collection;

import org.w3c.dom.Element;

/**
 * Wraps NavNodeTree to only display partner KVM if any partners installed
 *
 */
public class LaunchPartnersNavNodeTree extends NavNodeTree
{
    public LaunchPartnersNavNodeTree(Element xmlNode)
    {
        super(xmlNode);
    }

    /**
     * Returns true if super.isAccessible(accessibleUser, internalRights) and
     * Partners.anyPartnerInstances()
     */
    @Override
    protected boolean isAccessible(DbBean accessibleUser, Collection internalRights)
    {
        return (super.isAccessible(accessibleUser, internalRights) && Partners.anyPartnerInstances());
    }
}
