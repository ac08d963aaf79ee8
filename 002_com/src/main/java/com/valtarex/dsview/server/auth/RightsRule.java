/*
 * Parses a rights rule in the constructor by recursive descent. parseOr calls parseAnd, which
 * calls parseUnary, and each of them consumes operator characters through accept, with position as
 * the shared cursor. The result is a RightsPredicate tree, or null for a blank rule; text left
 * over after parsing is an error. The test overloads gather a user's domain and target rights and
 * all end in test(Rights, Rights), which puts empty Rights in place of null.
 */
package com.valtarex.dsview.server.auth;

import com.valtarex.dsview.server.model.Domain;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.model.User;

import java.sql.SQLException;

/**
 * A rule over rights, such as <code>DOMAIN_UNIT_VIEW &amp;&amp; (UNIT_VIEW || !UNIT_FLASH)</code>,
 * parsed into the rights predicates. The names are the fields of {@link Rights}; a domain right is
 * tested in the user's domain rights, any other in the user's rights on the target unit.
 * Operators: <code>!</code>, <code>&amp;</code> (or <code>&amp;&amp;</code>),
 * <code>|</code> (or <code>||</code>) and parentheses; '&amp;' binds before '|'. An empty rule
 * allows everything.
 */
public class RightsRule
{
    private final String rule;
    private final RightsPredicate predicate;

    // the tokenizer's state while parsing
    private int position;

    public RightsRule(String rule)
    {
        this.rule = rule == null ? "" : rule;
        this.position = 0;
        // A null or blank rule leaves the predicate null, so every test is true, even for a null
        // user.
        if (this.rule.trim().length() == 0)
        {
            this.predicate = null;
        }
        else
        {
            this.predicate = parseOr();
            skipBlanks();
            // Leftover text is rejected: in "A B", A is read with no operator after it, so B
            // remains and the constructor throws.
            if (this.position < this.rule.length())
            {
                throw new IllegalArgumentException(this.rule);
            }
        }
    }

    /**
     * Tests the rule for the user of the current thread, with his domain rights alone.
     */
    public boolean test()
    {
        return test(User.getThreadUser(), null);
    }

    /**
     * Tests the rule for the user of the current thread on a unit.
     */
    public boolean test(Unit unit)
    {
        return test(User.getThreadUser(), unit);
    }

    /**
     * Tests the rule for a user on a unit; with no unit the unit rights are empty.
     */
    public boolean test(User user, Unit unit)
    {
        if (this.predicate == null)
        {
            return true;
        }
        if (user == null)
        {
            return false;
        }
        try
        {
            // With a unit, these are the user's rights in the unit's domain; without one, they are
            // the user's own domain rights.
            Rights domainRights = unit == null ? user.getDomainRights() : user.getDomainRights(unit.getDomainId());
            Rights unitRights = unit == null ? null : user.getTargetRights(unit);
            return test(domainRights, unitRights);
        }
        catch (SQLException e)
        {
            // A database failure denies.
            return false;
        }
    }

    /**
     * Tests the rule for a user on a target: a unit as above; on a domain or a unit group the domain
     * rights are those of the domain (of the user's domain for a group) and the target rights those
     * that the authorizer gives the user's groups on it.
     */
    public boolean test(User user, AuthorizationTarget target)
    {
        if (target == null || target instanceof Unit)
        {
            return test(user, (Unit) target);
        }
        if (this.predicate == null)
        {
            return true;
        }
        if (user == null)
        {
            return false;
        }
        try
        {
            // For a domain target, the domain rights are those in that domain; for any other
            // target they are the user's own domain rights. The target rights come from the
            // authorizer of the user's domain, combined over all of the user's groups.
            Rights domainRights = target instanceof Domain ? user.getDomainRights(target.getOid()) : user.getDomainRights();
            return test(domainRights,
                    AuthorizerFactory.getAuthorizer(user.getDomainId()).getRights(user.getAuthGroups(), target));
        }
        catch (SQLException e)
        {
            return false;
        }
    }

    /**
     * Tests the rule on the given domain (current) rights and target (affected) rights.
     */
    public boolean test(Rights current, Rights affected)
    {
        if (this.predicate == null)
        {
            return true;
        }
        return this.predicate.test(current == null ? new Rights() : current,
                                   affected == null ? new Rights() : affected);
    }

    @Override
    public String toString()
    {
        return this.predicate == null ? "" : this.predicate.toString();
    }

    private RightsPredicate parseOr()
    {
        RightsPredicate left = parseAnd();
        // The second accept optionally takes another '|', so "|" and "||" mean the same. The loop
        // makes the operator left-associative: "A|B|C" becomes Or(Or(A,B),C).
        while (accept('|'))
        {
            accept('|');
            left = new RightsOr(left, parseAnd(), null);
        }
        return left;
    }

    private RightsPredicate parseAnd()
    {
        // Being parsed below the or-level gives '&' the tighter binding: "A|B&C" becomes Or(A,
        // And(B,C)).
        RightsPredicate left = parseUnary();
        while (accept('&'))
        {
            accept('&');
            left = new AndRightsPredicate(left, parseUnary(), null);
        }
        return left;
    }

    private RightsPredicate parseUnary()
    {
        if (accept('!'))
        {
            // Negation binds tightest and can be nested, as in "!!A".
            return new NotRightsPredicate(parseUnary(), null);
        }
        if (accept('('))
        {
            RightsPredicate inner = parseOr();
            if (!accept(')'))
            {
                throw new IllegalArgumentException(this.rule);
            }
            return inner;
        }
        skipBlanks();
        int start = this.position;
        // A name is a run of Java identifier characters and is handed to NamedRight without checks
        // here.
        while (this.position < this.rule.length()
               && Character.isJavaIdentifierPart(this.rule.charAt(this.position)))
        {
            this.position++;
        }
        if (start == this.position)
        {
            // An empty name, as in a trailing "A&" or in "()", is rejected.
            throw new IllegalArgumentException(this.rule);
        }
        return new NamedRight(this.rule.substring(start, this.position), null);
    }

    private boolean accept(char c)
    {
        // Blanks are skipped first, so whitespace anywhere between tokens is ignored.
        skipBlanks();
        if (this.position < this.rule.length() && this.rule.charAt(this.position) == c)
        {
            this.position++;
            return true;
        }
        return false;
    }

    private void skipBlanks()
    {
        while (this.position < this.rule.length() && Character.isWhitespace(this.rule.charAt(this.position)))
        {
            this.position++;
        }
    }
}
