/*
 * Wraps the destination rules built from a navigation element of a wizard page, and answers
 * through static helpers where the item leads for a form, whether it has any destination at all
 * and whether it shows for that form.
 */
package com.valtarex.dsview.server.action;

import org.w3c.dom.Node;

/**
 * A navigation item of a wizard page (next, back or a named one): the destination
 * rules of its element decide where it leads and whether it is shown.
 */
class PageNavItem
{
    private final DestinationRules rules;

    /**
     * Only the page and the source node shape the rules; the marker is not kept.
     */
    PageNavItem(WizardPage page, Node source, SyntheticAccessMarker marker)
    {
        rules = new DestinationRules(page, source, null);
    }

    /** The name of the first destination whose condition holds for the form, or null. */
    static String resolveName(PageNavItem item, WizardActionForm form)
    {
        return DestinationRules.findDestination(item.rules, form);
    }

    /** Whether the item leads anywhere. */
    static boolean isEnabledItem(PageNavItem item)
    {
        return DestinationRules.hasDestinations(item.rules);
    }

    /** Whether a destination of the item holds for the form. */
    static boolean isVisible(PageNavItem item, WizardActionForm form)
    {
        return DestinationRules.matchesForm(item.rules, form);
    }
}
