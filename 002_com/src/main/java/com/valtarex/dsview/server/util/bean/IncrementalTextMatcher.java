package com.valtarex.dsview.server.util.bean;

class IncrementalTextMatcher {
    final TextQuery query;
    boolean wholeWordStart = true;
    boolean wholeWordEnd = true;
    char[] pattern;
    int[] matchPositions;
    boolean matched = false;

    /**
     * Class constructor
     * @param query query to which this matcher belongs.
     * @param wholeWordStart true if starting character position must be on a word boundary or false otherwise.
     * @param pattern character array containing the pattern to match.
     * @param wholeWordEnd true if ending character position must be on a word boundary or false otherwise.
     */
    public IncrementalTextMatcher(TextQuery query, boolean wholeWordStart, char[] pattern, boolean wholeWordEnd) {
        this.query=query; 
        this.wholeWordStart = wholeWordStart;
        this.wholeWordEnd = wholeWordEnd;
        this.pattern = pattern; 
        matched=pattern.length==0;
        matchPositions = new int[pattern.length+1]; // +1 to hold the sentinel (stop)
    }

    /**
     * Reset this matcher to start matching from the beginning
     */
    public void reset() {
        partialReset();
        matched=pattern.length==0;
    }
    
    public void partialReset() {
        matchPositions[0]=-1; // Fastest initialization of sentinel (only the first place in the array is used for this purpose, rest is initialized before use)
    }
    
    /**
     * Perform the next match iteration
     * @param ch01 character before current pointer position
     * @param ch1 character at current pointer position
     * @param ch12 character next to current pointer position
     * @return true if the pattern matches, false otherwise
     */
    public boolean update(char ch01, char ch1, char ch12) {
        int k=0;
        if (matched) return true;
        
        int p=0;
        int i=matchPositions[p++]; // i.e. i=matchPositions.nextInt(); but faster
        while (i!=-1) {
            if (ch1==pattern[i]) {
                // Matched increase used by one character
                i++;
                if (i==pattern.length) {
                    if (!wholeWordEnd || !Character.isLetterOrDigit(ch12)) {
                        matched=true;
                        return true;
                    }
                } else {
                    matchPositions[k++]=i; // i.e. insert(i);
                }
            } 
            // Else the incomplete match is no longer tracked (i.e. remove(i))
            i=matchPositions[p++]; // i.e. i=matchPositions.nextInt(); but faster
        }
        
        // Keep a separate test for the first part to avoid a lot of sorting
        if (ch1==pattern[0] && (!wholeWordStart || !Character.isLetterOrDigit(ch01))) {
            // Start tracking match from the second character because we just found the first
            if (pattern.length==1) {
                if (!wholeWordEnd || !Character.isLetterOrDigit(ch12)) {
                    matched=true;
                    return true;
                }
            } else {
                matchPositions[k++]=1; // i.e. insert(1);
            }
        }
        matchPositions[k]=-1; // i.e. sentinel as if inserted with matchPositions.insert(-1);
        return false;
    }
    
    /**
     * Check if the pattern matches
     * @return true if the pattern has been matched, false otherwise
     */
    public boolean isMatched() {
        return matched;
    }
}
