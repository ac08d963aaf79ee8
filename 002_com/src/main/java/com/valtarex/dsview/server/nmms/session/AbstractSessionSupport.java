/*
 * Reads a session-feature configuration element into protected OID fields for subclasses, and
 * fills an interface-to-type map from its child elements. The fields stay null until init runs, so
 * subclasses must call it before reading them. Attribute names, tag names and log text all come
 * from a static string table that is built once when the class loads, by passing each entry
 * through toChars and then decode.
 */
package com.valtarex.dsview.server.nmms.session;

import com.valtarex.dsview.server.service.nmm.Nmm;
import com.valtarex.dsview.server.service.nmm.SessionFeatureInterface;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;

import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Subclasses supply the rest of SessionFeatureInterface and read the protected fields that init
 * fills.
 */
public abstract class AbstractSessionSupport implements SessionFeatureInterface
{       
    protected String m_szIndexOid;
    protected String m_szInterfaceOid;
    protected String m_szRipIdOid;
    protected String m_szSwitchChannelOid;
    protected String m_szUserNameOid;
    protected String m_szDurationOid;
    protected String m_szRemoteIpAddressOid;
    protected String m_szServerNameOid;
    protected String m_szPreemptionLevelOid;
    protected String m_szModeOid;
    protected String m_szOwnerOid;
    protected String m_szTypeOid;
    protected String m_szSessionControlOid;
    protected String m_szDefaultType;
    /**
     * This is a raw map from an interface attribute value to a type attribute value. If two child
     * elements have the same interface value, the later one replaces the earlier one, because
     * HashMap.put overwrites.
     */
    protected Map m_Intf2TypeMap = new HashMap();
    protected String m_szMibMajorVerOid;
    protected String m_szTypeSupportMibMajorVer;

    // Encoded string table, decoded once at class load
    private static final String[] STRINGS = { decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")) };
   
    public AbstractSessionSupport()
    {
    }

    /**
     * init sets every field from an attribute, checks the two required ones, and then walks the
     * child elements to build the map.
     */
    @Override
    public void init(Nmm nmm, Element elem) throws ExceptionRequestFailed
    {
        try
        {
            Trace.logInfo( STRINGS[25], STRINGS[18] );
            
            // Under the DOM contract, getAttribute returns an empty string for an absent
            // attribute, so these fields are empty rather than null when an attribute is missing.
            m_szIndexOid = elem.getAttribute( STRINGS[12] );
            m_szInterfaceOid = elem.getAttribute( STRINGS[20] );
            m_szRipIdOid = elem.getAttribute( STRINGS[7] );
            m_szSwitchChannelOid = elem.getAttribute( STRINGS[9] );
            m_szUserNameOid = elem.getAttribute( STRINGS[16] );
            m_szDurationOid = elem.getAttribute( STRINGS[17] );
            m_szRemoteIpAddressOid = elem.getAttribute( STRINGS[19] );
            m_szServerNameOid = elem.getAttribute( STRINGS[21] );
            m_szPreemptionLevelOid = elem.getAttribute( STRINGS[8] );
            m_szModeOid = elem.getAttribute( STRINGS[22] );
            m_szOwnerOid = elem.getAttribute( STRINGS[2] );
            m_szTypeOid = elem.getAttribute( STRINGS[14] );
            m_szSessionControlOid = elem.getAttribute( STRINGS[15] );
            m_szDefaultType = elem.getAttribute( STRINGS[13] );
            m_szMibMajorVerOid = elem.getAttribute( STRINGS[3] );
            m_szTypeSupportMibMajorVer = elem.getAttribute( STRINGS[0] );
            
            // Only the index OID and the default type are required. Any other attribute may be
            // empty without causing a failure.
            if(m_szIndexOid.length() <= 0 || m_szDefaultType.length() <= 0)
            {
                Trace.logError( STRINGS[23], STRINGS[5] );
                throw new ExceptionRequestFailed();
            }
            
            // Get session mapping
            NodeList children = elem.getChildNodes();
            
            // Only Element children are examined, so whitespace text and comment nodes are
            // skipped.
            for(int wLp = 0; wLp < children.getLength(); wLp++)
            {            
                Node node = children.item( wLp );
                
                if(node instanceof Element)
                {
                    Element curElement = (Element) node;
                    String szTag = curElement.getTagName();
                    
                    // Any child element with a different tag aborts init. Mappings added before
                    // that point stay in m_Intf2TypeMap.
                    if(szTag.equals( STRINGS[1] ))
                    {
                        String szIntf = curElement.getAttribute( STRINGS[4] );
                        String szType = curElement.getAttribute( STRINGS[11] );

                        m_Intf2TypeMap.put( szIntf, szType );
                    }
                    else
                    {
                        Trace.logError( STRINGS[6], STRINGS[24] + szTag );
                        throw new ExceptionRequestFailed( STRINGS[10] );
                    }
                }
            }
        }
        catch( ExceptionRequestFailed e )
        {
            // The rethrow leaves the exception unchanged. Unchecked exceptions pass through
            // without being caught here.
            throw e;
        }
       
    }

    private static char[] toChars(String s)
    {
        char[] chars = s.toCharArray();
        // Only arrays shorter than two characters get this extra XOR. For one character, decode
        // then XORs index 0 with 64, so the net key is 0x2c ^ 0x40 = 0x6c.
        if (chars.length < 2)
        {
            chars[0] ^= 0x2c;
        }
        return chars;
    }

    // XOR each character with a key cycling over five values
    private static String decode(char[] chars)
    {
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            // The key depends on the position modulo 5. For example, index 7 gives 7 % 5 = 2, so
            // the key is 14, and index 5 wraps back to 64.
            switch (i % 5)
            {
                case 0:
                    key = 64;
                    break;
                case 1:
                    key = 5;
                    break;
                case 2:
                    key = 14;
                    break;
                case 3:
                    key = 9;
                    break;
                default:
                    key = 44;
                    break;
            }
            // The array is changed in place. Applying the same key twice restores the original
            // character.
            chars[i] = (char) (chars[i] ^ key);
        }
        // intern returns the canonical pooled instance, so equal table entries share one String
        // object.
        return new String(chars).intern();
    }
}
