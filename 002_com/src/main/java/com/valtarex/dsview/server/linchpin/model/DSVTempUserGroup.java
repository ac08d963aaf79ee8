/*
 * JPA user-group entity, stored under the discriminator UserGroup, whose getDisplayName picks a
 * localized or raw name depending on the group. It tests two cases in order: a name matching
 * EVERYONE and a group of the built-in type. The key it uses for EVERYONE, and the public
 * EVERYONE_DISPLAY_NAME, are decoded when the class loads by the class's own XOR routine.
 */
package com.valtarex.dsview.server.linchpin.model;

import com.valtarex.dsview.server.util.DSViewI18n;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;

@Entity @DiscriminatorValue("UserGroup")
public class DSVTempUserGroup extends AbstractDSVTempUserGroup{
	/**
	 * Type code that marks built-in groups, whose names double as resource-bundle keys.
	 */
	public static final int USER_GROUP_TYPE_BUILT_IN = 1;
    
    public static final String EVERYONE = "";
    public static final String EVERYONE_DISPLAY_NAME;
    private static final String emptyNameKey= decodeString(toXorChars(""));
    
	/**
	 * The EVERYONE test comes before the type test, so a built-in group whose trimmed name matches
	 * EVERYONE still gets the emptyNameKey text. A missing bundle key makes
	 * ResourceBundle.getString throw MissingResourceException rather than fall back to the raw
	 * name.
	 */
	public String getDisplayName() {
	    if(super.getName().trim().equals(EVERYONE)) {
	        return DSViewI18n.getResourceBundle().getString(emptyNameKey);
	    }
		
	    if (getType() == USER_GROUP_TYPE_BUILT_IN) {
	        // The name is used as the key as is, without trimming.
	        return DSViewI18n.getResourceBundle().getString(super.getName());
	    }
		
	    return super.getName();
	}
	
    static {
        // Runs after emptyNameKey has been initialized, because static initializers execute in
        // textual order.
        EVERYONE_DISPLAY_NAME = decodeString(toXorChars(""));
    }
    
	/**
	 * Converts the string to a fresh char array; an array shorter than two chars also has its
	 * first char XORed with 0x0C before decoding.
	 */
	private static char[] toXorChars(final String v) {
		  char[] cs = v.toCharArray();
		  if ( cs.length<2) {
			  cs[0] ^= 0x0C;
		  }
		  return cs;
	}
	

	
	/**
	 * The same in-place scheme as in the other entity classes, but with this class's own five
	 * keys, applied by position modulo 5; the result is interned.
	 */
	private static String decodeString(char[] ca) {
		char[] ca_CP_TEMP = ca;
		int i=0;
        for (int ii = 0, e = ca_CP_TEMP.length; ii < e; ii++) {
        	int i5 = i % 5;
        	char tmp_xv=ca_CP_TEMP[i];
    		switch (i5) {
        	case 0:
        		tmp_xv^=0x79;
        		break;
        	case 1:
        		tmp_xv^=0x07;
        		break;
        	case 2:
        		tmp_xv^=0x65;
        		break;
        	case 3:
        		tmp_xv^=0x2D;
        		break;
        	case 4:
        	default:
        		tmp_xv^=0x0C;
        		break;
        	}
    		ca_CP_TEMP[i]=tmp_xv;
    		++i;
        }
		return new String( ca_CP_TEMP ).intern();
	}
}
