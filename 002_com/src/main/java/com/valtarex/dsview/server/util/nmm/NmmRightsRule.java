package com.valtarex.dsview.server.util.nmm;

import com.valtarex.dsview.server.auth.Rights;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.model.User;
import com.valtarex.dsview.server.service.nmm.NmmAddOn;

import java.sql.SQLException;

/**
 * A rule over the rights that an add-on names (its own right ids, each mapped
 * to a server right by {@link NmmRight}), parsed into the rights predicates of
 * this package. The syntax is that of {@link com.valtarex.dsview.server.auth.RightsRule}:
 * <code>!</code>, <code>&amp;</code> (or <code>&amp;&amp;</code>), <code>|</code>
 * (or <code>||</code>) and parentheses, '&amp;' binding before '|'. An empty
 * rule allows everything.
 */
public class NmmRightsRule
{
    private final NmmAddOn nmmAddOn;
    private final String rule;
    private final RightsPredicate predicate;

    // the tokenizer's state while parsing
    private int position;

    public NmmRightsRule(NmmAddOn nmmAddOn, String rule)
    {
        this.nmmAddOn = nmmAddOn;
        this.rule = rule == null ? "" : rule;
        if (this.rule.trim().length() == 0)
        {
            this.predicate = null;
        }
        else
        {
            this.predicate = parseOr();
            skipBlanks();
            if (position < this.rule.length())
            {
                throw new IllegalArgumentException(this.rule);
            }
        }
    }

    /**
     * Tests the rule for a user on a unit; with no unit the unit rights are empty.
     */
    public boolean test(User user, Unit unit)
    {
        if (predicate == null)
        {
            return true;
        }
        if (user == null)
        {
            return false;
        }
        try
        {
            Rights domainRights = unit == null ? user.getDomainRights() : user.getDomainRights(unit.getDomainId());
            Rights unitRights = unit == null ? null : user.getTargetRights(unit);
            return predicate.test(domainRights == null ? new Rights() : domainRights,
                    unitRights == null ? new Rights() : unitRights);
        }
        catch (SQLException e)
        {
            return false;
        }
    }

    @Override
    public String toString()
    {
        return predicate == null ? "" : predicate.toString();
    }

    private RightsPredicate parseOr()
    {
        RightsPredicate left = parseAnd();
        while (accept('|'))
        {
            accept('|');
            left = new OrPredicate(left, parseAnd(), null);
        }
        return left;
    }

    private RightsPredicate parseAnd()
    {
        RightsPredicate left = parseUnary();
        while (accept('&'))
        {
            accept('&');
            left = new AndPredicate(left, parseUnary(), null);
        }
        return left;
    }

    private RightsPredicate parseUnary()
    {
        if (accept('!'))
        {
            return new NotPredicate(parseUnary(), null);
        }
        if (accept('('))
        {
            RightsPredicate inner = parseOr();
            if (!accept(')'))
            {
                throw new IllegalArgumentException(rule);
            }
            return inner;
        }
        skipBlanks();
        int start = position;
        while (position < rule.length()
                && (Character.isJavaIdentifierPart(rule.charAt(position)) || rule.charAt(position) == '.'))
        {
            position++;
        }
        if (start == position)
        {
            throw new IllegalArgumentException(rule);
        }
        return new RightPredicate(nmmAddOn, rule.substring(start, position), null);
    }

    private boolean accept(char c)
    {
        skipBlanks();
        if (position < rule.length() && rule.charAt(position) == c)
        {
            position++;
            return true;
        }
        return false;
    }

    private void skipBlanks()
    {
        while (position < rule.length() && Character.isWhitespace(rule.charAt(position)))
        {
            position++;
        }
    }
}
