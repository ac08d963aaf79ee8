/*
 * Supplies what a deck-extensible wizard page needs for discovery. It provides a title from the
 * resource bundle, a one-element Nmm list for the connection type id held in the form, and a deck
 * reference with only its id set. It also provides a data map created on first use, and auxiliary
 * data carrying the external value of the connection type. Every form lookup goes through a fixed
 * string table that is built once when the class loads, using the two character helpers at the
 * end.
 */
package com.valtarex.dsview.server.action.units.units.add;

import com.valtarex.dsview.server.action.WizardActionForm;
import com.valtarex.dsview.server.action.generic.AbstractDeckExtensibleWizardPage;
import com.valtarex.dsview.server.model.TypeMapping;
import com.valtarex.dsview.server.service.nmm.NmmAddOn;
import com.valtarex.dsview.server.service.nmm.NmmFactory;
import com.valtarex.dsview.server.util.DSViewI18n;
import com.valtarex.dsview.server.util.nmm.pres.DeckReference;
import com.valtarex.lib.debug.Trace;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//==========================================================
// Plugin support class for the discover page.
public class AddOnSupport$UnitDiscoverExtension extends AbstractDeckExtensibleWizardPage
{

    @Override
    public String getWizardTitle( WizardActionForm form)
    {
        // decide whether the back button is hidden
        String typeString = (String)form.get(encodedStrings[13]);
        // disableBackButton changes only when the form holds a type string. With none, it keeps
        // whatever value an earlier call left.
        if( typeString != null)
        {
            if( typeString.equals(encodedStrings[14]) || typeString.equals(encodedStrings[9])) {
                disableBackButton = Boolean.valueOf(encodedStrings[16]);
            } else {
                disableBackButton = Boolean.valueOf(encodedStrings[10]);
            }
        }
        // The bundle key is a prefix, the form value and a suffix joined by string concatenation,
        // so a missing form value becomes the text null inside the key. A key absent from the
        // bundle makes getString throw MissingResourceException.
        return DSViewI18n.getResourceBundle().getString(encodedStrings[12] + form.get(encodedStrings[11]) + encodedStrings[15]);
    }

    @Override
    public List getNmms( WizardActionForm form)
    {
        List nmms = new ArrayList();
        Integer connTypeId = (Integer)(form.get(encodedStrings[7]));
        // The id entry must be present, or toString throws NullPointerException. The list always
        // has exactly one element, whatever the factory returns.
        nmms.add( NmmFactory.getNmm(encodedStrings[8], connTypeId.toString()));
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
        deckRef.setDeckId( encodedStrings[2]);
        return deckRef;
    }

    @Override
    public Map getDeckDataMap( WizardActionForm form)
    {
        Map guiDataMap = (Map)(form.get(encodedStrings[0]));
        // On first use an empty HashMap is created, stored in the form and returned, so the caller
        // never receives null.
        if( guiDataMap == null)
        {
            guiDataMap = new HashMap();
            form.set( encodedStrings[1], guiDataMap);
        }
        return guiDataMap;
    }

    @Override
    public Map getAuxData( NmmAddOn nmmAddOn, WizardActionForm form)
    {
        Map auxData = new HashMap();
        TypeMapping typeMapping = null;
        Integer connTypeId = (Integer)(form.get(encodedStrings[4]));

        try
        {
            // A database error is logged and leaves typeMapping null. The method then returns an
            // empty map instead of failing the page.
            typeMapping = TypeMapping.findTypebyInternalValue(0, connTypeId.intValue());
        }
        catch( SQLException e)
        {
            Trace.logError(encodedStrings[6], encodedStrings[3], e);
        }

        if( typeMapping != null)
        {
            auxData.put( encodedStrings[5], typeMapping.getExternalValue());
        }
        return auxData;
    }

    private static char[] toXorChars( String s)
    {
        char[] chars = s.toCharArray();
        // strings shorter than two characters get an extra mask
        if( chars.length < 2)
        {
            chars[0] ^= 0x2a;
        }
        return chars;
    }

    private static String xorToString( char[] chars)
    {
        for( int i = 0; i < chars.length; i++)
        {
            int key;
            // Each character is XORed with one of five keys chosen by its index modulo 5, so index
            // 7 uses the index-2 key, 8. The result is interned, so equal results share one
            // object.
            switch( i % 5)
            {
                case 0:
                    key = 108;
                    break;
                case 1:
                    key = 39;
                    break;
                case 2:
                    key = 8;
                    break;
                case 3:
                    key = 83;
                    break;
                default:
                    key = 42;
                    break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        return new String( chars).intern();
    }

    /**
     * Built once during static initialization. Each method reads its entries by fixed index, so
     * reordering the array changes the value that every lookup uses.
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
