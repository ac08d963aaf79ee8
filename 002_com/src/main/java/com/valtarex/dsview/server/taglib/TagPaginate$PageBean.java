package com.valtarex.dsview.server.taglib;

/**
 * Bean for information about a page.
 */
public class TagPaginate$PageBean
{
    private boolean first;
    private boolean last;
    private int number;
    private int firstItem;
    private int lastItem;
    private boolean current; //if the current page being displayed. 

    public TagPaginate$PageBean(boolean bFirst, boolean bLast, boolean bCurrent, int iPageNumber, int iFirstItem, int iLastItem)
    {
        first = bFirst;
        last = bLast;
        number = iPageNumber;
        firstItem = iFirstItem;
        lastItem = iLastItem;
        current = bCurrent;
    }
    /** Returns last item
     */
    public int getLastItem() { return lastItem; }
    /** Returns first item
     */
    public int getFirstItem() { return firstItem; }
    /** Returns number (1st, 2nd, 3rd, etc.)
     */
    public int getNumber() { return number; }
    /** If this page is first
     */
    public boolean isFirst() { return first; }
    /** If this page is last
     */
    public boolean isLast() { return last; }
    /** If this page is the viewable page
     */
    public boolean isCurrent() { return current; }
    /** Returns how many items that page has.
     *  It can have one item, etc.
     */
    public int getNumItems() { return (lastItem - firstItem) + 1; }
}
