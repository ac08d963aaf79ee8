/*
 * Inverts one rights predicate: a pair of Rights passes exactly when the wrapped predicate fails,
 * and the text form is the operand's text prefixed with "!".
 */
package com.valtarex.dsview.server.auth;

class NotRightsPredicate implements RightsPredicate
{
  private RightsPredicate predicate;
  
  private NotRightsPredicate(RightsPredicate predicate)
  {
    this.predicate = predicate;
  }
  
  @Override
  public boolean test(Rights rights, Rights otherRights)
  {
    return !predicate.test(rights, otherRights);
  }
  
  @Override
  public String toString()
  {
    return "!" + predicate.toString();
  }
  

  NotRightsPredicate(RightsPredicate predicate, ConstructorMarker marker)
  {
    this(predicate);
  }
}
