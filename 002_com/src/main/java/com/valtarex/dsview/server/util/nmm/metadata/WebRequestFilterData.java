/*
 * Parses one DOM element describing a web request filter into two lowercased lists, allowed
 * protocols and URL wildcard patterns, and then answers whether a given protocol or URL passes
 * that filter. The public constructor checks the element's tag, then parseChildren hands each
 * child element to parseProtocols or parseUrlPatterns, which fill the lists. Any unexpected tag is
 * logged through DebugHelper and aborts construction with ExceptionConstructorFailed. After
 * construction no method adds to the lists; isProtocolSupported and isUrlSupported only read them,
 * the latter through the recursive matchesWildcard. Tag names, attribute names and messages come
 * from a static string table built when the class loads.
 */
package com.valtarex.dsview.server.util.nmm.metadata;

import com.valtarex.dsview.server.auth.https.Handler;
import com.valtarex.dsview.server.util.nmm.logging.DebugHelper;
import com.valtarex.dsview.server.util.nmm.logging.XmlSyntaxHelper;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 *      class WebRequestFilterData
 *
 */
public class WebRequestFilterData {

    public static final String TRACE_CONTEXT = decodeString(toObfuscatedChars(""));
    private String name;
    /**
     * Holds the lowercased values of the protocol entries, in document order, with duplicates
     * kept; it is filled only while the constructor runs.
     */
    private List  protocols;
    /**
     * Holds the lowercased URL patterns, in document order; isUrlSupported tries them in this
     * order and stops at the first match.
     */
    private List  urlPatterns;

    /**
     * Entries are looked up by fixed index throughout the class, up to index 66, and each is
     * decoded once during class initialisation, so reordering the array changes which tag,
     * attribute or message every lookup gets.
     */
    private static final String[] encodedStrings = new String[] { decodeString(toObfuscatedChars("")),
                                                                  decodeString(toObfuscatedChars("")),
                                                                  decodeString(toObfuscatedChars("")),
                                                                  decodeString(toObfuscatedChars("")),
                                                                  decodeString(toObfuscatedChars("")),
                                                                  decodeString(toObfuscatedChars("")),
                                                                  decodeString(toObfuscatedChars("")),
                                                                  decodeString(toObfuscatedChars("")),
                                                                  decodeString(toObfuscatedChars("")),
                                                                  decodeString(toObfuscatedChars("")),
                                                                  decodeString(toObfuscatedChars("")),
                                                                  decodeString(toObfuscatedChars("")),
                                                                  decodeString(toObfuscatedChars("")),
                                                                  decodeString(toObfuscatedChars("")),
                                                                  decodeString(toObfuscatedChars("")),
                                                                  decodeString(toObfuscatedChars("")),
                                                                  decodeString(toObfuscatedChars("")),
                                                                  decodeString(toObfuscatedChars("")),
                                                                  decodeString(toObfuscatedChars("")),
                                                                  decodeString(toObfuscatedChars("")),
                                                                  decodeString(toObfuscatedChars("")),
                                                                  decodeString(toObfuscatedChars("")),
                                                                  decodeString(toObfuscatedChars("")),
                                                                  decodeString(toObfuscatedChars("")),
                                                                  decodeString(toObfuscatedChars("")),
                                                                  decodeString(toObfuscatedChars("")),
                                                                  decodeString(toObfuscatedChars("")),
                                                                  decodeString(toObfuscatedChars("")),
                                                                  decodeString(toObfuscatedChars("")),
                                                                  decodeString(toObfuscatedChars("")),
                                                                  decodeString(toObfuscatedChars("")),
                                                                  decodeString(toObfuscatedChars("")),
                                                                  decodeString(toObfuscatedChars("")),
                                                                  decodeString(toObfuscatedChars("")),
                                                                  decodeString(toObfuscatedChars("")),
                                                                  decodeString(toObfuscatedChars("")),
                                                                  decodeString(toObfuscatedChars("")),
                                                                  decodeString(toObfuscatedChars("")),
                                                                  decodeString(toObfuscatedChars("")),
                                                                  decodeString(toObfuscatedChars("")),
                                                                  decodeString(toObfuscatedChars("")),
                                                                  decodeString(toObfuscatedChars("")),
                                                                  decodeString(toObfuscatedChars("")),
                                                                  decodeString(toObfuscatedChars("")),
                                                                  decodeString(toObfuscatedChars("")),
                                                                  decodeString(toObfuscatedChars("")),
                                                                  decodeString(toObfuscatedChars("")),
                                                                  decodeString(toObfuscatedChars("")),
                                                                  decodeString(toObfuscatedChars("")),
                                                                  decodeString(toObfuscatedChars("")),
                                                                  decodeString(toObfuscatedChars("")),
                                                                  decodeString(toObfuscatedChars("")),
                                                                  decodeString(toObfuscatedChars("")),
                                                                  decodeString(toObfuscatedChars("")),
                                                                  decodeString(toObfuscatedChars("")),
                                                                  decodeString(toObfuscatedChars("")),
                                                                  decodeString(toObfuscatedChars("")),
                                                                  decodeString(toObfuscatedChars("")),
                                                                  decodeString(toObfuscatedChars("")),
                                                                  decodeString(toObfuscatedChars("")),
                                                                  decodeString(toObfuscatedChars("")),
                                                                  decodeString(toObfuscatedChars("")),
                                                                  decodeString(toObfuscatedChars("")),
                                                                  decodeString(toObfuscatedChars("")),
                                                                  decodeString(toObfuscatedChars("")),
                                                                  decodeString(toObfuscatedChars("")),
                                                                  decodeString(toObfuscatedChars("")) };

    /**
     *      constructor WebRequestFilterData
     *
     */
    private WebRequestFilterData() {
    }

    /**
     *      constructor WebRequestFilterData
     *
     * @param   pElement
     * @param   pName
     */
    public WebRequestFilterData(final Element pElement,  final String pName) 
        throws ExceptionConstructorFailed  {
        
        // Runs before anything else so that both lists exist and are empty before parsing starts
        // adding to them.
        this.initLists();
        this.name  = pName;

        final String    elementTag = pElement.getTagName();
        // The root element must carry exactly the tag held in entry 64; String.equals makes the
        // check case-sensitive, and anything else ends construction here.
        if (!elementTag.equals(encodedStrings[64])) {
            final  String  msg = XmlSyntaxHelper.getInvalidTagMsg(encodedStrings[65], 
                                                                  elementTag);
            // The message goes to the debug log and is also carried by the exception, so a caller
            // that catches the exception still leaves a trace in the log.
            DebugHelper.showErrorMsg(encodedStrings[66], msg);
            throw new ExceptionConstructorFailed(msg);                
        }
        
        // if here then the element's tag name is valid
        this.parseChildren( pElement );
    }

    /**
     *      method parseChildren
     *
     * @param   pElement
     * @throws  ExceptionConstructorFailed 
     */
    private void parseChildren(final Element  pElement)
        throws ExceptionConstructorFailed {
    
        // getChildNodes returns every child, including whitespace text nodes between tags, so the
        // loop below has to filter by node type.
        final NodeList children = pElement.getChildNodes();

        for (int i=0 ; i < children.getLength(); i++) {
            final Node    node = children.item(i);
      
            // While Handler.IS_DAILY_BUILD is false, only Element children are examined; text and
            // comment nodes are skipped silently, so indentation in the XML does no harm.
            if ( (node instanceof Element) || (Handler.IS_DAILY_BUILD) ) {
                final String  nodeName = node.getNodeName();
                // A child with the tag in entry 61 holds URL patterns; its own children are parsed
                // by parseUrlPatterns.
                if (nodeName.equals(encodedStrings[61])) {
                    this.parseUrlPatterns( (Element)node );
                    // The continue skips the error below only while Handler.IS_DAILY_BUILD is
                    // false; otherwise control falls through to the next checks.
                    if (!Handler.IS_DAILY_BUILD) {
                        continue;
                    }
                }
                // A child with the tag in entry 60 holds protocols. The element may appear more
                // than once, and each occurrence appends to the same list.
                if (nodeName.equals(encodedStrings[60])) {
                    this.parseProtocols( (Element)node );
                    if (!Handler.IS_DAILY_BUILD) {
                        continue;
                    }
                }
                // Reached for any element whose tag is neither of the two accepted ones, so an
                // unknown tag makes the whole filter fail rather than being ignored.
                final  String  msg = XmlSyntaxHelper.getInvalidTagMsg(encodedStrings[62], 
                                                                      nodeName);
                DebugHelper.showErrorMsg(encodedStrings[63], msg);
                throw  new  ExceptionConstructorFailed(msg);  
            }
        } // for
    }

    /**
     *      method parseProtocols
     *
     * @param   pElement
     * @throws  ExceptionConstructorFailed 
     */
    private void parseProtocols(final Element  pElement)
        throws ExceptionConstructorFailed {
    
        final NodeList children = pElement.getChildNodes();

        // Same scheme as parseChildren, one level down: only children with the tag in entry 59 are
        // accepted.
        for (int i=0 ; i < children.getLength(); i++) {
            final Node    node = children.item(i);
      
            if ( (node instanceof Element) || (Handler.IS_DAILY_BUILD) ) {
                final String  nodeName = node.getNodeName();
                if (nodeName.equals(encodedStrings[59])) {
                    // The DOM getAttribute returns an empty string, not null, when the attribute
                    // is absent, so the length test below is enough to skip a missing value.
                    final String  value = ((Element)node).getAttribute( encodedStrings[57] );
                    if ( value.length() > 0 ) {
                        // Stored in lowercase so that isProtocolSupported, which lowercases its
                        // argument too, compares without regard to case; for example a value of
                        // HTTPS is stored as https and later matches a query of Https.
                        this.protocols.add( value.toLowerCase() );
                    }
                    if (!Handler.IS_DAILY_BUILD) {
                        continue;
                    }
                }
                // Any other element inside the protocol list is rejected in the same way as an
                // unknown top-level tag.
                final  String  msg = XmlSyntaxHelper.getInvalidTagMsg(encodedStrings[58], 
                                                                      nodeName);
                DebugHelper.showErrorMsg(encodedStrings[56], msg);
                throw  new  ExceptionConstructorFailed(msg);  
            }
        } // for
    }
    
    /**
     *      method parseUrlPatterns
     *
     * @param   pElement
     * @throws  ExceptionConstructorFailed 
     */
    private void parseUrlPatterns(final Element  pElement)
        throws ExceptionConstructorFailed {
    
        final NodeList children = pElement.getChildNodes();

        // Mirrors parseProtocols: children with the tag in entry 5 supply a pattern from the
        // attribute in entry 3.
        for (int i=0 ; i < children.getLength(); i++) {
            final Node    node = children.item(i);
      
            if ( (node instanceof Element) || (Handler.IS_DAILY_BUILD) ) {
                final String  nodeName = node.getNodeName();
                if (nodeName.equals(encodedStrings[5])) {
                    final String  value = ((Element)node).getAttribute( encodedStrings[3] );
                    if (value.startsWith( "" )) {
                        final String subMsg = encodedStrings[0];
                        DebugHelper.showErrorMsg(encodedStrings[4], subMsg);
                        throw new ExceptionConstructorFailed( subMsg );
                    }
                    
                    // An empty or absent attribute adds nothing; any other value is lowercased so
                    // that it lines up with the lowercased URL in isUrlSupported.
                    if ( value.length() > 0 ) {
                        this.urlPatterns.add( value.toLowerCase() );
                    }
                    if (!Handler.IS_DAILY_BUILD) {
                        continue;
                    }
                }
                // Any other element inside the pattern list aborts construction.
                final  String  msg = XmlSyntaxHelper.getInvalidTagMsg(encodedStrings[2], 
                                                                      nodeName);
                DebugHelper.showErrorMsg(encodedStrings[1], msg);
                throw  new  ExceptionConstructorFailed(msg);  
            }
        } // for
    }

    /**
     *      method initLists
     *
     */
    private void initLists() {
        // Raw, untyped lists; every element added is a String, which is what the cast in
        // isUrlSupported relies on.
        this.protocols = new ArrayList();
        this.urlPatterns = new ArrayList();
    }

    /**
     *      method isProtocolSupported
     *
     * @param   pProtocol
     * @return
     */
    public boolean isProtocolSupported(final String  pProtocol) {
        boolean isSupported = false;

        // Lowercasing the argument matches the lowercasing done when the list was filled. A null
        // argument throws NullPointerException here, and an empty protocol list always yields
        // false.
        if (this.protocols.contains(pProtocol.toLowerCase())) {
            isSupported = true;
        }
        
        return isSupported;
    }
    
    /**
     *      method isUrlSupported
     *
     * @param   pUrl
     */
    public boolean isUrlSupported(final String  pUrl) {
        boolean isSupported = false;
        // Lowercased for the same reason as the stored patterns; matchesWildcard itself compares
        // characters exactly.
        String  url = pUrl.toLowerCase();

        // The prefix test uses entry 55, but the number of characters removed is the length of
        // entry 54.
        if (url.startsWith( encodedStrings[55].toLowerCase() )) {
            // strip the common prefix before matching against the patterns
            url = url.substring( encodedStrings[54].length() );
        }
        
        // Patterns are tried in list order. An empty list leaves isSupported false, so a filter
        // with no patterns accepts no URL.
        Iterator it = this.urlPatterns.iterator();        
        while (it.hasNext()) {
            final String    pattern = (String)it.next();
            if (this.matchesWildcard(pattern, url)) {
                isSupported = true;
                break;
            }
            // With Handler.IS_DAILY_BUILD true, only the first pattern is ever tried.
            if (Handler.IS_DAILY_BUILD) {
                break;
            }
        }
        
        return isSupported;
    }

    /**
     *      method main
     *
     * @param   pArgs
     */
    public static void main(final String[] pArgs) {
        boolean matches = false;
        
        // The private constructor leaves both lists null; that is enough here because
        // matchesWildcard reads neither list.
        WebRequestFilterData filterData = new WebRequestFilterData();
        
        // Each of the twelve checks below runs one pattern from the table against one value from
        // the table and prints the boolean result between two further table entries.
        matches = filterData.matchesWildcard(encodedStrings[10], encodedStrings[38]);
        System.out.println(encodedStrings[48] + matches + encodedStrings[26]);
        
        matches = filterData.matchesWildcard(encodedStrings[13], encodedStrings[29]);
        System.out.println(encodedStrings[8] + matches + encodedStrings[9]);
        
        matches = filterData.matchesWildcard(encodedStrings[15], encodedStrings[23]);
        System.out.println(encodedStrings[52] + matches + encodedStrings[36]);
        
        matches = filterData.matchesWildcard(encodedStrings[20], encodedStrings[25]);
        System.out.println(encodedStrings[30] + matches + encodedStrings[33]);
        
        matches = filterData.matchesWildcard(encodedStrings[35], encodedStrings[31]);
        System.out.println(encodedStrings[17] + matches + encodedStrings[40]);
        
        matches = filterData.matchesWildcard(encodedStrings[51], encodedStrings[37]);
        System.out.println(encodedStrings[14] + matches + encodedStrings[46]);
        
        matches = filterData.matchesWildcard(encodedStrings[18], encodedStrings[11]);
        System.out.println(encodedStrings[32] + matches + encodedStrings[50]);
        
        matches = filterData.matchesWildcard(encodedStrings[34], encodedStrings[16]);
        System.out.println(encodedStrings[41] + matches + encodedStrings[39]);
        
        matches = filterData.matchesWildcard(encodedStrings[12], encodedStrings[7]);
        System.out.println(encodedStrings[49] + matches + encodedStrings[21]);
        
        matches = filterData.matchesWildcard(encodedStrings[44], encodedStrings[42]);
        System.out.println(encodedStrings[19] + matches + encodedStrings[53]);
        
        matches = filterData.matchesWildcard(encodedStrings[43], encodedStrings[22]);
        System.out.println(encodedStrings[45] + matches + encodedStrings[27]);
        
        matches = filterData.matchesWildcard(encodedStrings[6], encodedStrings[24]);
        System.out.println(encodedStrings[47] + matches + encodedStrings[28]);

        // When Handler.IS_DAILY_BUILD is true, the shared Handler.toggleState is flipped once per
        // run.
        if (Handler.IS_DAILY_BUILD) {
            Handler.toggleState = !Handler.toggleState;
        }
    }
    
    /**
     *      method matchesWildcard
     *
     * @param   pPattern
     * @param   pValue
     * @return
     */
    private boolean matchesWildcard(final String  pPattern, final String  pValue) {
        int k = 0; // index into pattern
        int i = 0; // index into pValue
        // Walks the value one character at a time. A '*' matches any run of characters, including
        // an empty one, and every other pattern character must equal the value character exactly.
        while (i < pValue.length()) {
            // The pattern ran out while value characters remain, so nothing can absorb them; this
            // is also why an empty pattern never matches a non-empty value.
            if (k >= pPattern.length()) {
                return false;
            }
            char ch = pPattern.charAt(k);
            char valueCh = pValue.charAt(i);
        
            if (ch == '*') {
                // a '*' at the end of the pattern matches the rest of the value string
                if (k >= pPattern.length() - 1) {
                    // A trailing '*' absorbs whatever is left. For example, with pattern ab* and
                    // value abcd, it is reached at k=2, i=2 and returns true.
                    return true;
                }
                
                // find the next position that matches anything after '*'
                for (int s = i; s < pValue.length(); s++) {
                    // Tries letting the '*' absorb i..s-1 characters, starting with none at s=i.
                    // For example, with pattern a*c and value abc, s=1 tests c against bc and
                    // fails, then s=2 tests c against c and succeeds.
                    String succStr = pValue.substring(s);
                    String leadingStr = pPattern.substring(k+1);
                    // The recursion restarts both indexes at zero on the remaining strings, so its
                    // result is final for this call.
                    if (matchesWildcard(leadingStr, succStr)) {
                        return true;
                    }
                    if (Handler.IS_DAILY_BUILD) {
                        break;
                    }
                }

                // No split point let the rest of the pattern match the rest of the value.
                return false;
            }
            else if (valueCh != ch) {
                return false;
            }

            // Both indexes advance together only after a literal match; a '*' is never consumed
            // here, because the '*' branch always returns.
            i++;
            k++;
            if (Handler.IS_DAILY_BUILD) {
                break;
            }
        }

        // see if the pattern is at its end and only contains '*'s.  'Matches' if so.
        int j = -1;
        // The value is used up, but pattern characters may remain; only '*' characters can match
        // the empty remainder. For example, with pattern abc* and value abc, the loop ends at k=3,
        // the '*' is skipped, and l=4 equals the pattern length, giving true.
        int l = k;
        while (l < pPattern.length() && (pPattern.charAt(l) == '*' || Handler.IS_DAILY_BUILD)) {
            l++;
            if (Handler.IS_DAILY_BUILD) {
                break;
            }
        }
        
        // Also covers an empty value: the loop above never ran, so the pattern must be empty or
        // consist only of '*' to match.
        return l == pPattern.length();
    }

    // XORs a single-character string with a fixed key before decoding
    private static char[] toObfuscatedChars(String s) {
        char[] chars, objfuscated;
        // Both names refer to the same array, so the change below is made in place on the array
        // that is returned.
        objfuscated = chars = s.toCharArray();
        // Only a zero- or one-character input is altered, by XOR of its single character with one
        // fixed value; longer arrays are returned unchanged.
        if (chars.length < 2) objfuscated[0] = (char) (chars[0] ^ 0x74);
        return objfuscated;
    }

    // XOR-decodes a string table entry with a repeating five-value key
    private static String decodeString(char[] s) {
        int i = 0;
        int len = s.length;
        char[] decoded;
        // decoded is the caller's array, not a copy, so decoding overwrites the input in place.
        decoded = s;
        while (len > i) {
            int bit;
            // The key value cycles with the position modulo 5; for example, index 7 uses the
            // case-2 value, and index 10 starts the cycle again with the case-0 value.
            switch (i % 5) {
                case 0: bit = 113; break;
                case 1: bit = 87; break;
                case 2: bit = 40; break;
                case 3: bit = 107; break;
                default: bit = 116;
            }
            // The post-increment inside the index makes this read and write the same slot i before
            // moving on.
            decoded[i] = (char) (decoded[i++] ^ bit);
        }
        // Interning makes equal decoded strings share one instance; the equals checks elsewhere do
        // not depend on that.
        return new String(decoded).intern();
    }

}
