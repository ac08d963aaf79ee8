/*
 * Holds one status entry: a visibility flag, style class, text and detail, plus the action that
 * created it. There are no setters, so the fields are set only in the constructor. Static
 * accessors that take the instance are how execute reads each field when it writes the entry's
 * line. Any of the strings may be empty.
 */
package com.valtarex.dsview.server.action.util;

public class StatusRefreshAction$StatusUpdate
    {

        private boolean visible;
        private String styleClass;
        private String text;
        private String detail;
        final StatusRefreshAction action;

        public StatusRefreshAction$StatusUpdate(StatusRefreshAction action, boolean visible, String styleClass, String text, String detail)
        {
            this.action = action;
            this.visible = visible;
            this.styleClass = styleClass;
            this.text = text;
            this.detail = detail;
        }

        static boolean getVisible(StatusRefreshAction$StatusUpdate update)
        {
            return update.visible;
        }

        static String getStyleClass(StatusRefreshAction$StatusUpdate update)
        {
            return update.styleClass;
        }

        static String getText(StatusRefreshAction$StatusUpdate update)
        {
            return update.text;
        }

        static String getDetail(StatusRefreshAction$StatusUpdate update)
        {
            return update.detail;
        }

    }
