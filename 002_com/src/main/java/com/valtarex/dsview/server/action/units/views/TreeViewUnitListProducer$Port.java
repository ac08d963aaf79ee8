/*
 * Holds a link's port label, port number and type. A null link leaves an empty label and zero
 * numbers. Ordering and equals compare the port number alone.
 */
package com.valtarex.dsview.server.action.units.views;

public class TreeViewUnitListProducer$Port implements Comparable {
   private String label;
   private int type;
   private int port;

   public TreeViewUnitListProducer$Port(TopologyLink link) {
      this.label = "";
      if(link != null) {
         this.label = link.getPortLabel();
         if(this.label == null) {
            this.label = "";
         }

         this.port = link.getPort();
         this.type = link.getType();
      }

   }

   public String getLabel() {
      return this.label;
   }

   public int hashCode() {
      return this.label.hashCode() + this.type;
   }

   public boolean equals(Object obj) {
      return this.compareTo(obj) == 0;
   }

   /**
    * Orders ports by ascending port number. Passing an object that is not a Port throws
    * ClassCastException.
    */
   public int compareTo(Object obj) {
      TreeViewUnitListProducer$Port other = (TreeViewUnitListProducer$Port)obj;
      return this.port - other.port;
   }
}
