/*
 * Describes a field whose values are Java objects of a given class. It records the field's name,
 * class and read/write flags, and checks candidate values through TypeConversion, using a numeric
 * conversion when the class is a number type.
 */
package com.valtarex.dsview.server.nmms.data;

import com.valtarex.dsview.server.service.nmm.DataFieldInfo;
import com.valtarex.protocols.snmp.TypeConversion;

public class ObjectDataFieldInfo implements DataFieldInfo
{
  private Class fieldClass;
  private String fieldName;
  private boolean readable;
  private boolean writeable;
  private boolean numeric;

  public ObjectDataFieldInfo( String name, Class fieldClass, boolean readable, boolean writeable )
  {
    this.readable = readable;
    this.writeable = writeable;
    this.fieldName = name;
    this.fieldClass = fieldClass;

    // Number subclasses and the primitives long, int, float, double, short and byte count as
    // numeric. char and boolean do not.
    if( Number.class.isAssignableFrom( fieldClass ) || fieldClass == long.class
      || fieldClass == int.class || fieldClass == float.class || fieldClass == double.class
      || fieldClass == short.class || fieldClass == byte.class )
      numeric = true;
  }

  public boolean validate( Object value )
  {
    // Numeric fields accept any value TypeConversion can turn into a number. Other fields accept
    // null or any value convertible to fieldClass.
    if( numeric )
      return TypeConversion.asNumber( value, null ) != null;
    else
      return value == null || TypeConversion.asObject( value, fieldClass ) != null;
  }

  public int getType()
  {
    // Fixed type code reported for object fields.
    return 6;
  }

  public String getName()
  {
    return fieldName;
  }

  public Class getFieldClass()
  {
    return fieldClass;
  }

  public boolean isReadable()
  {
    return readable;
  }

  public boolean isWriteable()
  {
    return writeable;
  }
  
  /**
   * Picks one of four fragments from the readable and writeable flags, then appends the field
   * class name.
   */
  public String toString() {
    return strings[1] + getName() + strings[5] + getType() + strings[0] + 
           (isReadable() ? (isWriteable() ? strings[7] : strings[3]) : (isWriteable() ? strings[2] : strings[4])) + strings[6] + getFieldClass().getName();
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
  
  private static char[] toXorChars(String xorstr) {
    char toReturn[] = xorstr.toCharArray();
    if(toReturn.length < 2) { toReturn[0] ^= 45; }
    return toReturn;
  }
  
  private static String xorDecode(char toDecode[]) {
    for (int i = 0, n = toDecode.length; i < n; i++) {
      toDecode[i] = (char) (toDecode[i] ^ (((i % 5) == 0) ? 62 : (
                                           ((i % 5) == 1) ? 46 : (
                                           ((i % 5) == 2) ? 45 : (
                                           ((i % 5) == 3) ? 103 : 45)))));
    }
    return new String(toDecode).intern();
  }
}
