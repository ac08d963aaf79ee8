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
 * Describes a prompt of a form, built from an XML element.
 */
public class FormPrompt implements AggregateElement, MetaDataReferenceResolver
{
   private static final String[] strings = { decodeStrings(toXorChars("")), //0
         decodeStrings(toXorChars("")), //1
         decodeStrings(toXorChars("")), //2
         decodeStrings(toXorChars("")), //3
         decodeStrings(toXorChars("")), //4
         decodeStrings(toXorChars("")), //5
         decodeStrings(toXorChars("")), //6
         decodeStrings(toXorChars("")), //7
         decodeStrings(toXorChars("")), //8
         decodeStrings(toXorChars("")), //9
         decodeStrings(toXorChars("")), //10
         decodeStrings(toXorChars("")), //11
         decodeStrings(toXorChars("")), //12
         decodeStrings(toXorChars("")), //13
         decodeStrings(toXorChars("")), //14
         decodeStrings(toXorChars("")), //15
         decodeStrings(toXorChars("")), //16
         decodeStrings(toXorChars("")), //17
         decodeStrings(toXorChars("")), //18
         decodeStrings(toXorChars("")), //19
         decodeStrings(toXorChars("")), //20
         decodeStrings(toXorChars("")), //21
         decodeStrings(toXorChars("")), //22
         decodeStrings(toXorChars("")) //23
   };

   public static final String RADIO_BOX = decodeStrings(toXorChars(""));
   public static final String TRACE_CONTEXT = decodeStrings(toXorChars(""));

   private String classification;
   private String labelKey;
   private String value;
   private String property;
   private String min;
   private String max;

   private int position = -1;
   private List children;
   private List references; // Reference values collected from child elements.

   private Map controlsById;
   private String ownerId;

   // The "children" that are prompts:
   private List prompts;
   
   /**
    * Map, keyed by property name, of "child" descendants of this element. See {@link #getDescendant(String)}.
    * This map is filled from the sub-prompts and this prompt's own property.
    */
   private Map propertyMap;

   /**
    * Construct a Prompt object for the specified XML element.
    */
   public FormPrompt(Element promptNode, String owner) throws ExceptionConstructorFailed
   {
      this.ownerId = owner;
      initCollections();
      parseChildren(promptNode);
   }

   private void initCollections()
   {
      children = new LinkedList();
      references = new LinkedList();
      controlsById = new HashMap();
      propertyMap = new HashMap();
      prompts = new ArrayList();
   }

   /**
    * Parses the attributes and the children nodes from the specified XML element and creates the appropriate objects based
    * on the node kind. Children are stored in the list.
    */
   private void parseChildren(Element promptNode) throws ExceptionConstructorFailed
   {
      String nodeName;
      String promptProperty;

      parseAttributes(promptNode);

      int nextPromptPosInForm = 0;

      NodeList nodes = promptNode.getChildNodes();
      for (int i = 0; nodes != null && i < nodes.getLength(); i++)
      {
         Node node = nodes.item(i);
         if (node instanceof Element)
         {
            nodeName = node.getNodeName();

            if (nodeName.equals(strings[2]))
            {
               FormPrompt subPrompt = new FormPrompt((Element) node, ownerId);
               if (subPrompt != null)
               {
               	promptProperty = getProperty();
               	if(promptProperty != null)
               	{
	               	// sub-prompts of a prompt with this special property
	               	// are numbered by their position in the form
	               	if(promptProperty.equals(strings[3]))
	               	{
	               		subPrompt.setPosition(nextPromptPosInForm);
	               		nextPromptPosInForm++;
	               	}
               	}
               	children.add(subPrompt);
                  prompts.add(subPrompt);
               }
            }
            else if (nodeName.equals(strings[7]))
            {
               ControlMetaData control = new ControlMetaData((Element) node, ownerId);
               if (control != null)
               {
                  if (controlsById.containsKey(control.getId()))
                  {
                     DebugHelper.showErrorMsg(strings[8], strings[5]);

                     throw new ExceptionConstructorFailed(strings[4]);
                  }
                  children.add(control);
                  controlsById.put(control.getId(), control);
               }
            }
            else if (nodeName.equals(strings[1]))
            {
               String referenceId = ((Element) node).getAttribute(strings[6]);
               if (referenceId != null)
               {
                  references.add(referenceId);
               }
            }
            else
            {
               String exceptionElementStr = XmlSyntaxHelper.getUnrecognizedTagMsg(nodeName);
               DebugHelper.showErrorMsg(strings[9], exceptionElementStr);
               throw new ExceptionConstructorFailed(exceptionElementStr);
            }
         }
      }
      mergeProperties();
   }

   /**
    * Parses attribute values from the given XML element and stores them in the object properties.
    * 
    */
   private void parseAttributes(Element promptNode) throws ExceptionConstructorFailed
   {
      property = promptNode.getAttribute(strings[10]);
      value = promptNode.getAttribute(strings[13]);

      classification = promptNode.getAttribute(strings[16]);

      if (classification == null || classification.length() == 0)
      {
         String exceptionAttrValueStr = XmlSyntaxHelper.getInvalidAttributeValueMsg(promptNode, strings[17]);
         DebugHelper.showErrorMsg(strings[12], exceptionAttrValueStr);
         throw new ExceptionConstructorFailed(exceptionAttrValueStr);
      }

      labelKey = promptNode.getAttribute(strings[14]);
      
      min = promptNode.getAttribute(strings[11]);
      max = promptNode.getAttribute(strings[15]);
   }

   public String getProperty()
   {
      return property.length() == 0 ? null : property;
   }

   public String getValue()
   {
      return value.length() == 0 ? null : value;
   }

   public String getClassification()
   {
      return classification;
   }

   public String getLabel()
   {
      String result = null;
      if (labelKey != null && labelKey.length() > 0)
         result = DSViewI18n.getResourceBundle().getString(NmmHelper.getUniqueDataId(ownerId, labelKey));
      return result;
   }
   
   public String getMin()
   {
      return min.length() == 0 ? null : min;
   }
   
   public String getMax()
   {
      return max.length() == 0 ? null : max;
   }

   @Override
   public String getKind()
   {
      return strings[0];
   }

   @Override
   public boolean containsProperty(String property)
   {
      return propertyMap.containsKey(property);
   }

   /**
    * Returns an object that is a descendant of this one, registered under the given property name. This is either a
    * sub-prompt's descendant or, for this prompt's own property, this object.
    * 
    * @param property
    *           the name of the property to get the descendant object for.
    * @return the descendant object, or null if there is none for the property.
    */
   @Override
   public Object getDescendant(String property)
   {
      return propertyMap.get(property);
   }

   @Override
   public Collection getChildren()
   {
      return Collections.unmodifiableCollection(children);
   }

   /**
    * Returns a collection containing names of all properties "contained" within this object: its own property, if any,
    * and the property names belonging to contained sub-prompts.
    */
   @Override
   public Collection getPropertyNames()
   {
      return Collections.unmodifiableSet(propertyMap.keySet());
   }

   /**
    * Returns a string list of children property names, excluding this prompt's own property.
    * 
    */
   public String getChildrensNames()
   {
      Collection propertyNames = getPropertyNames();
      StringBuffer names = new StringBuffer();

      boolean firstOne = true;
      String currentProperty = (property == null) ? "" : property;
      String propertyName;

      Iterator properties = propertyNames.iterator();

      while (properties.hasNext())
      {
         propertyName = (String) properties.next();
         if ((propertyName != null) && !(propertyName.equals(currentProperty)))
         {
            if (!firstOne)
            {
               names.append(""); // This is the delimiter for property names
            }
            else
            {
               firstOne = false;
            }
            names.append(propertyName);
         }
      }
      return names.toString();
   }

   /**
    * Populates the propertyMap, which contains named-properties by property name. Called immediately after the children of this
    * object are populated (map population must await all children). The map receives the property maps of all sub-prompts
    * and this prompt's own property, mapped to this object.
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
               DebugHelper.showErrorMsg(strings[18], strings[19]);
               throw new ExceptionConstructorFailed(strings[20]);
            }
            propertyMap.put(entry.getKey(), entry.getValue());
         }
      }
      // Put in this prompt's own property, if it has one:
      if (getProperty() != null)
      {
         if (propertyMap.containsKey(getProperty()))
         {
            DebugHelper.showErrorMsg(strings[22], strings[23]);
            throw new ExceptionConstructorFailed(strings[21]);
         }
         propertyMap.put(getProperty(), this);
      }
   }

   protected Map getPropertyMap()
   {
      return propertyMap;
   }

   public int getPosition()
   {
      return position;
   }

   protected void setPosition(int position)
   {
      this.position = position;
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
         chars[0] = (char) ((int) chars[0] ^ 0x02);
      }
      return chars;
   }

   private static String decodeStrings(char[] chars)
   {
      for (int i = 0, n = chars.length; i < n; i++)
      {
         int mask = 0x02;
         switch (i % 5)
         {
         case 0:
            mask = 0x1e;
            break;
         case 1:
            mask = 0x55;
            break;
         case 2:
            mask = 0x3d;
            break;
         case 3:
            mask = 0x13;
            break;
         default:
            break;
         }
         chars[i] = (char) ((int) chars[i] ^ mask);
      }
      return new String(chars).intern();
   }
}
