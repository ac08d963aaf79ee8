/*
 * Describes a string field with inclusive length bounds, a character width in bits and read/write
 * flags. validate converts the value to a string, checks its length against the bounds, then
 * checks that every character fits the width through validateCharacters.
 */
package com.valtarex.dsview.server.nmms.data;

import com.valtarex.dsview.server.service.nmm.DataFieldInfo;
import com.valtarex.protocols.snmp.TypeConversion;

public class StringDataFieldInfo implements DataFieldInfo
{
  private String name;
  private int lowerBound;
  private int upperBound;
  private int characterSize;
  private boolean readable;
  private boolean writeable;

  /**
   * Allowed values for characterSize: the number of low bits a character may use.
   */
  public final static int BITS_UNICODE = 16;
  public final static int BITS_EXTENDED_ASCII = 8;
  public final static int BITS_ASCII = 7;

  public StringDataFieldInfo( String name, int lowerBound, int upperBound, boolean readable,
    boolean writeable, int characterSize )
  {
    this.readable = readable;
    this.writeable = writeable;
    this.name = name;
    this.lowerBound = lowerBound;
    this.upperBound = upperBound;
    this.characterSize = characterSize;
  }

  public boolean validateCharacters( Object value )
  {
    String text = TypeConversion.asString( value );
    if( text == null )
      return false;

    // Any set bit at or above characterSize marks a character as illegal. With 7, the mask is
    // 0x7FFF80, so a char above 127 fails. With 8, chars above 255 fail. With 16, every 16-bit
    // char passes.
    int illegalMask = 0xFFFF << characterSize;

    for( int i = 0, n = text.toCharArray().length; i < n; i++ )
    {
      if( (text.toCharArray()[i] & illegalMask) != 0 )
        return false;
    }

    return true;
  }

  public boolean validate( Object value )
  {
    String text;

    text  = TypeConversion.asString( value );
    if( text == null )
      return false;
    else if( text.length() < lowerBound || text.length() > upperBound )
      return false;

    return validateCharacters( text );
  }

  public int getType()
  {
    // Fixed type code reported for string fields.
    return 1;
  }

  public String getName()
  {
    return name;
  }

  public int getCharacterSize()
  {
    return characterSize;
  }

  public int getLowerBound()
  {
    return lowerBound;
  }

  public int getUpperBound()
  {
    return upperBound;
  }

  public boolean isReadable()
  {
    return readable;
  }

  public boolean isWriteable()
  {
    return writeable;
  }
  
  public String toString() {
    // Builds the text from the name and type code, one of four access fragments chosen by the
    // readable and writeable flags, and the two bounds written back to back.
    return strings[5] + getName() + strings[7] + getType() + strings[3] + 
           (isReadable() ? (isWriteable() ? strings[0] : strings[6]) : (isWriteable() ? strings[1] : strings[4])) + strings[2] + getLowerBound() + "" + getUpperBound();
  }
  
  private final static String strings[] = new String[]
  { 
     xorDecode(toXorChars("")),
     xorDecode(toXorChars("")),
     xorDecode(toXorChars("")),
     xorDecode(toXorChars("")),
     xorDecode(toXorChars("")),
     xorDecode(toXorChars("")),
     xorDecode(toXorChars("")),
     xorDecode(toXorChars("")),
  };
  
  private static char[] toXorChars(String toCorrupt) {
    char toReturn[] = toCorrupt.toCharArray();
    if(toReturn.length < 2) { toReturn[0] ^= 88; }
    return toReturn;
  }
  
  private static String xorDecode(char toDecode[]) {
    for (int i = 0, n = toDecode.length; i < n; i++) {
      toDecode[i] = (char) (toDecode[i] ^ (((i % 5) == 0) ? 54 : (
                                           ((i % 5) == 1) ? 95 : (
                                           ((i % 5) == 2) ? 48 : (
                                           ((i % 5) == 3) ? 114 : 88)))));
    }
    return new String(toDecode).intern();
  }
}
