package com.valtarex.dsview.server.taglib.control;

public class MembershipControlTag$MembershipItem implements Comparable
{
        /**
         * Constructor. Sets the value of text and value
         * 
         * @param szValue
         *            The membership value
         * @param szText
         *            The membership text
         */
        MembershipControlTag$MembershipItem(String szValue, String szText)
        {
            m_szValue = szValue;
            m_szText = szText;
        }

        /**
         * @return The value of the membership item
         */
        public String getValue()
        {
            return m_szValue;
        }

        /**
         * @return The text of the membership item
         */
        public String getText()
        {
            return m_szText;
        }

        /**
         * Compares this membership item with the specified membership item for order. Returns a negative integer, zero,
         * or a positive integer as this object is less than, equal to, or greater than the specified object.
         * 
         * @param oObject
         *            The membership item to compare to
         * @return A negative integer, zero, or a positive integer as this object is less than, equal to, or greater than
         *         the specified object.
         */
        @Override
        public int compareTo(Object oObject)
        {
            int nTest = 0;
            MembershipControlTag$MembershipItem membershipItem = (MembershipControlTag$MembershipItem) oObject;
            nTest = m_szText.toUpperCase().compareTo(membershipItem.m_szText.toUpperCase());
            if (nTest == 0)
                nTest = m_szValue.compareTo(membershipItem.m_szValue);
            return nTest;
        }

        /**
         * Compares this membership item with the specified membership item for equality.
         * 
         * @param oObject
         *            The membership item to compare to
         * @return True if the objects match, false otherwise
         */
        @Override
        public boolean equals(Object oObject)
        {
            return compareTo(oObject) == 0;
        }

        /**
         * Generates a hash code for the membership item.
         * 
         * @return The hashed value
         */
        @Override
        public int hashCode()
        {
            return m_szValue.hashCode() + m_szText.hashCode();
        }

        /**
         * Sets the text of the given membership item.
         * 
         * @return The text that was set
         */
        static String setItemText(MembershipControlTag$MembershipItem membershipItem, String szText)
        {
            membershipItem.m_szText = szText;
            return szText;
        }

        /**
         * @return The text of the given membership item
         */
        static String getItemText(MembershipControlTag$MembershipItem membershipItem)
        {
            return membershipItem.m_szText;
        }

        private String m_szValue;
        private String m_szText;
}
