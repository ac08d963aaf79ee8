/*
 * Value and text pair for one entry of an orderable list, with no setters.
 */
package com.valtarex.dsview.server.taglib.control;

public class OrderableListControlTag$OrderableListItem
{
    private String value;
    private String text;

    OrderableListControlTag$OrderableListItem(String value, String text)
    {
        this.value = value;
        this.text = text;
    }
    public String getValue()
    {
        return value;
    }
    public String getText()
    {
        return text;
    }

    /**
     * Sum of the two hash codes, so value and text must both be non-null.
     */
    public int hashCode()
    {
        return value.hashCode() + text.hashCode();
    }
}
