package com.valtarex.dsview.server.taglib;

/***
 * Interface for transforming strings. These classes are used for escape,
 * unescape, or generally transforming strings before they are used within JSP files.
 */
interface StringTransformer {
    /***
     * Method that transforms a given string. Transformation can be anything from inserting
     * symbols, removing symbols, or carrying out some other action.
     * @param szValue the string to transform
     * @return the transformed string
     */
    String transform(String szValue);
}
