/*
 * Sorts a list in place with a MethodComparator built from this object, the named method and a
 * sorting mode.
 */
package com.valtarex.dsview.server.action.util;

import java.util.Collections;
import java.util.List;

public class ListComparable<E>
{
  public void Sort(List<E> context,String comparableMethodName, String sortingMode)
  {
    Collections.sort(context, new MethodComparator(this, comparableMethodName, sortingMode));   
  }

}
