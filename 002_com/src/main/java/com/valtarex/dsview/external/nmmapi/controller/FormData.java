/*
 * Reads and writes a form's named properties, each holding one value or a list of values. It also
 * gives each property's options map and prompt classification, singly or as one map.
 */
package com.valtarex.dsview.external.nmmapi.controller;

import java.util.List;
import java.util.Map;
import java.util.Set;

public interface FormData
{
    boolean isPropertyMultiValued(String propertyName);
    Set getPropertyNames();
    void setPropertyValue(String propertyName, String value);
    String getPropertyValue(String propertyName);
    void setPropertyValues(String propertyName, List values);
    List getPropertyValues(String propertyName);
    Map getPropertyOptionsMap(String propertyName);
    String getPromptClassification(String propertyName);
    Map getPromptClassificationsMap();
}
