package com.valtarex.dsview.server.util.nmm.mapping;

import java.util.HashMap;

/**
 * A HashMap that maps Strings to ints.  This is a convenienced
 * wrapper for the put and get methods of HashMap so clients can
 * put and get elements by name.
 */
class IntegerHashMap extends HashMap
{
   /**
    * Constructs an empty IntegerHashMap
    */
   private IntegerHashMap()
   {
   }

   /**
    * Associates the specified value with the specified key in
    * this map.
    *
    * @param key key with which the specified value is to be associated
    * @param value value to be associated with the specified key
    */
   public void put(String key, int value)
   {
      super.put(key, new Integer(value));
   }

   /**
    * Gets the int value associated with the specified key.
    *
    * @param key key for which the associated value is to be gotten
    * @return int value associated with key
    * @throws IllegalArgumentException if the key has no Integer value
    */
   public int get(String key) throws IllegalArgumentException
   {
      Object obj = super.get(key);
      if (obj instanceof Integer)
      {
         return ((Integer) obj).intValue();
      }
      else
      {
         throw new IllegalArgumentException();
      }
   }

   IntegerHashMap(AccessMarker marker)
   {
      this();
   }
}
