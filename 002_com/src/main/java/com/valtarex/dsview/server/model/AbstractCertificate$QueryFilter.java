package com.valtarex.dsview.server.model;

public abstract class AbstractCertificate$QueryFilter implements AbstractCertificate$Filter {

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
                cs[0] ^= 0x52;
            }
            return cs;
    }

    private static String decodeString(char[] cs) {
            final int length = cs.length;
            for (int i = 0; i < length; i++) {
                switch(i%5){
                    case (0): cs[i] ^= 0x6f;
                    break;
                    case (1): cs[i] ^= 0x1d;
                    break;
                    case (2): cs[i] ^= 0x68;
                    break;
                    case (3): cs[i] ^= 0x3c;
                    break;
                    default: cs[i] ^= 0x52;
                }
            }
        return (new String(cs)).intern();
    }
    
}
