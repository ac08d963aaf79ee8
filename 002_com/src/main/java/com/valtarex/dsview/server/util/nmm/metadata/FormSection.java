package com.valtarex.dsview.server.util.nmm.metadata;

import com.valtarex.dsview.server.service.nmm.NmmAddOn;
import com.valtarex.dsview.server.service.nmm.NmmHelper;
import com.valtarex.dsview.server.util.DSViewI18n;
import com.valtarex.dsview.server.util.nmm.logging.DebugHelper;
import com.valtarex.dsview.server.util.nmm.logging.XmlSyntaxHelper;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This class represents a section of a form. A section has a label and holds prompts and controls.
 * 
 */
public final class FormSection implements AggregateElement, MetaDataReferenceResolver
{
   private String labelKey;

   private List children;

   // The list of prompts that this section has:
   private List prompts;

   private Map controlsById;

   /**
    * Map, keyed by property name, of "child" descendants of this element. See {@link #getDescendant(String)}.
    */
   private Map propertyMap;

   private String ownerId;
   
   private static final String[] strings = { decodeStrings(toXorChars("")), //0
         decodeStrings(toXorChars("")), //1
         decodeStrings(toXorChars("")), //2
         decodeStrings(toXorChars("")), //3
         decodeStrings(toXorChars("")), //4
         decodeStrings(toXorChars("")), //5
         decodeStrings(toXorChars("")), //6
         decodeStrings(toXorChars("")), //7
         decodeStrings(toXorChars("")), //8
   };

   public FormSection(Element sectionNode, String ownerId) throws ExceptionConstructorFailed
   {
      this.ownerId = ownerId;
      // initialize all collections:
      initCollections();

      // parse the attributes in the section:
      parseAttributes(sectionNode);

      // parse the children:
      NodeList nodes = sectionNode.getChildNodes();
      for (int i = 0; nodes != null && i < nodes.getLength(); i++)
      {
         Node node = nodes.item(i);
         if (node instanceof Element)
         {
            String nodeName = node.getNodeName();

            if (nodeName.equals(strings[1]))
            {
               FormPrompt prompt = new FormPrompt((Element) node, this.ownerId);
               if (prompt != null)
               {
                  prompts.add(prompt);
                  children.add(prompt);
               }
            }
            else if (nodeName.equals(strings[0]))
            {
               ControlMetaData control = new ControlMetaData((Element) node, this.ownerId);
               if (control != null)
               {
                  controlsById.put(control.getId(), control);
                  children.add(control);
               }
            }
         }
      }
      mergeProperties();
   }

   /**
    * parse the XML element attributes
    * @throws ExceptionConstructorFailed if attribute content is invalid
    */
   private void parseAttributes(Element sectionNode) throws ExceptionConstructorFailed
   {
      labelKey = sectionNode.getAttribute(strings[3]);

      if (labelKey == null || labelKey.length() == 0)
      {
         String exceptionAttrValueStr = XmlSyntaxHelper.getInvalidAttributeValueMsg(sectionNode, strings[2]);
         DebugHelper.showErrorMsg(strings[4], exceptionAttrValueStr);
         throw new ExceptionConstructorFailed(exceptionAttrValueStr);
      }
   }

   /**
    * Creates collections required by this object.
    */
   private void initCollections()
   {
      controlsById = new HashMap();
      prompts = new ArrayList();
      children = new LinkedList();
      propertyMap = new HashMap();
   }

   /**
    * Returns a collection of this section's children.
    * 
    * @return a collection containing the children of this section, contained in the same order they have in the XML
    * element.
    */
   @Override
   public Collection getChildren()
   {
      return Collections.unmodifiableList(children);
   }

   @Override
   public Object getDescendant(String property)
   {
      return propertyMap.get(property);
   }

   @Override
   public boolean containsProperty(String property)
   {
      return propertyMap.containsKey(property);
   }

   @Override
   public Collection getPropertyNames()
   {
      return Collections.unmodifiableSet(propertyMap.keySet());
   }

   /**
    * Gets this element's kind.
    * 
    * @return Returns the element kind.
    */
   @Override
   public String getKind()
   {
      return strings[5];
   }
   
   /**
    * Returns the labelKey attribute for this section:
    * The label to display for this section, in the current locale.
    */
   public String getLabel()
   {
      return (String) DSViewI18n.getResourceBundle().getString(NmmHelper.getUniqueDataId(ownerId, labelKey));
   }

   /**
    * Populates the propertyMap, which contains named-properties by property name. Called immediately after the children of this
    * object are populated (map population must await all children). The map receives the property maps of all prompts of
    * this section.
    * 
    * @throws ExceptionConstructorFailed if a property name occurs more than once
    */
   private void mergeProperties() throws ExceptionConstructorFailed
   {
      // Put in properties from sub-prompts:
      for (Iterator itor = prompts.iterator(); itor.hasNext();)
      {
         FormPrompt subPrompt = (FormPrompt) itor.next();
         // Add the property map from this sub-prompt:
         for (Iterator pItor = subPrompt.getPropertyMap().entrySet().iterator(); pItor.hasNext();)
         {
            Map.Entry entry = (Map.Entry) pItor.next();

            // As we do this, insure that there are no duplicates
            // of property names:
            if (propertyMap.containsKey(entry.getKey()))
            {
               DebugHelper.showErrorMsg(strings[8], strings[6]);
               throw new ExceptionConstructorFailed(strings[7]);
            }
            propertyMap.put(entry.getKey(), entry.getValue());
         }
      }
   }
   
   protected Map getPropertyMap()
   {
      return propertyMap;
   }
   
   @Override
   public void resolveMetaDataReferences(NmmAddOn nmmAddOn) throws ExceptionConstructorFailed
   {
      MetaDataReferenceResolverHelper.resolveMetaDataReferences(nmmAddOn, this.getChildren());
   }

   private static char[] toXorChars(String str)
   {
      char[] chars = str.toCharArray();
      // Short inputs get their first character masked here already
      if (chars.length < 2)
      {
         chars[0] = (char) ((int) chars[0] ^ 0x03);
      }
      return chars;
   }

   private static String decodeStrings(char[] chars)
   {
      for (int i = 0, n = chars.length; i < n; i++)
      {
         int mask = 0x03;
         switch (i % 5)
         {
         case 0:
            mask = 0x48;
            break;
         case 1:
            mask = 0x15;
            break;
         case 2:
            mask = 0x73;
            break;
         case 3:
            mask = 0x7e;
            break;
         default:
            break;
         }
         chars[i] = (char) ((int) chars[i] ^ mask);
      }
      return new String(chars).intern();
   }

   public static final String TRACE_CONTEXT = decodeStrings(toXorChars(""));
}
