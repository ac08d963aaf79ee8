/*
 * Supplies the navigation targets and view label that AbstractAssignRightsAction asks its
 * subclasses for. It reads them from a fixed table of four strings. The table is built once, when
 * the class loads, by XOR-decoding character arrays. Two of the answers pass through
 * ElementViewHelper, and the drill-down target is returned as it is.
 */
package com.valtarex.dsview.server.action.units.group;

import com.valtarex.dsview.server.action.units.rights.AbstractAssignRightsAction;
import com.valtarex.dsview.server.framework.elementview.ElementViewHelper;

public class AssignAccessRightsAction extends AbstractAssignRightsAction{
    /**
     * The overrides below read entries 0 to 3 by position, so reordering this table changes which
     * value each method returns.
     */
    private static final String[] strings = new String[] {
       decodeString(prepareChars("")),
       decodeString(prepareChars("")),
       decodeString(prepareChars("")),
       decodeString(prepareChars(""))};

    @Override
    public String getNavLocationFromList(String listItemView){
        // Entries 3 and 2, in that order, are combined with the caller's list item view.
        return ElementViewHelper.getNavLocation(strings[3],strings[2], listItemView);
    }
    @Override
    public String getNavLocationDrillDown(){
        return strings[1];
    }
    @Override
    public String getViewName(String view) {
        return ElementViewHelper.getCompoundLabel(strings[0], view);
    }
/**
 * Arrays shorter than two characters get their first character XORed with 100 before decoding, and
 * longer arrays pass through unchanged.
 */
private static char[] prepareChars(String encodedString)
{
 char[] decodedChars = encodedString.toCharArray();
 if (decodedChars.length < 2)
  decodedChars[0] ^= 100;

 return decodedChars;
}

private static String decodeString(char[] encodedChars)
{
 char[] newChars = encodedChars;
 // Each character is XORed with a key picked by i % 5 from 116, 126, 15, 6 and 100, so index 7
 // uses 15. The input array is overwritten in place, because newChars refers to the same array.
 for( int length = encodedChars.length, i = 0; i < length; i++)
 {
  char lastChar = 0;
  switch(i % 5)
  {
      case 0: lastChar = 116; break;
      case 1: lastChar = 126; break;
      case 2: lastChar = 15; break;
      case 3: lastChar = 6; break;
      default: lastChar = 100;
  }
  newChars[i] =(char)(encodedChars[i] ^ lastChar);
 }
 return new String(newChars).intern();
}

}
