package com.valtarex.dsview.server.model;

public abstract class AbstractDBaseVersion$QueryFilter implements AbstractDBaseVersion$Filter {

    public int hashCode() {
        return hashSeed.hashCode()+User.getThreadUser().hashCode();
    }

    public boolean equals(Object other) {
        return this.hashCode() == other.hashCode();
    }

    public int getFirstResult() {
        return firstResult;
    }

    public void setFirstResult(int firstResult) {
        this.firstResult = firstResult;
    }

    public int getMaxResult() {
        return maxResult;
    }

    public void setMaxResult(int maxResult) {
        this.maxResult = maxResult;
    }

    private int firstResult;
    private int maxResult;
    private static final String hashSeed = decodeString(decodeChars(""));

    private static char[] decodeChars(String str) {
            char[] cs = str.toCharArray();
            if (cs.length < 2) {
                cs[0] ^= 0x38;
            }
            return cs;
    }

    private static String decodeString(char[] cs) {
            final int length = cs.length;
            for (int i = 0; i < length; i++) {
                switch(i%5){
                    case (0): cs[i] ^= 0x41;
                    break;
                    case (1): cs[i] ^= 0x7c;
                    break;
                    case (2): cs[i] ^= 0xc;
                    break;
                    case (3): cs[i] ^= 0x27;
                    break;
                    default: cs[i] ^= 0x38;
                }
            }
        return (new String(cs)).intern();
    }
    
}
