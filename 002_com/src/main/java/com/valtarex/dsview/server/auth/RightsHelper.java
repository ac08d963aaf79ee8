/*
 * Static helpers that test rights rules, for the user of the current thread, through RightsRule or
 * the unit plug-in's NmmRightsRule, and that give the state strings of Rights. Every call parses
 * its rule anew.
 */
package com.valtarex.dsview.server.auth;

import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.model.User;
import com.valtarex.dsview.server.service.nmm.Nmm;
import com.valtarex.dsview.server.service.nmm.NmmAddOn;
import com.valtarex.dsview.server.util.nmm.NmmRightsRule;
import com.valtarex.lib.debug.Trace;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

/**
 * Tests of rights rules for the user of the current thread, and the text form of rights
 * (one 'T', 'F' or 'I' a bit) that the rights pages show.
 */
public class RightsHelper
{
    /** Whether the rule holds for the user of this thread, with his domain rights. */
    public static boolean isRightsRuleApplicable(String rule)
    {
        // A malformed rule throws IllegalArgumentException from the parser.
        return new RightsRule(rule).test();
    }

    /** Whether the rule holds for the user of this thread on a unit. */
    public static boolean isRightsRuleApplicable(String rule, Unit unit)
    {
        return new RightsRule(rule).test(unit);
    }

    /**
     * Whether the rule, read with the rights names of the plug-in that manages the unit, holds
     * for the user of this thread on the unit; false when no plug-in manages it.
     */
    public static boolean isNmmRightsRuleApplicable(String rule, Unit unit)
    {
        Nmm nmm = unit.getNmm();
        // A unit without a plug-in, or with a plug-in that is not an NmmAddOn, fails the rule.
        if (!(nmm instanceof NmmAddOn))
        {
            return false;
        }
        try
        {
            return new NmmRightsRule((NmmAddOn) nmm, rule).test(User.getThreadUser(), unit);
        }
        catch (IllegalArgumentException e)
        {
            // a name the plug-in doesn't know
            return false;
        }
    }

    /**
     * A rule that holds only for members of the top-level domain for whom it holds.
     */
    public static RightsRule createTopLevelOnlyRights(String rule)
    {
        // The override of test(User, Unit) covers the overloads that end there; a null user or a
        // non-member fails without any rights being read, and a database error is logged and fails
        // the rule.
        return new RightsRule(rule)
        {
            @Override
            public boolean test(User user, Unit unit)
            {
                try
                {
                    return user != null && user.isTopLevelDomainMember() && super.test(user, unit);
                }
                catch (SQLException e)
                {
                    Trace.logError("RightsHelper", "domain of " + user.getName(), e);
                    return false;
                }
            }
        };
    }

    /** The states of one mask over the rights of a map (see {@link Rights#getRightStates(int, Map)}). */
    public static String getRightStates(int level, Map states)
    {
        return Rights.getRightStates(level, states);
    }

    /** The states of an empty mask: no right set. */
    public static String getEmptyRightsString()
    {
        // A single entry under key 1, holding an empty Rights, read with the allowed mask.
        Map states = new HashMap();
        states.put(Integer.valueOf(1), new Rights());
        return Rights.getRightStates(Rights.ALLOWED_SET, states);
    }
}
