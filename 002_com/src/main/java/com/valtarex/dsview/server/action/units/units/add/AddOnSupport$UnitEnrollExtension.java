/*
 * Supplies a deck-extensible wizard page for enrolling units, working in one of two modes chosen
 * by an Integer in the form. Mode 1 handles a single unit and the Nmm stored for it; any other
 * value handles the units picked from the discovered list. getNmms gathers the distinct add-on
 * Nmms of the picked units. getAuxData, given one of those add-ons, returns the original
 * discovered-entity maps of only the units whose factory Nmm is that add-on. The title, deck
 * reference and data map follow the same pattern as the discover page, and all form keys come from
 * a string table built when the class loads.
 */
package com.valtarex.dsview.server.action.units.units.add;

import com.valtarex.dsview.server.action.WizardActionForm;
import com.valtarex.dsview.server.action.generic.AbstractDeckExtensibleWizardPage;
import com.valtarex.dsview.server.nmms.discover.DiscoveredUnit;
import com.valtarex.dsview.server.service.nmm.Nmm;
import com.valtarex.dsview.server.service.nmm.NmmAddOn;
import com.valtarex.dsview.server.service.nmm.NmmFactory;
import com.valtarex.dsview.server.util.DSViewI18n;
import com.valtarex.dsview.server.util.nmm.pres.DeckReference;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

//==========================================================
// Plugin support class for the enroll page.
public class AddOnSupport$UnitEnrollExtension extends AbstractDeckExtensibleWizardPage
{
    // ------------------------------------------------------------
    // Plugin methods
    @Override
    public String getWizardTitle( WizardActionForm form)
    {
        // The bundle key joins a prefix, the form value and a suffix, so a null form value becomes
        // the text null in the key.
        return DSViewI18n.getResourceBundle().getString(encodedStrings[10] + form.get(encodedStrings[8]) + encodedStrings[9]);
    }

    @Override
    public List getNmms( WizardActionForm form)
    {
        List nmms = new ArrayList();
        // The mode entry must be present, since equals is called on it. 1 selects the single-unit
        // path; every other value, including 2, selects the multi-unit path.
        if( form.get(encodedStrings[14]).equals( new Integer(1)))
        {
            Nmm nmm = (Nmm)(form.get(encodedStrings[12]));
            // instanceof is false for null, so a missing Nmm, or one that is not an add-on, leaves
            // the list empty.
            if (nmm instanceof NmmAddOn)
            {
                nmms.add( nmm);
            }
        }
        else
        {
            String indices = (String)(form.get(encodedStrings[13]));
            // The index text is turned into a set of pieces that are matched against each unit's
            // address. The index entry must be present, or split throws NullPointerException.
            Set indexSet = new HashSet(Arrays.asList(indices.split("")));

            List<DiscoveredUnit> allUnits = (List<DiscoveredUnit>)(form.get(encodedStrings[16]));
            for( DiscoveredUnit du : allUnits)
            {
                // A unit is kept only when its address is in the set and it has a type. The order
                // of the discovered list fixes the order of the result.
                if( indexSet.contains( du.getAddress()))
                {
                    String typeName = du.getType();
                    if( typeName != null)
                    {
                        Nmm nmm = NmmFactory.getNmm(encodedStrings[15], typeName);
                        if (nmm instanceof NmmAddOn)
                        {
                            // List.contains uses equals, so an add-on shared by several picked
                            // units is added once: three picked units of one type still give a
                            // single entry.
                            if( !nmms.contains( nmm))
                            {
                                nmms.add( nmm);
                            }
                        }
                    }
                }
            }
        }
        return nmms;
    }

    @Override
    public DeckReference getDeckReference( WizardActionForm form)
    {
        DeckReference deckRef = new DeckReference();

        deckRef.setConnectionPath( null);
        deckRef.setController( null);
        deckRef.setTarget( null);

        deckRef.setResources( null);
        deckRef.setDeckId( encodedStrings[11]);

        return deckRef;
    }

    @Override
    public Map getDeckDataMap( WizardActionForm form)
    {
        Map guiDataMap = (Map)(form.get(encodedStrings[7]));
        if( guiDataMap == null)
        {
            guiDataMap = new HashMap();
            form.set( encodedStrings[6], guiDataMap);
        }
        return guiDataMap;
    }

    @Override
    public Map getAuxData( NmmAddOn nmmAddOn, WizardActionForm form)
    {
        // setup auxData returned to plugins
        Map auxData = new HashMap();
        List unitData = new ArrayList();
    // The list is stored before it is filled, so the returned map always carries it, empty when no
    // unit matches.
    auxData.put(encodedStrings[0], unitData);

        if( form.get(encodedStrings[4]).equals( new Integer(1)))
        {
            // In single mode the unit's map is added without comparing it against nmmAddOn, and
            // the unit entry must be present or the call throws NullPointerException.
            DiscoveredUnit du = (DiscoveredUnit)(form.get(encodedStrings[1]));
            unitData.add( du.getOriginalDiscoveredEntityMap());
        }
        else
        {
            String indices = (String)(form.get(encodedStrings[3]));
            Set indexSet = new HashSet(Arrays.asList(indices.split("")));

            List<DiscoveredUnit> allUnits = (List<DiscoveredUnit>)(form.get(encodedStrings[5]));
            for( DiscoveredUnit du : allUnits)
            {
                if( indexSet.contains( du.getAddress()))
                {
                    String typeName = du.getType();
                    if( typeName != null)
                    {
                        Nmm nmm = NmmFactory.getNmm(encodedStrings[2], typeName);
                        // This is an identity comparison: a unit counts only when the factory
                        // returns the very instance passed in. With two picked units of type A and
                        // one of type B, the call for A's add-on gets two maps and the call for
                        // B's gets one.
                        if (nmm != null && nmm == nmmAddOn)
                        {
                            unitData.add( du.getOriginalDiscoveredEntityMap());
                        }
                    }
                }
            }
        }
        return auxData;
    }

    private static char[] toXorChars( String s)
    {
        char[] chars = s.toCharArray();
        // strings shorter than two characters get an extra mask
        if( chars.length < 2)
        {
            chars[0] ^= 0x22;
        }
        return chars;
    }

    private static String xorToString( char[] chars)
    {
        for( int i = 0; i < chars.length; i++)
        {
            int key;
            // This uses the same five-position scheme as the discover page but with its own keys
            // and extra mask, so the two string tables cannot be swapped.
            switch( i % 5)
            {
                case 0:
                    key = 39;
                    break;
                case 1:
                    key = 62;
                    break;
                case 2:
                    key = 124;
                    break;
                case 3:
                    key = 23;
                    break;
                default:
                    key = 34;
                    break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        return new String( chars).intern();
    }

    /**
     * Built once when the class loads. Methods read entries by fixed index, so the order must not
     * change.
     */
    private static final String[] encodedStrings = {
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars(""))
    };
}
