/*
 * Holds a contact's name and phone as a mutable value object. Unlike the other elements, hashing
 * and equality use both fields, so two contacts are equal only when name and phone both match,
 * with null matching null. The copy constructor copies both fields.
 */
package com.valtarex.dsview.server.service.importer.generic.model;

import org.apache.commons.lang.builder.ToStringBuilder;

public class ContactInfoElement {
    private String contactName;
    private String contactPhone;

    public ContactInfoElement() {
        // Empty
    }

    /**
     * Copies both String references. A null argument fails with NullPointerException.
     */
    public ContactInfoElement(ContactInfoElement hostContact) {
        this.contactName = hostContact.contactName;
        this.contactPhone = hostContact.contactPhone;
    }
    
    public String getContactName() {
        return contactName;
    }
    
    public void setContactName(String contactName) {
        this.contactName = contactName;
    }
    
    public String getContactPhone() {
        return contactPhone;
    }
    
    public void setContactPhone(String contactPhone) {
        this.contactPhone = contactPhone;
    }
    
    @Override
    public int hashCode() {
        // Combines both fields: with both null the result is 31 * (31 * 1 + 0) + 0 = 961, and a
        // set name adds its hash to the inner term before the final multiply.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((contactName == null) ? 0 : contactName.hashCode());
        result = prime * result + ((contactPhone == null) ? 0 : contactPhone.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        // Requires the exact same class before comparing fields, so a subclass instance is never
        // equal.
        if (this == obj) { return true;
        } else if (obj == null) { return false;
        } else if (getClass() != obj.getClass()) { return false; }
        final ContactInfoElement rhs = (ContactInfoElement) obj;
        // Each field is compared null-safely in turn, and the first mismatch returns false.
        if (contactName == null) {
            if (rhs.contactName != null) { return false; }
        } else if (!contactName.equals(rhs.contactName)) { return false; }
        if (contactPhone == null) {
            if (rhs.contactPhone != null) { return false; }
        } else if (!contactPhone.equals(rhs.contactPhone)) { return false; }
        return true;
    }
    
    @Override
    public String toString() {
        // Prints both fields by reflection.
        return ToStringBuilder.reflectionToString(this);
    }
}
