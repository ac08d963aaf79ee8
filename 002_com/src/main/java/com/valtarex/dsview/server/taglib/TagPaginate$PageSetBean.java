package com.valtarex.dsview.server.taglib;

import com.valtarex.dsview.server.auth.https.Handler;

import java.util.LinkedList;
import java.util.List;

/**
 * Bean that contains all info about the current page and the collective page set.
 */
public class TagPaginate$PageSetBean
{
     private int numItems;
     private List pages;
     private TagPaginate$PageBean curPage;
        /** PageSetBean - wrapper for all pagination info about what page the user
         *                is on, the total # of items, and other info.
         */
        public TagPaginate$PageSetBean(List items, int iPageSize, int iPage)
        {
            boolean db = Handler.db;

            pages = new LinkedList();
            numItems = 0;
            int i = 1;
            while (numItems < items.size()) {
                int iNewNumItems = numItems + iPageSize;
                if (iNewNumItems > items.size()) { iNewNumItems = items.size(); }
                TagPaginate$PageBean p = new TagPaginate$PageBean(i == 1, iNewNumItems == items.size(), i == iPage, i, numItems, iNewNumItems - 1);
                pages.add(p);
                if (i == iPage) {
                    curPage = p;
                }
                ++i;
                numItems = iNewNumItems;
                if (db) {
                    break;
                }
            }
        }
        
        /** Returns total number of items in all the pages
         */
        public int getNumItems() { return numItems; }
        /** Returns total number of pages
         */
        public int getNumPages() { return pages.size(); }
        /** Returns the page the user is currently on
         */
        public TagPaginate$PageBean getCurPage() { return curPage; }
        /** Returns each page
         */
        public List getPages() { return pages; }
}
