/*
 * Combines two rights predicates so that a pair of Rights passes only when both pass. The text
 * form wraps the two operands' own string forms in three fixed pieces.
 */
package com.valtarex.dsview.server.auth;

class AndRightsPredicate implements RightsPredicate
{
  private RightsPredicate first;
  private RightsPredicate second;
  /**
   * Fixed text pieces for toString: index 2 goes before the first operand, index 0 between the
   * operands and index 1 after the second.
   */
  private static final String[] STRINGS = new String[] { decrypt(toCharBuffer("")), decrypt(toCharBuffer("")), decrypt(toCharBuffer("")) };
  

  private AndRightsPredicate(RightsPredicate first, RightsPredicate second)
  {
    this.first = first;
    this.second = second;
  }
  
  @Override
  public boolean test(Rights rights, Rights otherRights)
  {
    // Short-circuits, so second is not evaluated when first fails.
    return (first.test(rights, otherRights)) && (second.test(rights, otherRights));
  }
  
  @Override
  public String toString()
  {
    return STRINGS[2]
      + first.toString() + STRINGS[0] + second.toString() + STRINGS[1];
  }
  

  /**
   * Package-visible route to the private constructor; the ConstructorMarker argument is ignored
   * and only sets this signature apart.
   */
  AndRightsPredicate(RightsPredicate first, RightsPredicate second, ConstructorMarker marker)
  {
    this(first, second);
  }
  
  private static char[] toCharBuffer(String value) {
    char[] chars = value.toCharArray();
    if (chars.length < 2) chars[0] = ((char)(chars[0] ^ '>'));
    return chars;
  }
  
  private static String decrypt(char[] chars) {
    for (int i = 0; i < chars.length; i++) {
      switch (i % 5) {
      case 0:  chars[i] = ((char)(chars[i] ^ 'q')); break;
      case 1:  chars[i] = ((char)(chars[i] ^ 'p')); break;
      case 2:  chars[i] = ((char)(chars[i] ^ 'I')); break;
      case 3:  chars[i] = ((char)(chars[i] ^ 0x5)); break;
      default:  chars[i] = ((char)(chars[i] ^ '>'));
      }
    }
    return new String(chars).intern();
  }
}
