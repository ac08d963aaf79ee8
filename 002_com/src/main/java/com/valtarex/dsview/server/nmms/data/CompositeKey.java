/*
 * Value object that bundles two objects and an argument array into one key for hash-based
 * collections. Its hash code mixes the parts' hash codes. Its equals compares the argument arrays
 * element by element and the two objects with null-aware equals.
 */
package com.valtarex.dsview.server.nmms.data;

import java.util.Arrays;

class CompositeKey
{
  private Object first;
  private Object second;
  private Object[] arguments;
  
  public CompositeKey( Object first, Object second, Object[] arguments )
  {
    this.first = first;
    this.second = second;
    this.arguments = arguments;
  }

  /**
   * Null parts add nothing to the hash. The array length is added before the elements are XORed
   * in, so for two non-null arguments the code is first ^ second, plus 2, then XORed with each
   * element's hash. Keys that are equal always get the same code.
   */
  public int hashCode()
  {
    int code = 0;

    if( this.first != null )
      code ^= this.first.hashCode();

    if( this.second != null )
      code ^= this.second.hashCode();

    if( this.arguments != null )
    {
      code += this.arguments.length;
      for( int i = 0; i < this.arguments.length; i++ )
      {
        if( this.arguments[i] != null )
          code ^= this.arguments[i].hashCode();
      }
    }

    return code;
  }

  public boolean equals( Object obj )
  {
    CompositeKey key = (CompositeKey) obj;

    return Arrays.equals( this.arguments, key.arguments )
      && (key.first == null ? this.first == null : key.first.equals( this.first ))
      && (key.second == null ? this.second == null : key.second.equals( this.second ));
  }
}
