/*
 * Gives a bean view of a DisplayNode's state, which DisplayNode.get reads through a
 * CachingBeanWrapper so that property names resolve to these getters. Each getter forwards to a
 * static accessor on DisplayNode. Only getDefaultAction adds logic: it prefers an action bound to
 * the node's connection over the unit's own action.
 */
package com.valtarex.dsview.server.action.units.views;

import com.valtarex.dsview.server.model.ToolAction;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.model.UnitConnection;

import java.sql.SQLException;
import java.util.List;

public class TreeViewUnitListProducer$DisplayNode$DisplayInfoAccessor {
   final TreeViewUnitListProducer$DisplayNode node;

   public TreeViewUnitListProducer$DisplayNode$DisplayInfoAccessor(TreeViewUnitListProducer$DisplayNode node) {
      this.node = node;
   }

   public ToolAction getDefaultAction() {
      try {
         // An oid of -1 marks a node built without a link, so no connection lookup is made for it.
         // If the connection is missing or has no action, the unit's default action is used
         // instead. A database error returns null rather than falling back.
         if(TreeViewUnitListProducer$DisplayNode.getOid(this.node) != -1L) {
            UnitConnection connection = UnitConnection.find(TreeViewUnitListProducer$DisplayNode.getOid(this.node));
            if(connection != null) {
               ToolAction action = ToolAction.getAction(connection);
               if(action != null) {
                  return action;
               }
            }
         }

         return TreeViewUnitListProducer$DisplayNode.getUnit(this.node).getDefaultAction();
      } catch (SQLException e) {
         return null;
      }
   }

   public boolean isRootUnit() {
      return TreeViewUnitListProducer$DisplayNode.isRootUnit(this.node);
   }

   public boolean getFilterMatch() {
      return TreeViewUnitListProducer$DisplayNode.getFilterMatch(this.node);
   }

   public boolean getOpen() {
      return TreeViewUnitListProducer$DisplayNode.isOpen(this.node);
   }

   public boolean getHasChildren() {
      // True once at least one child node has been attached to the node's children list.
      return TreeViewUnitListProducer$DisplayNode.getChildren(this.node).size() > 0;
   }

   public List getChildren() {
      return TreeViewUnitListProducer$DisplayNode.getChildren(this.node);
   }

   public TreeViewUnitListProducer$Port getPort() {
      return TreeViewUnitListProducer$DisplayNode.getPortOf(this.node);
   }

   public Unit getUnit() {
      return TreeViewUnitListProducer$DisplayNode.getUnit(this.node);
   }

   public int getLevel() {
      return TreeViewUnitListProducer$DisplayNode.getLevel(this.node);
   }

   public int getCategory() {
      return TreeViewUnitListProducer$DisplayNode.getCategory(this.node);
   }

   public String getBladeCard() {
      return TreeViewUnitListProducer$DisplayNode.getBladeCardOf(this.node);
   }
}
