package com.valtarex.dsview.server.auth;

import com.valtarex.lib.debug.Trace;

import java.math.BigInteger;
import java.util.Map;
import java.util.Set;

/**
 * This class is designed to allow/deny membership in data view server privileges.
 */
public class Rights
{
   /**
    * Selects which mask getRightStates reads.
    */
   public static final int ALLOWED_SET = 0;
   public static final int DENIED_SET  = 1;
   public static final int INHERIT_SET = 2;

   /**
    * List of bit numbers for various rights on domain objects
    */
   public static final int DOMAIN_SYSTEM_SETTINGS_EDIT       = 0;
   public static final int DOMAIN_SYSTEM_SETTINGS_VIEW       = 1;
   public static final int DOMAIN_SITE_DEPT_LOC_EDIT         = 2;
   public static final int DOMAIN_BACKUP                     = 3;
   public static final int DOMAIN_USER_EDIT                  = 4;
   public static final int DOMAIN_USER_VIEW                  = 5;
   public static final int DOMAIN_USER_GROUP_EDIT            = 6;
   public static final int DOMAIN_USER_GROUP_VIEW            = 7;
   public static final int DOMAIN_AUTH_SERVERS_EDIT          = 8;
   public static final int DOMAIN_AUTH_SERVERS_VIEW          = 9;
   public static final int DOMAIN_AUDIT_LOG_EDIT             = 10;
   public static final int DOMAIN_AUDIT_LOG_VIEW             = 11;
   public static final int DOMAIN_UNIT_EDIT                  = 12;
   public static final int DOMAIN_UNIT_VIEW                  = 13;
   public static final int DOMAIN_UNIT_GROUP_EDIT            = 14;
   public static final int DOMAIN_UNIT_GROUP_VIEW            = 15;
   public static final int DOMAIN_FIRMWARE_EDIT              = 16;
   public static final int DOMAIN_FIRMWARE_VIEW              = 17;
   public static final int DOMAIN_TASKS_EDIT                 = 18;
   public static final int DOMAIN_TASKS_VIEW                 = 19;
   public static final int DOMAIN_TASKS_VIEW_ALL             = 20;
   public static final int DOMAIN_ACL_EDIT                   = 21;
   public static final int DOMAIN_ACL_VIEW                   = 22;
   public static final int DOMAIN_CONFIGURATION_FILE_EDIT    = 23;
   public static final int DOMAIN_CONFIGURATION_FILE_VIEW    = 24;
   public static final int DOMAIN_USER_FILE_EDIT             = 25;
   public static final int DOMAIN_USER_FILE_VIEW             = 26;
   public static final int DOMAIN_SYSTEM_MANAGEMENT          = 27;
   public static final int DOMAIN_TEMPLATES_FILE_VIEW        = 28;
   public static final int DOMAIN_TEMPLATES_FILE_EDIT        = 29;

   /**
    * List of bit numbers for various rights on unit objects
    */
   public static final int UNIT_VIEW                          = 0;
   public static final int UNIT_REBOOT                        = 1;
   public static final int UNIT_DISCONNECT_SESSION            = UNIT_REBOOT;
   public static final int UNIT_FLASH                         = 2;
   public static final int UNIT_CONFIGURE                     = 3;
   public static final int UNIT_ADMINISTER_LOCAL_ACCTS        = 4;
   public static final int UNIT_ESTABLISH_TD_SESSION          = 5;
   public static final int UNIT_CONTROL_TD_POWER              = 6;
   public static final int UNIT_ESTABLISH_VM_SESSION          = 7;
   public static final int UNIT_ESTABLISH_RESERVED_VM_SESSION = 8;
   public static final int UNIT_VIEW_DATA_LOGGING             = 9;
   public static final int UNIT_ESTABLISH_SPACCESS_BROWSER_SESSION = 10;
   public static final int UNIT_ESTABLISH_SPACCESS_AUTOLOGIN_SESSION = 11;
   public static final int UNIT_ESTABLISH_SPACCESS_VKVM_SESSION = 12;

   //equal priority value :
   public static final int EQUAL_PRIORITY = 0;

   private int currentPriority;

   public int getCurrentPriority(){return currentPriority;}
   public void setCurrentPriority(int newpriority){currentPriority = newpriority;}

   private int cachedRights[] = new int[1];

   private int denyMask[] = new int[1];
   private int allowMask[] = new int[1];
   private int inheritMask[] = new int[1];

   /**
    * Constructor. Takes the allow, deny and inverted inherit bitmaps as byte
    * arrays. The inherit mask stored is the logical or of all three.
    *
    * @param allowed   the allow bitmap
    * @param denied    the deny bitmap
    * @param inherit   the inverted inherit bitmap
    *
    */
   public Rights(byte[] allowed, byte[] denied, byte[] inherit)
   {

      allowMask = bytesToInts(allowed);
      denyMask = bytesToInts(denied);
      int[] invertedInheritMask = bytesToInts(inherit);

      int maxSize = allowMask.length;
      if (denyMask.length > maxSize)
         maxSize = denyMask.length;
      if (invertedInheritMask.length > maxSize)
         maxSize = invertedInheritMask.length;

      inheritMask = new int[maxSize];

      //This loop logically Ors the allow and deny bits with the inherit bits and stores
      //then in the inheritMask.
      for (int i = 0 ; i < inheritMask.length ; ++i)
      {
         int tmp = 0;

         if (i < allowMask.length)
            tmp |= allowMask[i];

         if (i < denyMask.length)
            tmp |= denyMask[i];
        
         if (i < invertedInheritMask.length)
            tmp |= invertedInheritMask[i];
         
         inheritMask[i] = tmp;
      }

      cachedRights = null;

   }

   public Rights()
   {

      allowMask = new int[1];
      denyMask = new int[1];
      inheritMask = new int[1];

   }

   /**
    * 
    *  Returns the allow bit mask.
    * 
    * @return allow bit mask
    */
   public byte[] getAllowMask()
   {
      return intsToBytes(allowMask);
   }


   /** Returns the deny bit mask.
    * 
    * @return deny bit mask
    */
   public byte[] getDenyMask()
   {
      return intsToBytes(denyMask);
   }


   /** Returns the inverted inheritance bit mask.
    * 
    * @return inverted inheritance bit mask
    */
   public byte[] getInverseInheritMask()
   {
      return intsToBytes(inheritMask);
   }

   /**
    * Combines all the rights in passed in rights with this one.
    * 
    * @param rights the rights object whose bits are merged in
    */
   public void combine(Rights rights)
   {
      denyMask = unionBits(denyMask, rights.denyMask);
      allowMask = unionBits(allowMask, rights.allowMask);
      inheritMask = unionBits(inheritMask, rights.inheritMask);
      cachedRights = null;
   }

   /**
    * Merges the deny bits and keeps only the allow bits present in both.
    *
    * @param rights
    */
   public void intersect(Rights rights)
   {
      denyMask = unionBits(denyMask, rights.denyMask);
      allowMask = intersectBits(allowMask, rights.allowMask);
      cachedRights = null;
   }

   /**
    * Takes over the allow and deny bits of the given rights where this
    * object's inverted inherit bits are clear.
    * 
    * @param rights
    */
   public void inherit(Rights rights)
   {
      denyMask = applyInheritance(denyMask, rights.denyMask, inheritMask);
      allowMask = applyInheritance(allowMask, rights.allowMask, inheritMask);
      cachedRights = null;
   }

   /**
    * Tell whether the object has any effective right at all.
    * 
    * @return true if any right is set, false otherwise
    */
   public boolean hasAnyRight()
   {
      int[] rights = computeEffectiveBits();

      for (int i = 0 ; i < rights.length; ++i)
         if (rights[i] != 0)
            return true;

      return false;
   }

   /**
    * Tells you if the data structure holding the rights has
    * any bits set to 1. This is not actually the same as 
    * hasAnyRights since the rights could have a value of 
    * 0 in the effective value, but a bit set in the allow
    * or deny flags.
    * 
    * @return true if any bit is set, false otherwise
    */
   public boolean hasAnyBitsSet()
   {
      for (int i = 0 ; i < allowMask.length; ++i)
         if (allowMask[i] != 0)
            return true;

      for (int i = 0 ; i < denyMask.length; ++i)
         if (denyMask[i] != 0)
            return true;

      for (int i = 0 ; i < inheritMask.length; ++i)
         if (inheritMask[i] != 0)
            return true;

      return false;
   }

   /**
    * Tells you if the inverted inherit mask has any bits set to 1.
    * 
    * @return true if any bit is set, false otherwise
    */
   public boolean hasAnyInverseInheritBitsSet()
   {
      for (int i = 0 ; i < inheritMask.length; ++i)
         if (inheritMask[i] != 0)
            return true;

      return false;
   }

   /**
    * Tells if the specified right is set in the effective rights.
    * 
    * @param right
    * @return a bit specifying if the right is allowed
    */
   public boolean hasRight(int right)
   {
      int[] rights = computeEffectiveBits();

      return isBitSet(right, rights);
   }

   /**
    * Return the deny flag for a right.
    * 
    * @param right
    * @return the deny flag
    */
   public boolean getDenyFlag(int right)
   {
      return isBitSet(right, denyMask);
   }

   /**
    * Return the allow flag for a right.
    * 
    * @param right
    * @return the allow flag
    */
   public boolean getAllowFlag(int right)
   {
      return isBitSet(right, allowMask);
   }

   /**
    * Return the inverted inherit flag for a right.
    * 
    * @param right
    * @return the inverted inherit flag
    */
   public boolean getInverseInheritFlag(int right)
   {
      return isBitSet(right, inheritMask);
   }

   /**
    * Return the inherit flag for a right.
    * 
    * @param right
    * @return the inherit flag
    */
   public boolean getInheritFlag(int right)
   {
      return !getInverseInheritFlag(right);
   }

   /**
    * Set the deny flag for a right. Invalidates all cached data.
    * 
    * @param right
    * @param flag
    */
   public void setDenyFlag(int right, boolean flag)
   {
      denyMask = setBit(right, flag, denyMask);
      setBit(right, true, inheritMask);

      cachedRights = null;
   }

   /**
    * Set the allow flag for a right. Invalidates all cached data.
    * 
    * @param right
    * @param flag
    */
   public void setAllowFlag(int right, boolean flag)
   {
      allowMask = setBit(right, flag, allowMask);
      setBit(right, true, inheritMask);

      cachedRights = null;
   }

   /**
    * Set the inverted inherit flag for a right. Invalidates all cached data.
    * 
    * @param right
    * @param flag
    */
   public void setInverseInheritFlag(int right, boolean flag)
   {
      inheritMask = setBit(right, flag, inheritMask);

      cachedRights = null;
   }

   /**
    * Set the inherit flag for a right. Invalidates all cached data.
    * 
    * @param right
    * @param flag
    */
   public void setInheritFlag(int right, boolean flag)
   {
      setInverseInheritFlag(right, !flag);
   }

   /**
    * Sets everything clean.
    */
   public void reset()
   {
      allowMask = new int[1];
      denyMask = new int[1];
      inheritMask = new int[1];

      cachedRights = new int[1];
   }


   private int[] unionBits(int[] b1, int[] b2)
   {
      int[] bigger = b1;
      int[] smaller = b2;

      if (b2.length > b1.length)
      {
         bigger = b2.clone();
         smaller = b1;
      }

      for (int i = 0 ; i < smaller.length; ++i)
         bigger[i] |= smaller[i]; //just enough to fill the array

      return bigger;
   }

   private int[] intersectBits(int[] b1, int[] b2)
   {
      int[] bigger = b1;
      int[] smaller = b2;

      if (b2.length > b1.length)
      {
         bigger = b2.clone();
         smaller = b1;
      }

      for (int i = 0 ; i < smaller.length; ++i)
         bigger[i] &= smaller[i]; //just enough to fill the array

      return bigger;
   }

   private int[] applyInheritance(int[] dest, int[] toInherit, int[] onlyInherit)
   {

      int size = dest.length;
      if (toInherit.length > size)
         size = toInherit.length;
      if (onlyInherit.length > size)
         size = onlyInherit.length;

      if (size > dest.length)
      {
         int[] tmp = new int[size];
         System.arraycopy(dest, 0, tmp, 0, dest.length);
         dest = tmp;
      }

      if (size > toInherit.length)
      {
         int[] tmp = new int[size];
         System.arraycopy(toInherit, 0, tmp, 0, toInherit.length);
         toInherit = tmp;
      }

      if (size > onlyInherit.length)
      {
         int[] tmp = new int[size];
         System.arraycopy(onlyInherit, 0, tmp, 0, onlyInherit.length);
         onlyInherit = tmp;
      }

      //add the inherited bits whose inverted inherit bit is clear
      for (int i = 0 ; i < size; ++i)
         dest[i] = (toInherit[i] & ~onlyInherit[i]) | dest[i];

      return dest;
   }




   private int[] computeEffectiveBits()
   {
      if (cachedRights != null)
         return cachedRights;

      int[] dbits = denyMask;
      int[] abits = (int[])allowMask.clone();

      int length = abits.length < dbits.length ? abits.length : dbits.length;

      //deny bits mask out allow bits unless the system property is true
      if (!Boolean.parseBoolean(System.getProperty(lookupStrings[46], lookupStrings[47])))
      {
         for (int i = 0; i < length; ++i)
         {
            abits[i] = abits[i] & ~dbits[i];
         }
      }
      cachedRights = abits;
      return abits;
   }


   private boolean isBitSet(int rnumber, int[] bitarray)
   {
      int index = rnumber >> 5;
      if (index >= bitarray.length)
         return false;

      int val = bitarray[index];

      int bit = 1 << (rnumber & 0x1f);

      return (val & bit) == 0 ? false : true;
   }


   /**
    * Sets or clears a bit, growing the array when a bit past its end is set.
    * 
    * @param rnumber
    * @param set
    * @param bitarray
    * @return the array holding the bit
    */
   private int[] setBit(int rnumber, boolean set, int[] bitarray)
   {
      int index = rnumber >> 5;

      if (index >= bitarray.length) 
      {
         if (set)
         {
            int[] tmp = new int[index + 1];
            System.arraycopy(bitarray, 0, tmp, 0, bitarray.length);
            bitarray = tmp;
         }
         else  //if the index was past my limit, I can ignore the call to clear any bit past my range
            return bitarray;
      }

      int bit = 1 << (rnumber & 0x1f);       //bit to set
      if (set)
         bitarray[index] |= bit;
      else
         bitarray[index] &= ~bit;


      return bitarray;
   }


   /**
    * Bitsets are always stored in 4 byte words. Convert the bits
    * in these bytes to fit into the above bitsets
    * 
    * @param bytes
    */
   private int[] bytesToInts(byte[] bytes)
   {

      int[] result = new int[((bytes.length + 3 ) >> 2)];

      byte[] tmp = bytes;


      int index = bytes.length & 0x3;
      if (index != 0)
         index -= 4;

      int num = 0;

      for (int i = result.length - 1 ; i >= 0 ; --i)
      {
          num = 0;
          if (index >= 0) num = (num<<8) | (((int) tmp[index]) & 0xff);
          if (++index >= 0) num = (num<<8) | (((int) tmp[index]) & 0xff);
          if (++index >= 0) num = (num<<8) | (((int) tmp[index]) & 0xff);
          if (++index >= 0) num = (num<<8) | (((int) tmp[index]) & 0xff);
          ++index;
         result[i] = num;
      }

      return result;
   }

   private byte[] intsToBytes(int[] bits)
   {

      int[] int_bits = bits;
      byte[] result = new byte[bits.length * 4];

      for (int i = 0 ; i < int_bits.length ; ++i)
      {
         int val = int_bits[i];
         //built msb first
         result[(int_bits.length - 1 - i<<2) + 0] = (byte)(val >> 24);
         result[(int_bits.length - 1 - i<<2) + 1] = (byte)(val >> 16);
         result[(int_bits.length - 1 - i<<2) + 2] = (byte)(val >> 8);
         result[(int_bits.length - 1 - i<<2) + 3] = (byte)(val >> 0);
      }

      return result;
   }


   /**
    * Return a string containing the allow, deny, inherit and effective
    * settings of this object.
    * 
    * @return a string with the gory details.
    */
   @Override
   public String toString()
   {

      return lookupStrings[48] + new BigInteger(1, this.intsToBytes(allowMask)).toString(2) + 
         lookupStrings[51] + new BigInteger(1, this.intsToBytes(denyMask)).toString(2) + 
         lookupStrings[50] + new BigInteger(1, this.intsToBytes(inheritMask)).toString(2) + 
         lookupStrings[49] + new BigInteger(1, this.intsToBytes(computeEffectiveBits())).toString(2) +  
         "";
   }

   /**
    * Test to see if all subrights are the same.
    * 
    * @return true if they are, false otherwise
    */
   @Override
   public boolean equals(Object object)
   {

      return new BigInteger(1, this.getAllowMask()).equals(new BigInteger(1, ((Rights)object).getAllowMask())) && 
         new BigInteger(1, this.getDenyMask()).equals(new BigInteger(1, ((Rights)object).getDenyMask())) && 
         new BigInteger(1, this.getInverseInheritMask()).equals(new BigInteger(1, ((Rights)object).getInverseInheritMask()));
   }

   /**
    * Gives a user all unit rights
    */
   public void giveAllUnitRights()
   {
      setAllowFlag(UNIT_ADMINISTER_LOCAL_ACCTS, true);
      setAllowFlag(UNIT_CONFIGURE, true);
      setAllowFlag(UNIT_CONTROL_TD_POWER, true);
      setAllowFlag(UNIT_REBOOT, true);
      setAllowFlag(UNIT_ESTABLISH_VM_SESSION, true);
      setAllowFlag(UNIT_ESTABLISH_RESERVED_VM_SESSION, true);
      setAllowFlag(UNIT_ESTABLISH_TD_SESSION, true);
      setAllowFlag(UNIT_FLASH, true);
      setAllowFlag(UNIT_DISCONNECT_SESSION, true);
      setAllowFlag(UNIT_VIEW, true);
      setAllowFlag(UNIT_VIEW_DATA_LOGGING, true);
      setAllowFlag(UNIT_ESTABLISH_SPACCESS_BROWSER_SESSION, true);
      setAllowFlag(UNIT_ESTABLISH_SPACCESS_AUTOLOGIN_SESSION, true);
      setAllowFlag(UNIT_ESTABLISH_SPACCESS_VKVM_SESSION, true);
   }

   /**
    * Get the effective rights bits
    * 
    * @return array of rights in int format
    */
   public int[] getRights()
   {
      return computeEffectiveBits();
   }
   

   /**
    * Get a string which describes the rights available to a user.
    * @return String containing all the rights
    */
   public String getRightsString()
   {
      StringBuffer buffer = new StringBuffer();
      
      //domain rights (priviledges)
      if (hasRight(DOMAIN_SYSTEM_SETTINGS_EDIT))
         appendRightName(buffer, lookupStrings[43]);
      if (hasRight(DOMAIN_SYSTEM_SETTINGS_VIEW))
         appendRightName(buffer, lookupStrings[38]);
      if (hasRight(DOMAIN_SITE_DEPT_LOC_EDIT))
         appendRightName(buffer, lookupStrings[25]);
      if (hasRight(DOMAIN_BACKUP))
         appendRightName(buffer, lookupStrings[5]);
      if (hasRight(DOMAIN_USER_EDIT))
         appendRightName(buffer, lookupStrings[31]);
      if (hasRight(DOMAIN_USER_VIEW))
         appendRightName(buffer, lookupStrings[45]);
      if (hasRight(DOMAIN_USER_GROUP_EDIT))
         appendRightName(buffer, lookupStrings[2]);
      if (hasRight(DOMAIN_USER_GROUP_VIEW))
         appendRightName(buffer, lookupStrings[16]);
      if (hasRight(DOMAIN_AUTH_SERVERS_EDIT))
         appendRightName(buffer, lookupStrings[36]);
      if (hasRight(DOMAIN_AUTH_SERVERS_VIEW))
         appendRightName(buffer, lookupStrings[33]);
      if (hasRight(DOMAIN_AUDIT_LOG_EDIT))
         appendRightName(buffer, lookupStrings[39]);
      if (hasRight(DOMAIN_AUDIT_LOG_VIEW))
         appendRightName(buffer,lookupStrings[26]);
      if (hasRight(DOMAIN_UNIT_EDIT))
         appendRightName(buffer, lookupStrings[27]);
      if (hasRight(DOMAIN_UNIT_VIEW))
         appendRightName(buffer, lookupStrings[17]);
      if (hasRight(DOMAIN_UNIT_GROUP_EDIT))
         appendRightName(buffer, lookupStrings[23]);
      if (hasRight(DOMAIN_UNIT_GROUP_VIEW))
         appendRightName(buffer, lookupStrings[3]);
      if (hasRight(DOMAIN_FIRMWARE_EDIT))
         appendRightName(buffer, lookupStrings[11]);
      if (hasRight(DOMAIN_FIRMWARE_VIEW))
         appendRightName(buffer, lookupStrings[20]);
      if (hasRight(DOMAIN_TASKS_EDIT))
         appendRightName(buffer, lookupStrings[18]);
      if (hasRight(DOMAIN_TASKS_VIEW))
         appendRightName(buffer, lookupStrings[12]);
      if (hasRight(DOMAIN_TASKS_VIEW_ALL))
         appendRightName(buffer, lookupStrings[24]);
      if (hasRight(DOMAIN_ACL_EDIT))
         appendRightName(buffer, lookupStrings[13]);
      if (hasRight(DOMAIN_ACL_VIEW))
         appendRightName(buffer, lookupStrings[40]);
      if (hasRight(DOMAIN_CONFIGURATION_FILE_EDIT))
         appendRightName(buffer, lookupStrings[32]);
      if (hasRight(DOMAIN_CONFIGURATION_FILE_VIEW))
         appendRightName(buffer, lookupStrings[7]);
      if (hasRight(DOMAIN_USER_FILE_EDIT))
         appendRightName(buffer, lookupStrings[28]);
      if (hasRight(DOMAIN_USER_FILE_VIEW))
         appendRightName(buffer, lookupStrings[6]);
      if (hasRight(DOMAIN_SYSTEM_MANAGEMENT))
         appendRightName(buffer, lookupStrings[41]);
      if (hasRight(Rights.DOMAIN_TEMPLATES_FILE_EDIT))
         appendRightName(buffer, lookupStrings[19]);
      if (hasRight(Rights.DOMAIN_TEMPLATES_FILE_VIEW))
         appendRightName(buffer, lookupStrings[22]);

      //unit rights
      if (hasRight(UNIT_ADMINISTER_LOCAL_ACCTS))
         appendRightName(buffer, lookupStrings[15]);
      if (hasRight(UNIT_CONFIGURE))
         appendRightName(buffer, lookupStrings[34]);
      if (hasRight(UNIT_CONTROL_TD_POWER))
         appendRightName(buffer, lookupStrings[44]);
      if (hasRight(UNIT_REBOOT))
         appendRightName(buffer, lookupStrings[35]);
      if (hasRight(UNIT_ESTABLISH_VM_SESSION))
         appendRightName(buffer, lookupStrings[21]);
      if (hasRight(UNIT_ESTABLISH_RESERVED_VM_SESSION))
         appendRightName(buffer, lookupStrings[14]);
      if (hasRight(UNIT_ESTABLISH_TD_SESSION))
         appendRightName(buffer, lookupStrings[37]);
      if (hasRight(UNIT_FLASH))
         appendRightName(buffer, lookupStrings[4]);
      if (hasRight(UNIT_DISCONNECT_SESSION))
         appendRightName(buffer, lookupStrings[29]);
      if (hasRight(UNIT_VIEW))
         appendRightName(buffer, lookupStrings[8]);
      if (hasRight(UNIT_VIEW_DATA_LOGGING))
         appendRightName(buffer, lookupStrings[42]);
      if (hasRight(UNIT_ESTABLISH_SPACCESS_BROWSER_SESSION))
         appendRightName(buffer, lookupStrings[30]);
      if (hasRight(UNIT_ESTABLISH_SPACCESS_AUTOLOGIN_SESSION))
         appendRightName(buffer, lookupStrings[10]);
      if (hasRight(UNIT_ESTABLISH_SPACCESS_VKVM_SESSION))
         appendRightName(buffer, lookupStrings[9]);

      String rightsString = buffer.toString();
      
      return rightsString;
   }

   private void appendRightName(StringBuffer buffer, String rightName)
   {
      if (buffer.length() == 0)
         buffer.append(rightName);
      else
         buffer.append("")
         .append(rightName);
   }

   /**
    * Build a 32 character string for one mask over all rights in the map:
    * 'T' where every entry has the bit set, 'F' where no entry has it set
    * and 'I' otherwise.
    *
    * @param level which mask to read
    * @param states map whose values are Rights objects
    * @return the right states
    */
   public static String getRightStates(int level, Map states)
   {

      StringBuffer sb = new StringBuffer("");

      byte[] states_true =
         new byte[]{
            (byte)0xff, (byte)0xff, (byte)0xff, (byte)0xff
         };
      byte[] states_false = 
         new byte[] {
            (byte)0xff, (byte)0xff, (byte)0xff, (byte)0xff
         };

      for (Map.Entry entry : (Set<Map.Entry>) states.entrySet())
      {
         Rights rights = (Rights)entry.getValue();
         byte[] bits = rights.getAllowMask();

         if (level == DENIED_SET)
         {
            bits = rights.getDenyMask();
         }
         else if (level == INHERIT_SET)
         {
            bits = rights.getInverseInheritMask();
         }

         for (int i = 0; i < bits.length && i < states_true.length; ++i)
            for (int j = 7; j >= 0; --j)
            {
               byte mask = (byte) (1 << j);

               if ((bits[i] & mask) != 0)
                  states_false[i] &= ~mask;
               else
                  states_true[i] &= ~mask;
            }
      }

      for (int i = 0; i < states_true.length; ++i)
         for (int j = 7; j >= 0; --j)
         {

            byte mask = (byte) (1 << j);

            if ((states_true[i] & mask) != 0)
               sb.insert(0, 'T');
            else if ((states_false[i] & mask) != 0)
               sb.insert(0, 'F');
            else
               sb.insert(0, 'I');
         }

      return sb.toString();
   }



   public static Rights getUpdatedRights(Rights rights, 
         String allowFlags, 
         String denyFlags, 
         String inheritFlags)
   {

      Trace.logInfo(lookupStrings[1], 
            lookupStrings[0] + allowFlags);
      for (int i = 0; i < allowFlags.length(); ++i)
      {
         switch (inheritFlags.charAt(i))
         {
            case 't':
            case 'T':
               //an inherited right drops its own allow and deny bits
               rights.setAllowFlag(i, false);
               rights.setDenyFlag(i, false);
               rights.setInheritFlag(i, true);
               continue;

            case 'f':
            case 'F':
               rights.setInheritFlag(i, false);
               break;

            default:
               break;
         }

         switch (denyFlags.charAt(i))
         {
            case 't':
            case 'T':

               rights.setAllowFlag(i, false);
               rights.setDenyFlag(i, true);
               continue;

            case 'f':
            case 'F':
               rights.setDenyFlag(i, false);
               break;

            default:
               break;
         }

         switch (allowFlags.charAt(i))
         {
            case 't':
            case 'T':
               rights.setDenyFlag(i, false);
               rights.setAllowFlag(i, true);
               break;

            case 'f':
            case 'F':
               rights.setAllowFlag(i, false);
               break;

            default:
               break;
         }

      }
      return rights;
   }

   private static char[] charsOf(String str)
   {
      char[] cc = str.toCharArray();

      if (cc.length < 2)
         cc[0] ^= 'T';

      return cc;
   }
   private static String decrypt(char[] esarray)
   {
      for (int i = 0, len = esarray.length; i < len; i++) {
         esarray[i] ^= (i % 5) == 2 ? 6 : (i % 5) == 0 ? 'x' : (i % 5) == 1 ? 1 : (i % 5) == 3 ? '+' : 'T';
      }

      return new String(esarray).intern();
   }
   private static final String lookupStrings[] = {
      decrypt(charsOf("")),
      decrypt(charsOf("")),
      decrypt(charsOf("")),
      decrypt(charsOf("")),
      decrypt(charsOf("")),
      decrypt(charsOf("")),
      decrypt(charsOf("")),
      decrypt(charsOf("")),
      decrypt(charsOf("")),
      decrypt(charsOf("")),
      decrypt(charsOf("")),
      decrypt(charsOf("")),
      decrypt(charsOf("")),
      decrypt(charsOf("")),
      decrypt(charsOf("")),
      decrypt(charsOf("")),
      decrypt(charsOf("")),
      decrypt(charsOf("")),
      decrypt(charsOf("")),
      decrypt(charsOf("")),
      decrypt(charsOf("")),
      decrypt(charsOf("")),
      decrypt(charsOf("")),
      decrypt(charsOf("")),
      decrypt(charsOf("")),
      decrypt(charsOf("")),
      decrypt(charsOf("")),
      decrypt(charsOf("")),
      decrypt(charsOf("")),
      decrypt(charsOf("")),
      decrypt(charsOf("")),
      decrypt(charsOf("")),
      decrypt(charsOf("")),
      decrypt(charsOf("")),
      decrypt(charsOf("")),
      decrypt(charsOf("")),
      decrypt(charsOf("")),
      decrypt(charsOf("")),
      decrypt(charsOf("")),
      decrypt(charsOf("")),
      decrypt(charsOf("")),
      decrypt(charsOf("")),
      decrypt(charsOf("")),
      decrypt(charsOf("")),
      decrypt(charsOf("")),
      decrypt(charsOf("")),
      decrypt(charsOf("")),
      decrypt(charsOf("")),
      decrypt(charsOf("")),
      decrypt(charsOf("")),
      decrypt(charsOf("")),
      decrypt(charsOf(""))
   };
}
