/*
 * Holds one report row, a day label and a session count, and orders rows by count so a list sorts
 * ascending by default and descending when a reverse comparator is used.
 */
package com.valtarex.dsview.server.action.reports.usage;

public class SessionPerDay implements Comparable {

    private String day = null;
    
    private int count = 0;

    public SessionPerDay() {
    }
    
    public void setDay(String dayhere) {
        this.day = dayhere;
    }
    
    public String getDay() {
        return this.day;
    }

    public void setCount(int countNum) {
        this.count = countNum;
    }
    
    public int getCount() {
        return this.count;
    }
    
    
    public int compareTo(Object userProfilesX) {

        int comparecount=(this.getCount()-((SessionPerDay)userProfilesX).getCount());

        return comparecount;
    }
    
}
