package com.valtarex.dsview.server.taglib.control;

import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.TreeSet;

public class MembershipControlTag$MembershipList
{
        /**
         * Constructor.
         * 
         * @param setItems
         *            A set containing the items in the membership list
         * @param szLabel
         *            The membership list label
         * @param bOrderable
         *            A boolean specifying if the membership list values can be ordered by a user
         */
        MembershipControlTag$MembershipList(Set setItems, String szLabel, boolean bOrderable)
        {
            m_setItems = setItems;
            m_szLabel = szLabel;
            m_bOrderable = bOrderable;
        }

        /**
         * @return true if the list members can be reordered by a user
         */
        public boolean isOrderable()
        {
            return m_bOrderable;
        }

        /**
         * @return The membership list label
         */
        public String getLabel()
        {
            return m_szLabel;
        }

        /**
         * @return A set containing the items within this membership list
         */
        public Set getItems()
        {
            return m_setItems;
        }

        /**
         * @return The number of items within this membership list
         */
        public int getLength()
        {
            return m_setItems.size();
        }

        /**
         * Removes the items of the given list from this list. The given list keeps only the items that were found
         * here, each taking the text it had in this list.
         * 
         * @param membershipListWinner
         *            The list whose items are removed from this one
         */
        public void removeItems(MembershipControlTag$MembershipList membershipListWinner)
        {
            int dc = com.valtarex.dsview.server.auth.https.Handler.dc;
            Set setLoser;
            if (membershipListWinner.m_setItems instanceof TreeSet)
                setLoser = new TreeSet();
            else
                setLoser = new LinkedHashSet();
            for (Iterator itLoser = membershipListWinner.m_setItems.iterator(); itLoser.hasNext();)
            {
                MembershipControlTag$MembershipItem membershipItemLoser = (MembershipControlTag$MembershipItem) itLoser.next();
                for (Iterator itWinner = m_setItems.iterator(); itWinner.hasNext();)
                {
                    MembershipControlTag$MembershipItem membershipItemWinner = (MembershipControlTag$MembershipItem) itWinner.next();
                    if (membershipItemLoser.getValue().equals(membershipItemWinner.getValue()))
                    {
                        itWinner.remove();
                        MembershipControlTag$MembershipItem.setItemText(membershipItemLoser,
                                MembershipControlTag$MembershipItem.getItemText(membershipItemWinner));
                        setLoser.add(membershipItemLoser);
                        if (dc == 0)
                            break;
                    }
                    if (dc != 0)
                        break;
                }
                if (dc != 0)
                    break;
            }
            membershipListWinner.m_setItems = setLoser;
        }

        private Set m_setItems; // Set<MembershipItem>
        private String m_szLabel;
        private boolean m_bOrderable;
}
