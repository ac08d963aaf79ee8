package com.valtarex.dsview.server.action.units.views.elementviews;

import com.valtarex.dsview.common.TransactionManager;
import com.valtarex.dsview.server.framework.elementview.BasicElementViewNode;
import com.valtarex.dsview.server.framework.elementview.ElementView;
import com.valtarex.dsview.server.model.Unit;

import java.sql.SQLException;

/**
 * Similar to BasicElementViewNode, but also a UnitElementViewNode that adds
 * units to its view through an optional membership function.
 */
public class BasicUnitElementViewNode extends BasicElementViewNode implements UnitElementViewNode
{
    private int memberType;

    private String htmlImage;

    private BasicUnitElementViewNode.MembershipFunction membershipFunction;

    /**
     * Constructor
     * 
     * @param name
     * @param browseable
     * @param view
     * @param leaf
     * @param htmlImage
     * @param membershipFunction
     *            - may be null
     */
    public BasicUnitElementViewNode(String name, boolean browseable, ElementView view, boolean leaf,
        String htmlImage, BasicUnitElementViewNode.MembershipFunction membershipFunction)
    {
        super(name, browseable, view, leaf);
        memberType = -1;
        this.htmlImage = htmlImage;
        this.membershipFunction = membershipFunction;
    }

    public void addUnitToView(TransactionManager tm, Unit unit) throws SQLException
    {
        if (membershipFunction != null){
            membershipFunction.addUnitToView(tm, unit);
        }
    }

    public int getViewMemberType()
    {
        return memberType;
    }

    /**
     * Adds a unit to the view that a node stands for.
     */
    public interface MembershipFunction
    {
        public void addUnitToView(TransactionManager tm, Unit unit)
                throws SQLException;
    }
}
