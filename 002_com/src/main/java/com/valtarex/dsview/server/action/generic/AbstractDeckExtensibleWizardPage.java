/*
 * Prepares a deck wizard page. init puts the title and deck reference in the request, then merges
 * each add-on NMM's auxiliary data into the form's deck data map. getButtons drops the back button
 * when the page asks for it.
 */
package com.valtarex.dsview.server.action.generic;

import com.valtarex.dsview.server.action.WizardActionForm;
import com.valtarex.dsview.server.action.WizardPage;
import com.valtarex.dsview.server.service.nmm.NmmAddOn;
import com.valtarex.dsview.server.util.nmm.pres.DeckReference;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;

/**
 * A wizard page whose content is a deck of the NMMs' plug-ins. The page names the deck,
 * the NMMs that extend it and the map that holds the deck's data; each add-on NMM adds
 * its own data to that map. The page title and deck reference are put in the request
 * under {@value #TITLE} and {@value #DECK_REFERENCE}.
 */
public abstract class AbstractDeckExtensibleWizardPage extends WizardPage
{
    public static final String TITLE = "wizardTitle";
    public static final String DECK_REFERENCE = DeckReference.PARAMETER;

    /** When true the page has no back button. */
    protected Boolean disableBackButton = Boolean.FALSE;

    public abstract String getWizardTitle(WizardActionForm form);

    /** @return the NMMs whose plug-ins extend the deck */
    public abstract List getNmms(WizardActionForm form);

    public abstract DeckReference getDeckReference(WizardActionForm form);

    /** @return the map of the form that holds the deck's data */
    public abstract Map getDeckDataMap(WizardActionForm form);

    /** @return the data an add-on NMM adds to the deck's data */
    public abstract Map getAuxData(NmmAddOn nmmAddOn, WizardActionForm form);

    @Override
    public void init(HttpServletRequest request, WizardActionForm form, ActionErrors errors)
    {
        super.init(request, form, errors);
        request.setAttribute(TITLE, getWizardTitle(form));
        request.setAttribute(DECK_REFERENCE, getDeckReference(form));
        Map data = getDeckDataMap(form);
        List nmms = getNmms(form);
        // getNmms must return a list, not null; entries that are not NmmAddOn instances are
        // skipped, and a null aux map adds nothing.
        for(Iterator i = nmms.iterator(); i.hasNext();)
        {
            Object nmm = i.next();
            if(nmm instanceof NmmAddOn)
            {
                Map aux = getAuxData((NmmAddOn)nmm, form);
                // Later add-ons overwrite earlier ones on equal keys, since putAll replaces
                // existing entries; for example, two add-ons that both give key x leave the second
                // one's value.
                if(aux != null)
                    data.putAll(aux);
            }
        }
    }

    @Override
    public int getButtons(WizardActionForm form)
    {
        int buttons = super.getButtons(form);
        // Clears only the back bit of the base's button mask; Boolean.TRUE.equals treats a null
        // flag like false, so in that case the mask is returned unchanged.
        return Boolean.TRUE.equals(disableBackButton) ? buttons & ~BUTTON_BACK : buttons;
    }
}
