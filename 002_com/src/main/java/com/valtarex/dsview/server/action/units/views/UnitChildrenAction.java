/*
 * Struts action that fills the request for a tree view of one unit's children. init parses the
 * unit id, topology id, view name and compact flag from the request, asks TreeViewUnitListProducer
 * for the children, and stores them with further page attributes. startAction then returns the
 * mapping's input forward. Operation lookups are handed to the shared UnitViewAction instance,
 * whose operation context init sets up first.
 */
package com.valtarex.dsview.server.action.units.views;

import com.valtarex.dsview.server.action.AbstractDSViewAction;
import com.valtarex.dsview.server.framework.elementview.ViewOperationProvider;
import com.valtarex.dsview.server.servlet.ActionServletDSView;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class UnitChildrenAction extends AbstractDSViewAction implements ViewOperationProvider {
   private static final String[] strings = new String[]{decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars(""))};

   public void init(ActionMapping mapping, ActionForm form, ActionErrors errors, HttpServletRequest request, boolean formValid) {
      // The operation context is set up from a fixed mapping before any parameter is read, so
      // operations resolved later for this request match the unit view.
      UnitViewAction.instance.initOperationContext(request, ActionServletDSView.findActionMapping(strings[14]), form);
      // Both ids must be present and numeric, because a missing or non-numeric value throws
      // NumberFormatException out of init.
      long unitId = Long.parseLong(request.getParameter(strings[6]));
      int topoId = Integer.parseInt(request.getParameter(strings[7]));
      String viewName = request.getParameter(strings[2]);
      // Two incoming view names are swapped for other names before the producer is called, and any
      // other name passes through unchanged. A missing view-name parameter throws
      // NullPointerException here.
      if(viewName.equals(strings[3])) {
         viewName = strings[4];
      } else if(viewName.equals(strings[12])) {
         viewName = strings[1];
      }

      // Concatenation turns a missing parameter into the text "null", so the comparison needs no
      // null check and only an exact match turns compact mode on.
      boolean compact = strings[0].equals(request.getParameter(strings[8]) + "");
      // Children are built for the parsed unit and topology with the adjusted view name, and are
      // stored as a request attribute for the page to render.
      request.setAttribute(strings[15], TreeViewUnitListProducer.getUnitChildren(request, unitId, viewName, compact, topoId));
      request.setAttribute(strings[10], request.getParameter(strings[13]));
      request.setAttribute(strings[9], String.valueOf(100));
      request.setAttribute(strings[11], strings[5]);
   }

   public ActionForward startAction(ActionMapping mapping, ActionForm form, ActionErrors errors, HttpServletRequest request) {
      return mapping.getInputForward();
   }

   public String getOperationActionPath(String op) {
      return UnitViewAction.instance.getOperationActionPath(op);
   }

   public Map getOperations() {
      return UnitViewAction.instance.getOperations();
   }

   public Map getAvailableOperations() {
      return UnitViewAction.instance.getAvailableOperations();
   }

   private static char[] toXorChars(String text) {
      char[] chars = text.toCharArray();
      if(chars.length < 2) {
         chars[0] = (char)(chars[0] ^ 102);
      }

      return chars;
   }

   private static String decodeXor(char[] input) {
      int i = 0;
      char[] chars = input;

      for(int length = input.length; i < length; ++i) {
         int key;
         switch(i % 5) {
         case 0:
            key = 91;
            break;
         case 1:
            key = 105;
            break;
         case 2:
            key = 121;
            break;
         case 3:
            key = 10;
            break;
         default:
            key = 102;
         }

         chars[i] ^= key;
      }

      return (new String(chars)).intern();
   }
}
