package com.valtarex.dsview.server.amp.taglib;

import com.valtarex.dsview.server.amp.AmpValue;
import com.valtarex.dsview.server.nmms.data.EnumDataFieldInfo;
import com.valtarex.dsview.server.nmms.data.IntDataFieldInfo;
import com.valtarex.dsview.server.nmms.data.IpAddrDataFieldInfo;
import com.valtarex.dsview.server.nmms.data.StringDataFieldInfo;
import com.valtarex.dsview.server.service.nmm.DataFieldInfo;
import com.valtarex.dsview.server.taglib.control.SpinNumberControlTag;
import com.valtarex.dsview.server.util.DSViewI18n;
import com.valtarex.dsview.server.util.ELEvaluator;
import com.valtarex.dsview.server.util.ValueSortedSet;
import com.valtarex.dsview.server.util.bean.CachingBeanWrapper;
import com.valtarex.lib.debug.Trace;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Set;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

import org.apache.struts.action.DynaActionForm;

/** Renders an amp input appropriate to the field identified by <code>property</code>.
 *  The form bean is looked up in one of the scopes (a DynaActionForm is
 *  replaced by its map) and the field identified by the <i>property</i>
 *  attribute is extracted from it; this object must implement the AmpValue
 *  interface.</p>
 */
@SuppressWarnings("all")
public class AmpInputTag extends TagSupport	
{
	//
	// -- Tag attribute based members
        private String m_szType = "";
	private String m_szProperty;
        private String m_szOnChange = null;
        private String m_szDisabled;
        private String m_szChecked = "";
		
	/** Communicates what type of input widget to render.
	 *  
	 *  @return the requested widget type
	 */
	public String getType()
	{ return m_szType; }
	
	/** Communicates what type of input widget to render.
	 * 
	 *  @param szType
	 */
	public void setType(String szType)
	{ m_szType = szType; }
	
	/** Identifies a property path that can be evaluated to produce the
	 *  js 'onChange' event handler; The property path may have embedded
	 *  EL expressions and the result must identify a javascript script
	 *  that can evoked from the 'onChange' event.
	 *  
	 * @return
	 * @throws JspException
	 */
	public String getOnChange() throws JspException
	{ return ELEvaluator.evaluateString(m_szOnChange,pageContext); }
	
	
	/** Identifies a property path that can be evaluated to produce the
 	 *  js 'onChange' event handler; The property path may have embedded
 	 *  EL expressions and the result must identify a javascript script
 	 *  that can evoked from the 'onChange' event.
	 * 
	 * @param szOnChange
	 */
	public void setOnChange(String szOnChange)
	{ m_szOnChange = szOnChange; }
	
	
	public String getChecked() throws JspException
	{ return ELEvaluator.evaluateString(m_szChecked,pageContext); }
	
	
	public void setChecked(String szOnChange)
	{ m_szChecked = szOnChange; }
	
	public String getDisabled()
	{ return m_szDisabled; }
	
	
	public void setDisabled(String szDisabled)
	{ m_szDisabled = szDisabled; }
	
	/** Identifies what field to evaluate and render.  When no property was
	 * given, the property of the enclosing AmpFieldTag is used.</p>
	 * 
	 * @return	the field's located tag property
	 */
	public String getProperty() throws JspException
	{
            try {
	          if (m_szProperty != null)
		      return ELEvaluator.evaluateString(m_szProperty,pageContext);
	          AmpFieldTag field = (AmpFieldTag)findAncestorWithClass(this,AmpFieldTag.class);
	          if (field != null)
		      return field.getProperty();
	          else
                      throw new JspException(encodedStrings[0]);
              }
              catch (JspException e) {
                  throw e;
              }   
	}
	
	/** Specifies the field to be evaluated and rendered.
	 * 
	 * @param szProperty EL extended property path resulting in picking a 
	 *                   AmpValue bean out of the map (of scopes) 
	 */
	public void setProperty(String szProperty)
	{ m_szProperty = szProperty; }
	
        static private final DataFieldInfo DEFAULT_DATA_FIELD_INFO = new StringDataFieldInfo("",0,Integer.MAX_VALUE,true,true,16);
	
	public int doStartTag() throws JspException
	{
		DataFieldInfo info = DEFAULT_DATA_FIELD_INFO;
	
 		// Locate AmpValue for tag and extract keys, current value and it's
   		// properties (note that the form's bean may not have a property
		// with the name we're looking for it to have!)
		Object form = pageContext.findAttribute(encodedStrings[76]);
		if (form instanceof DynaActionForm)
		    form = ((DynaActionForm)form).getMap();
                AmpValue value = null; 
                if (form != null)
		    value = (AmpValue)new CachingBeanWrapper(
                                                 form,DSViewI18n.getCollator()).
                                                 get(getProperty());
                Object valueObject = null; 
                if (value != null) {
		    // Extract out the current value and the field's description; some
		    // address values are written out as blank
		    info = value.getInfo();
                    valueObject = value.getValue();
                    if (info instanceof IpAddrDataFieldInfo) { 
                        if ((valueObject == null) ||
                            (("" + valueObject).equals(encodedStrings[85])))
                           valueObject = ""; 
                    }
                }
                try {
                    // The input is disabled when the field isn't writeable or the disabled
		    // attribute (which may hold EL) evaluates to true
		    boolean isDisabled = !info.isWriteable() || ELEvaluator.evaluateBoolean(m_szDisabled,pageContext,false);
		
		    String name = info.getName();
		    String type = getType(); 

		    if (info instanceof EnumDataFieldInfo) {
		        Set values = ((EnumDataFieldInfo)info).getValues();  
			if (type.equalsIgnoreCase(encodedStrings[82])) {
		 	    if (values.size() == 2) {
				   // Two values; they are written as a pair when the tag's checked
			       	   // value is one of them
			       	   String checked = getChecked();
		               	   if (values.contains(checked))
					writeRadioPair(values,isDisabled,valueObject);
			       	   else {
		                       	Trace.logError(encodedStrings[79],encodedStrings[51] + checked);
					writeOptionList(values,true,name,isDisabled,valueObject);
			           }
			    } // if
			    else {
		                Trace.logError(encodedStrings[94],encodedStrings[53] + values.size());
				// Any other number of values is written as an option list
				writeOptionList(values,true,name,isDisabled,valueObject);
			    } // else            
			} // if
			else if (type.equalsIgnoreCase(encodedStrings[93])) {
			    // Anything greater than 6 values will be rendered as an option list.
			    if (values.size() <= 6)
				   writeCheckboxList(values,true,isDisabled,valueObject);
			    else {
				   Trace.logError(encodedStrings[91],encodedStrings[56] + values.size());
				   writeOptionList(values,true,name,isDisabled,valueObject);
			    }
			}
			else if (type.equalsIgnoreCase(encodedStrings[49])) { 
		           // A disabled field shows its localized value in a text input; an
			   // editable one falls back to the option list
			   if (isDisabled) { 
				  name.replaceAll(encodedStrings[80],"");
				  String key = encodedStrings[64] + getPropertyTail() + "" + valueObject; 
	          	          try {
                                    key = DSViewI18n.getResourceBundle().getString(key);
 				  }
				  catch (MissingResourceException e) {
                                    key = encodedStrings[81] + key + encodedStrings[57]; 
				  }
		                  writeTextInput(key.length(),true,key);  
			   } // if
			   else {
				  Trace.logError(encodedStrings[54],encodedStrings[61]);
				  writeOptionList(values,true,name,isDisabled,valueObject);
			   }
			} // else if
		        else if (type.equalsIgnoreCase(encodedStrings[92])) {
			    // Write the localized value as plain text
			    name.replaceAll(encodedStrings[58],"");
			    String key = encodedStrings[70] + getPropertyTail() + "" + valueObject; 
	          	    try {
                                 key = DSViewI18n.getResourceBundle().getString(key);
 		            }
			    catch (MissingResourceException e) {
                                  key = encodedStrings[48] + key + encodedStrings[66]; 
			    }
			    writeValue(key);
			} // else if
			else if (type.equalsIgnoreCase(encodedStrings[65]))
			    writeInputField(valueObject);
			else {
			    if (!type.equalsIgnoreCase(encodedStrings[68])) {  	// Unknown type field
			        if (!type.equals(""))
            		           Trace.logError(encodedStrings[62],encodedStrings[71] + type);
			    }
			    writeOptionList(values,true,name,isDisabled,valueObject);
			}
		    }
		    else if (info instanceof IntDataFieldInfo) { 
			int min = ((IntDataFieldInfo)info).getLowerBound();	// Range for control
			int max = ((IntDataFieldInfo)info).getUpperBound();
		
		        if (type.equalsIgnoreCase(encodedStrings[89])) {		
			     if (((max - min) + 1) == 2) {	// Exactly two values in the range
					String previous = getChecked();
					Set values = new HashSet();
					values.add( "" + min);
					values.add("" + max);
					if (values.contains(previous)) 
						writeRadioPair(values,isDisabled,valueObject);
					else {
		                    		Trace.logError(encodedStrings[47],encodedStrings[74] + previous);
						writeOptionList(values,true,name,isDisabled,valueObject);
					}
			     }
			     else {
				   Trace.logError(encodedStrings[73],encodedStrings[52] + ((max - min) + 1));
				   writeSpinControl(min,max,isDisabled);
			     } // else		
                        }    
                        else if (type.equalsIgnoreCase(encodedStrings[67])) {
			     // Up to 6 numbers of the range are written as a checkbox list; We're
			     // going to construct a Set of values and then write them out
			     if (((max - min) + 1)<= 6) { 
			           Set values = new HashSet();
			           for(int i = min; i <= max; i++) 	// Hydrate list of values
					values.add("" + i);
			           writeCheckboxList(values,false,isDisabled,valueObject);
			     }
			     else {
		                 Trace.logError(encodedStrings[50],encodedStrings[86] + ((max - min) + 1));
			         writeSpinControl(min,max,isDisabled);
			     } 
			}
			else if (type.equalsIgnoreCase(encodedStrings[46])) {
			    // Up to 100 numbers of the range are written as an option list; We're
			    // going to construct a Set of values and then write out the option list
			    if (((max - min) + 1)<= 100) { 
			        Set values = new HashSet();
			        for(int i = min; i <= max; i++) 	// Hydrate list of values
				   values.add("" + i);
			        writeOptionList(values,false,name,isDisabled,valueObject);
			    }
			    else {
		                Trace.logError(encodedStrings[95],encodedStrings[90] + ((max - min) + 1));
				writeSpinControl(min,max,isDisabled);
			    } 				
			}
			else if (type.equalsIgnoreCase(encodedStrings[72])) {
			    writeTextInput(32,isDisabled,valueObject);
			}
			else if (type.equalsIgnoreCase(encodedStrings[45])) {
			    // Write the value as plain text
			    writeValue(valueObject);
			}
			else if (type.equalsIgnoreCase(encodedStrings[83]))
			    writeInputField(valueObject);
			else {
			    if (!type.equalsIgnoreCase(encodedStrings[88])) {    // Unknown type field
			        if (!type.equals(""))
		       		    Trace.logError(encodedStrings[60],encodedStrings[78] + type);
		            }   
		 	    writeSpinControl(min,max,isDisabled);
			}
		    }
		    else if (info instanceof com.valtarex.dsview.server.nmms.data.StringDataFieldInfo) {
			if (type.equalsIgnoreCase(encodedStrings[55])) {
 			    // Write the value as plain text
			    writeValue(valueObject);
			}
			else {
		            if (!type.equalsIgnoreCase(encodedStrings[84])) { 	// Unknown type field
		                if (!type.equals(""))
			            Trace.logError(encodedStrings[77],encodedStrings[75] + type);
		            }
			
		            int upperBound = ((StringDataFieldInfo)info).getUpperBound(); 
        	            writeTextInput(upperBound,isDisabled,valueObject);
			}
		    }
		    else if (type.equalsIgnoreCase(encodedStrings[87])) {
			// Write the value as plain text
			writeValue(valueObject);
		    }
		    else if (type.equalsIgnoreCase(encodedStrings[44])) {
			writeInputField(valueObject);
		    } // else if       
		    else {
		        if (!type.equalsIgnoreCase(encodedStrings[63])) { 	// Unknown type field
		 	    if (!type.equals(""))
		       		Trace.logError(encodedStrings[59],encodedStrings[69] + type);
		        }
		        writeTextInput(32,isDisabled,valueObject);
		    }
	        } // try
                catch (IOException e) {
	            throw new JspException(e);
	        } 
        return SKIP_BODY;
    }	

    /**
      * Writes out a enumeration set of supported values to be presented to the user.
      * 
      * @param values			set of values to present to the user
      * @param useResourceBundle	should we look the value up in the resource bundle
      *                         or simply write out the value
      * @throws IOException	Unable to spit stream out to the browser
      * @throws JspException	Unable to read property from somewhere
      */
    private void writeOptionList(Set values,boolean useResourceBundle,String name,boolean disabled,Object currentValue) 
            throws IOException,JspException
    {    
        // Open the list and mark it disabled if we need it
        pageContext.getOut().print(encodedStrings[17]);
        try {
	        pageContext.getOut().print(encodedStrings[14] + getProperty() + encodedStrings[18]);
		    if (disabled)
            pageContext.getOut().print(encodedStrings[19]); 
	    }
	    catch (IOException e) {
		    throw e;
	    }
        String onChange = getOnChange();
        try {
            if (onChange != null)
                pageContext.getOut().print(encodedStrings[22] + onChange + encodedStrings[12]);
        }
        catch (IOException e) {
            throw e;
	    }
        pageContext.getOut().print("");
	    
	    // Format and sort the contents of the set
	    ValueSortedSet svalues = buildSortedOptions(values,useResourceBundle);
	    Iterator i = svalues.iterator(); 
	    while(i.hasNext()) {
		  Map.Entry entry = (Map.Entry)i.next();

		  // Generate the enumeration item
	          try {
		      pageContext.getOut().print(encodedStrings[20]);
                      pageContext.getOut().print(encodedStrings[21] + escapeHtml(entry.getKey()) + encodedStrings[15]);
		      if (currentValue != null) {
                            // The item matching the current value is marked as selected
                            if (entry.getKey().equals(currentValue.toString()))
	                        pageContext.getOut().print(encodedStrings[16]);
	              }
	          }
	          catch (IOException e) {
		      throw e;
	          }
			  
		  // Write out the item's string value
                  pageContext.getOut().print("");
	          try {
                      pageContext.getOut().print(escapeHtml(entry.getValue()));
	          }
	          catch (IOException e) {
		      throw e;
	          }
		  pageContext.getOut().print(encodedStrings[13]);  
	    } // while	

	    // Close out the list
	    pageContext.getOut().print(encodedStrings[23]);
    }  // writeOptionList

    /**
     * Writes out a two value set as a pair to be presented to the user.
     * 
     * @param values			set of the two values to present to the user
     * @param disabled		whether the pair is rendered disabled
     * @param currentValue	the field's current value
     * @throws IOException	Unable to spit stream out to the browser
     * @throws JspException Unable to read property from somewhere
     */
    private void writeRadioPair(Set values,boolean disabled,Object currentValue) 
            throws IOException,JspException
    {
	// Pick the value of the pair that isn't the tag's 'checked' attribute.
	List ovalues = new ArrayList(values);
	Object checked = ovalues.get(0);
	if (checked.equals(getChecked()))
            checked = ovalues.get(1);

	// Build the first item
	pageContext.getOut().print(encodedStrings[26]);
        pageContext.getOut().print(encodedStrings[35] + getProperty() +
                                   encodedStrings[24] + escapeHtml(getChecked()) + 
                                   encodedStrings[27] + escapeHtml(checked) + 
                                   encodedStrings[31]);
        String onChange = getOnChange();
        try {
            if (onChange != null)
                pageContext.getOut().print(onChange);
       	}    
        catch (IOException e) {
	        throw e;
	}
        pageContext.getOut().print(encodedStrings[25]);
        try {
            if (currentValue != null) {
                  if (currentValue.equals(getChecked()))
                        pageContext.getOut().print(encodedStrings[33]);
            }
	}
        catch (IOException e) {
	    throw e;
	}     
        if (disabled)
            pageContext.getOut().print(encodedStrings[29]); 
	pageContext.getOut().print(encodedStrings[28]); 

	// Build the second item
	pageContext.getOut().print(encodedStrings[38]);

	pageContext.getOut().print(encodedStrings[36] + getProperty() + encodedStrings[34]);
	pageContext.getOut().print(encodedStrings[32] + escapeHtml(currentValue) +  encodedStrings[30]);

	pageContext.getOut().print(encodedStrings[37]); 
    } // writeRadioPair()
	

   /**
     * Writes out a set of values as being checkbox
     * 
     * @param values			set of values to present to the user
     * @param useResourceBundle 	should we look the value up in the resource bundle
     *                          	or simply write out the value
     * @throws IOException	Unable to spit stream out to the browser
     * @throws JspException Unable to read property from somewhere
     */
    private void writeCheckboxList(Set values,boolean useResourceBundle,boolean disabled,Object currentValue) 
            throws IOException,JspException
    {
	ValueSortedSet cboxSet = buildSortedOptions(values,useResourceBundle);
	Iterator i = cboxSet.iterator();
	while(i.hasNext()) {
	      Map.Entry entry = (Map.Entry)i.next();
        
	      // Generate the item including the value that returns back to the server
	      try {
                  pageContext.getOut().print(encodedStrings[8]);
                  pageContext.getOut().print(encodedStrings[3] + getProperty() + encodedStrings[6]);
		  if (disabled)
                  pageContext.getOut().print(encodedStrings[1]);
	      }
	      catch (IOException e) {
		  throw e;
	      }
              pageContext.getOut().print(encodedStrings[4] + escapeHtml(entry.getKey()) + encodedStrings[9]); 
	      String onChange = getOnChange();
              try {
                  if (onChange != null)
                      pageContext.getOut().print(encodedStrings[11] + onChange + encodedStrings[5]);
                } 
                catch (IOException e) {
                    throw e;
		}
	
	      // Based on whether there's a matching value, embed a checked operation 
	      // in the selected item;
	      try {
		   if ((entry.getKey().equals(currentValue + "")))
			   pageContext.getOut().print(encodedStrings[7]);
	      }
	      catch (IOException e) {
	           throw e;
              }  
			  
	      // Write out the item's string value
              pageContext.getOut().print(encodedStrings[2]);
              pageContext.getOut().print(escapeHtml(entry.getValue()) + encodedStrings[10]);
	} // while
    }  // writeCheckboxList


    /**
     * Writes out a text input for the current value
     * 
     * @param size			suggested size (picks the display control's width)
     * @throws IOException	Unable to spit stream out to the browser
     * @throws JspException Unable to read property from somewhere
     */
    private void writeTextInput(int size,boolean disabled,Object currentValue) 
	    throws IOException,JspException
    {
        pageContext.getOut().print(encodedStrings[103]);
        pageContext.getOut().print(encodedStrings[104] + getProperty() + encodedStrings[96]);
        if (currentValue == null)
            currentValue = "";
        try {	
            pageContext.getOut().print(encodedStrings[102] + escapeHtml(currentValue));
            if (size <= 64)
                pageContext.getOut().print(encodedStrings[105]);
            else
                pageContext.getOut().print(encodedStrings[97]);
        }    
        catch (IOException e) {
            throw e;
	}
        String onChange = getOnChange();
        try {
            if (onChange != null)
                pageContext.getOut().print(encodedStrings[101] + onChange + encodedStrings[99]);
        }    
        catch (IOException e) {
            throw e;
        }    
        try {
            if (disabled)
                pageContext.getOut().print(encodedStrings[98]);
        }
        catch (IOException e) {
            throw e;
	} 
        pageContext.getOut().print(encodedStrings[100]);
    }  // writeTextInput
			
    
    /**
     * Writes out an input field holding the current value
     * 
     * @param currentValue	the value to write out; null is written as blank
     * @throws IOException	Unable to spit stream out to the browser
     * @throws JspException Unable to read property from somewhere
     */
    private void writeInputField(Object currentValue) 
            throws IOException,JspException
    {
	// Do not write out any value if the value is null.
        pageContext.getOut().print(encodedStrings[42]);
        pageContext.getOut().print(encodedStrings[40] + getProperty() + encodedStrings[41]);
        if (currentValue == null)
            currentValue = "";
        pageContext.getOut().print(encodedStrings[39] + escapeHtml(currentValue));
        pageContext.getOut().print(encodedStrings[43]);
    } // writeInputField
	
    /**
     * Writes out a readonly value as part of the user's content/property
     * 
     * @param currentValue	the value to write out; null is written as blank
     * @throws IOException	Unable to spit stream out to the browser
     */
    private void writeValue(Object currentValue) 
            throws IOException
    {
        if (currentValue == null)
            currentValue = "";
        pageContext.getOut().print(escapeHtml(currentValue));
    } // writeValue	

    private static String escapeHtml(Object value)
    {
        String s = String.valueOf(value);
        StringBuffer sb = new StringBuffer(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }
	
	// 
	// -- Builds 'spinner' control tag based on range enumerated parameters
	//
    private void writeSpinControl(int min,int max,boolean disabled) 
            throws IOException,JspException
    {
	SpinNumberControlTag spinTag = null;
	
	// Create the control within the body of our tag
	spinTag = new SpinNumberControlTag();	
	spinTag.setParent(this);
	spinTag.setPageContext(pageContext);
	spinTag.setMax("" + max);   
	spinTag.setMin("" +  min);
	spinTag.setProperty(getProperty() + encodedStrings[109]);
	spinTag.setDisabled("" + disabled);
	spinTag.doStartTag();
	spinTag.doEndTag();
    }  // writeSpinControl
	
    private String getPropertyTail() throws JspException
    {
    	// Keep only the part after the last '.' of the property
        String szProperty = getProperty();  
        int pos = szProperty.lastIndexOf('.');
  	if (pos != -1)
	    szProperty = szProperty.substring(pos + 1);
	return szProperty; 
    } // getPropertyTail()
 
    private ValueSortedSet buildSortedOptions(Set values,boolean useResourceBundle) throws JspException
    {
	// Format and sort the contents of the set		
        ResourceBundle bundle = DSViewI18n.getResourceBundle();
	String propertyTail = getPropertyTail();
	// We'll use numbers where we can so that we can get proper sorting; once a
	// value doesn't convert, the map is rebuilt with the plain strings.
	boolean numeric = true;
	while (true) {
	    Map optionsMap = new HashMap();
	    boolean rebuild = false;
	    for(Iterator i = values.iterator(); i.hasNext(); ) {
	            String key = (String)i.next();
                    String mapValue = key; 
                    if (useResourceBundle) {
                        mapValue = encodedStrings[108] + propertyTail + "" + key;
                        try {
                            mapValue = bundle.getString(mapValue);  
		        } catch (MissingResourceException mre) {
                            mapValue = encodedStrings[107] + mapValue + encodedStrings[106];
		        } // catch
                    } // if

		    if (numeric) {
		        try {
                            optionsMap.put(key,new Integer(mapValue));
                            continue;
		        } catch (NumberFormatException en) {
                            numeric = false;
                            rebuild = true;
                            break;
		        } 
		    }
		    optionsMap.put(key,mapValue);	
	    } // for
	    if (!rebuild)
	        return new ValueSortedSet(DSViewI18n.getLocale(),optionsMap);
	}
    }  
    
    private static char[] toXorChars(String s)
    { 
        char[] chars = s.toCharArray();
        if(chars.length < 2) 
      	     chars[0] = (char) ((chars[0]) ^ 25);
        return  chars;
    }
    	
    private static String decodeString(char[] s) 
    {
        for (int i = 0, max = s.length; i < max; ++i){
    	     s[i]= (char)((s[i]) ^ getXorMask(i % 5));
        }
        return (new String(s)).intern();
    }
   
    private static int getXorMask(int i)
    {
    	 int mask = 25;
       	 switch (i) {
    	    case 0: mask = 47;break;
            case 1: mask = 125;break;
            case 2: mask = 122;break;
            case 3: mask = 48;break;
         }
         return mask;
    }
   
    private static final String[] encodedStrings = {
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        };     
	
}
