/*
 * Picks the account name form to use for one login name across Active Directory search results.
 * For each result, selectBest builds up to four name forms. It scores each form that equals the
 * login name, ignoring case, using the UNAME_PREFERENCE row for the directory's username format,
 * and keeps the lowest score seen over all results. hasUnresolvedMatch reports a match that ties
 * left unselected. The static methods let other code in the package reach the private members.
 */
package com.valtarex.dsview.server.auth;

import com.valtarex.lib.debug.Trace;

import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.SearchResult;

class UserCandidate
{
  final AuthenticatorActiveDirectory directory;
  
  private String selectedName;
  /**
   * Lowest preference score seen so far; Integer.MAX_VALUE means nothing has matched yet.
   */
  private int bestPreference;
  private final String accountName;
  private static final String[] STRINGS = new String[] { decrypt(toCharBuffer("")), decrypt(toCharBuffer("")), decrypt(toCharBuffer("")), decrypt(toCharBuffer("")), decrypt(toCharBuffer("")) };
  
  private UserCandidate(AuthenticatorActiveDirectory directory, String accountName)
  {
    this.directory = directory;
    selectedName = null;
    bestPreference = Integer.MAX_VALUE;
    this.accountName = accountName;
  }
  
  /**
   * Collects the name forms of the search result and keeps the one with the best preference;
   * a tie on the best preference clears the selection.
   */
  private void selectBest(SearchResult result)
    throws NamingException
  {
    Attributes attributes = result.getAttributes();
    // Slots: 0 is the value of attribute STRINGS[0], 1 is domain backslash slot 3, 2 is slot 0 cut
    // before its last '@', and 3 is the value of attribute STRINGS[2].
    String[] names = new String[4];
    Attribute attribute = attributes.get(STRINGS[0]);
    if (attribute != null)
    {
      names[0] = ((String)attribute.get());
      int atIndex = names[0].lastIndexOf('@');
      // With no '@' the whole value is kept, so slot 2 equals slot 0.
      if (atIndex == -1) 
        atIndex = names[0].length();
      names[2] = names[0].substring(0, atIndex);
    }
    attribute = attributes.get(STRINGS[2]);
    if (attribute != null)
    {
      names[3] = ((String)attribute.get());
      attribute = attributes.get(STRINGS[4]);
      // Slot 1 is filled only when resolveDomainName returns a non-null domain.
      String domain = AuthenticatorActiveDirectory.resolveDomainName(directory, (byte[])attribute.get());
      if (domain != null) 
        names[1] = (domain + '\\' + names[3]);
    }
    for (int i = 0; i < names.length; i++)
    {
      Trace.logInfo(STRINGS[3], names[i]);
    }
    Trace.logInfo(STRINGS[1], accountName);
    for (int i = 0; i < names.length; i++)
    {
      if (names[i] != null)
      {
        // A form that does not match keeps Integer.MAX_VALUE. That never beats the best score, and
        // it equals the best only while nothing has matched, when selectedName is already null.
        int preference = Integer.MAX_VALUE;
        if (accountName.equalsIgnoreCase(names[i])) 
          preference = AuthenticatorActiveDirectory.UNAME_PREFERENCE[AuthenticatorActiveDirectory.getUsernameFormat(directory)][i];
        if (preference < bestPreference)
        {
          bestPreference = preference;
          // Stores the form at the index of the configured username format, not the form that
          // matched. Example: with format 0, a login name matching slot 2 stores names[0].
          selectedName = names[AuthenticatorActiveDirectory.getUsernameFormat(directory)];
        }
        else if (preference == bestPreference)
        {
          // A later, strictly lower score can still set a name again.
          selectedName = null;
        }
      }
    }
  }
  
  private boolean hasUnresolvedMatch()
  {
    // True only when some form matched but a tie left no selected name.
    return (bestPreference < Integer.MAX_VALUE) && (selectedName == null);
  }
  
  private String getSelectedName()
  {
    return selectedName;
  }
  

  UserCandidate(AuthenticatorActiveDirectory directory, String accountName, UserCandidateMarker marker)
  {
    this(directory, accountName);
  }
  

  static void selectBest(UserCandidate candidate, SearchResult result)
    throws NamingException
  {
    candidate.selectBest(result);
  }
  

  static boolean hasUnresolvedMatch(UserCandidate candidate)
  {
    return candidate.hasUnresolvedMatch();
  }
  

  static String getSelectedName(UserCandidate candidate)
  {
    return candidate.getSelectedName();
  }
  
  private static char[] toCharBuffer(String value) {
    char[] chars = value.toCharArray();
    if (chars.length < 2) chars[0] = ((char)(chars[0] ^ 0x4F));
    return chars;
  }
  
  private static String decrypt(char[] chars) {
    for (int i = 0; i < chars.length; i++) {
      switch (i % 5) {
      case 0:  chars[i] = ((char)(chars[i] ^ '\033')); break;
      case 1:  chars[i] = ((char)(chars[i] ^ '%')); break;
      case 2:  chars[i] = ((char)(chars[i] ^ 's')); break;
      case 3:  chars[i] = ((char)(chars[i] ^ 'O')); break;
      default:  chars[i] = ((char)(chars[i] ^ 'O'));
      }
    }
    return new String(chars).intern();
  }
}
