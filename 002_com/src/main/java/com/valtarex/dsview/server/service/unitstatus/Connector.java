/*
 * Pairs a numeric connection type code with an id string and converts between type codes and text
 * labels. The static initializer builds the public text constants and a private label table
 * through xorChars and xorDecode when the class loads. equals and hashCode depend only on type and
 * id, so instances can serve as keys in hash-based collections.
 */
package com.valtarex.dsview.server.service.unitstatus;

public class Connector {

    public static final int KVM_TYPE = 1;
    public static final String KVM_TYPE_TEXT;
    public static final int RIP_TYPE = 2;
    public static final String RIP_TYPE_TEXT;
    public static final int SERIAL_TYPE = 3;
    public static final String SERIAL_TYPE_TEXT;
    public static final int LAN_TYPE = 4;
    public static final String LAN_TYPE_TEXT;
    public static final int VM_TYPE = 5;
    public static final String VM_TYPE_TEXT;
    public static final int SOL_TYPE = 6;
    public static final String SOL_TYPE_TEXT;
    public static final int PLUGIN_DEFINED_TYPE = 7;
    public static final String PLUGIN_DEFINED_TEXT;
    public static final int DIRECT_CMD_TYPE = 8;
    public static final String DIRECT_CMD_DEFINED_TEXT;
    public static final int SPACCESS_BROWSER_TYPE = 9;
    public static final String SPACCESS_BROWSER_TYPE_TEXT;
    public static final int SPACCESS_AUTOLOGIN_TYPE = 10;
    public static final String SPACCESS_AUTOLOGIN_TYPE_TEXT;
    public static final int SPACCESS_KVM_TYPE = 11;
    public static final String SPACCESS_KVM_TYPE_TEXT;
    public static final String RDP_TYPE_TEXT;
    public static final int RDP_TYPE = 12;
    public static final String VNC_TYPE_TEXT;
    public static final int VNC_TYPE = 13;

    /**
     * Indices 0 to 7 are the labels convertType(String) compares against. Indices 8 to 16 are the
     * labels convertType(int) returns, and index 10 is its fallback.
     */
    private static final String[] typeLabels;
    
    static {
		// The 17 slots are all filled below before the array is published as typeLabels.
		String[] labels = new String[17];
		PLUGIN_DEFINED_TEXT = xorDecode(xorChars(""));
		SPACCESS_BROWSER_TYPE_TEXT = xorDecode(xorChars(""));
		SPACCESS_KVM_TYPE_TEXT = xorDecode(xorChars(""));
		DIRECT_CMD_DEFINED_TEXT = xorDecode(xorChars(""));
		VNC_TYPE_TEXT = xorDecode(xorChars(""));
		RIP_TYPE_TEXT = xorDecode(xorChars(""));
		SOL_TYPE_TEXT = xorDecode(xorChars(""));
		VM_TYPE_TEXT = xorDecode(xorChars(""));
		SERIAL_TYPE_TEXT = xorDecode(xorChars(""));
		RDP_TYPE_TEXT = xorDecode(xorChars(""));
		KVM_TYPE_TEXT = xorDecode(xorChars(""));
		LAN_TYPE_TEXT = xorDecode(xorChars(""));
		SPACCESS_AUTOLOGIN_TYPE_TEXT = xorDecode(xorChars(""));
		labels[0] = xorDecode(xorChars(""));
		labels[1] = xorDecode(xorChars(""));
		labels[2] = xorDecode(xorChars(""));
		labels[3] = xorDecode(xorChars(""));
		labels[4] = xorDecode(xorChars(""));
		labels[5] = xorDecode(xorChars(""));
		labels[6] = xorDecode(xorChars(""));
		labels[7] = xorDecode(xorChars(""));
		labels[8] = xorDecode(xorChars(""));
		labels[9] = xorDecode(xorChars(""));
		labels[10] = xorDecode(xorChars(""));
		labels[11] = xorDecode(xorChars(""));
		labels[12] = xorDecode(xorChars(""));
		labels[13] = xorDecode(xorChars(""));
		labels[14] = xorDecode(xorChars(""));
		labels[15] = xorDecode(xorChars(""));
		labels[16] = xorDecode(xorChars(""));
    	typeLabels = labels;
    } 
    
    /**
     * Code is not range-checked by the int constructor. The string constructors only ever store
     * one of the eight codes that convertType(String) can return.
     */
    private int type;
    private String id;
    
    public Connector(int type, String id) {
        this.type = type;
        this.id = id;
    }

    /**
     * The label goes through convertType(String), so a null or unrecognised label becomes
     * LAN_TYPE.
     */
    public Connector(String type, String id) {
        this.type = convertType(type);
        this.id = id;
    }

    /**
     * The first token gives the type through convertType(String) and the second is the id. A null
     * argument throws NullPointerException, and input yielding fewer than two tokens throws
     * ArrayIndexOutOfBoundsException.
     */
    public Connector(String connector) {
        String[] tokens = connector.split("");
        this.type = convertType(tokens[0]);
        this.id = tokens[1];
    }

    public int getType() {
        return this.type;
    }
    
    public String getId() {
        return this.id;
    }

    /**
     * Sums the id's hash (or 0 when id is null) and the type code. For example, KVM_TYPE with a
     * null id hashes to 1. Objects that are equal share a type and equal ids, so they always get
     * the same hash.
     */
    public int hashCode(){
        int hash = 0;
        if(this.getId() != null){
            hash += this.getId().hashCode();
        }
        hash += this.getType();
        return hash;
    }
    
    /**
     * Types must be equal. A null id equals only another null id, so (2, null) vs (2, "a") is
     * false, while (2, "a") vs (2, "a") is true.
     */
    public boolean equals(Object o){
        if(!(o instanceof Connector)){
            return false;
        }
        
        Connector other = (Connector) o;
        if(this.getType() != other.getType()){
            return false;
        } 
        
        if(this.getId() != null){
            return this.getId().equals(other.getId());
        }
        else if(other.getId() == null){
            return true;
        }
        return false;
    }
    
	/**
	 * The label comes from convertType(int), so unmapped codes get the fallback label. A null id
	 * is appended as the text "null".
	 */
	public String toString() {
		return Connector.convertType(this.getType()) + ""
				+ this.getId();
	}

	/**
	 * Compares case-insensitively in the fixed order 7, 1, 3, 0, 4, 5, 6, 2, and the first hit
	 * wins. Only eight codes can come back (KVM, VM, RIP, SERIAL, SOL, LAN, DIRECT_CMD and
	 * PLUGIN_DEFINED), and every other input yields LAN_TYPE.
	 */
	public static int convertType(String type){
        if(type == null){
            // Handled before any comparison because compareToIgnoreCase on a null receiver would
            // throw NullPointerException.
            return LAN_TYPE;
        }
        else if(type.compareToIgnoreCase(typeLabels[7]) == 0){
            return KVM_TYPE;
        }
        else if(type.compareToIgnoreCase(typeLabels[1]) == 0){
            return VM_TYPE;
        }
        else if(type.compareToIgnoreCase(typeLabels[3]) == 0){
            return RIP_TYPE;
        }
        else if(type.compareToIgnoreCase(typeLabels[0]) == 0){
            return SERIAL_TYPE;
        }
        else if(type.compareToIgnoreCase(typeLabels[4]) == 0){
            return SOL_TYPE;
        }
        else if(type.compareToIgnoreCase(typeLabels[5]) == 0){
            return LAN_TYPE;
        }
        else if(type.compareToIgnoreCase(typeLabels[6]) == 0){
        	return DIRECT_CMD_TYPE;
        }
        else if(type.compareToIgnoreCase(typeLabels[2]) == 0){
        	return PLUGIN_DEFINED_TYPE;
        }
        else {
            return LAN_TYPE;
        }
    }
    
    /**
     * Codes 1 to 8 map to labels 8, 9, 13, 15, 11, 12, 16 and 14 respectively. Any other code,
     * such as SPACCESS_KVM_TYPE (11), RDP_TYPE or VNC_TYPE, returns typeLabels[10].
     */
    public static String convertType(int type){
        String retval;
        switch(type){
            case SERIAL_TYPE:
                retval = typeLabels[13];
                break;
            case KVM_TYPE:
                retval = typeLabels[8];
                break;
            case VM_TYPE:
                retval = typeLabels[11];
                break;
            case SOL_TYPE:
                retval = typeLabels[12];
                break;
            case RIP_TYPE:
                retval = typeLabels[9];
                break;
            case DIRECT_CMD_TYPE:
            	retval = typeLabels[14];
            	break;
            case PLUGIN_DEFINED_TYPE:
            	retval = typeLabels[16];
            	break;
            case LAN_TYPE:
                retval = typeLabels[15];
                break;
            default:
                retval = typeLabels[10];
                break;
        }
        return retval;
    }
    
    /**
     * Converts the string to a char array. A one-character input also gets an extra XOR with a
     * fixed value before xorDecode applies the key.
     */
    private static char[] xorChars(String s) {
		char[] ac = s.toCharArray();
		if (ac.length < 2) {
			ac[0] ^= 83;
		}
		return ac;
	}

	/**
	 * XORs each character in place with key[i % 5] and interns the result, so equal labels share
	 * one String instance.
	 */
	private static String xorDecode(char[] ac) {
		for (int i = 0; i < ac.length; i++) {
			ac[i] ^= new int[] { 19, 47, 94, 47, 83 }[i % 5];
		}
		return new String(ac).intern();
	}
}
