/*
 * Runs the add-device step of an add-appliance wizard. It reads the discovered unit and its
 * options from the wizard form, then works inside one transaction. There it either adds the unit
 * with its connected devices or renames the unit already stored at the same address. Each caught
 * failure type becomes a form error plus a forward name, and once the transaction has begun the
 * finally block ends it on every path. After a success the resulting unit is put on the form, and
 * its NMMs decide between two forwards. Every error key, form field name and forward name is read
 * from the STRINGS table, which is filled once when the class loads.
 */
package com.valtarex.dsview.server.action.units.units.add;

import com.valtarex.dsview.common.TransactionManager;
import com.valtarex.dsview.server.action.WizardActionForm;
import com.valtarex.dsview.server.action.WizardPage;
import com.valtarex.dsview.server.action.units.units.UnitHelper;
import com.valtarex.dsview.server.action.units.units.UnitRecentlyAccessedHelper;
import com.valtarex.dsview.server.action.units.views.elementviews.UnitElementViewNode;
import com.valtarex.dsview.server.model.LicenseException;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.nmms.discover.DiscoveredUnit;
import com.valtarex.dsview.server.service.nmm.ConfigFileFeatureInterface;
import com.valtarex.dsview.server.service.nmm.Nmm;
import com.valtarex.dsview.server.service.nmm.NmmCommunicationException;
import com.valtarex.dsview.server.service.nmm.NmmOperationException;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.google.inject.Inject;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;

/**
 * Wizard page whose init does nothing, so all the work happens in action, which returns the name
 * of the forward to follow.
 */
public class NewAppAddDevicePage extends WizardPage implements AddApplianceWizardConstants
{
    /**
     * the transaction manager
     */
    @Inject
    protected static TransactionManager transaction;

    // encoded keys, form fields and forwards, decoded once when the class is loaded
    private static final String[] STRINGS = {
            decode(toKeyedChars("")), decode(toKeyedChars("")), decode(toKeyedChars("")), decode(toKeyedChars("")), decode(toKeyedChars("")), decode(toKeyedChars("")),
            decode(toKeyedChars("")), decode(toKeyedChars("")), decode(toKeyedChars("")), decode(toKeyedChars("")), decode(toKeyedChars("")), decode(toKeyedChars("")),
            decode(toKeyedChars("")), decode(toKeyedChars("")), decode(toKeyedChars("")), decode(toKeyedChars("")), decode(toKeyedChars("")), decode(toKeyedChars("")),
            decode(toKeyedChars("")), decode(toKeyedChars("")), decode(toKeyedChars("")), decode(toKeyedChars("")), decode(toKeyedChars("")), decode(toKeyedChars("")),
            decode(toKeyedChars("")), decode(toKeyedChars("")), decode(toKeyedChars("")), decode(toKeyedChars("")), decode(toKeyedChars("")), decode(toKeyedChars("")),
            decode(toKeyedChars("")), decode(toKeyedChars("")), decode(toKeyedChars("")), decode(toKeyedChars("")), decode(toKeyedChars("")), decode(toKeyedChars("")),
            decode(toKeyedChars("")), decode(toKeyedChars("")), decode(toKeyedChars("")), decode(toKeyedChars("")), decode(toKeyedChars("")), decode(toKeyedChars("")),
            decode(toKeyedChars("")), decode(toKeyedChars("")), decode(toKeyedChars("")), decode(toKeyedChars("")), decode(toKeyedChars("")), decode(toKeyedChars("")),
            decode(toKeyedChars("")), decode(toKeyedChars("")), decode(toKeyedChars("")), decode(toKeyedChars("")), decode(toKeyedChars("")), decode(toKeyedChars("")),
            decode(toKeyedChars("")), decode(toKeyedChars("")), decode(toKeyedChars("")), decode(toKeyedChars("")), decode(toKeyedChars("")), decode(toKeyedChars("")),
            decode(toKeyedChars("")), decode(toKeyedChars("")), decode(toKeyedChars("")), decode(toKeyedChars("")), decode(toKeyedChars("")), decode(toKeyedChars("")),
            decode(toKeyedChars("")), decode(toKeyedChars("")), decode(toKeyedChars("")), decode(toKeyedChars("")), decode(toKeyedChars("")), decode(toKeyedChars(""))};

    /**
     * Keeps every button the superclass allows except bit value 8; for example a superclass mask
     * of 15 becomes 7.
     */
    @Override
    public int getButtons(WizardActionForm form)
    {
        return super.getButtons(form) & (~ 8);
    }

    /**
     * Nothing is prepared before the page is shown; action reads everything it needs straight from
     * the form.
     */
    @Override
    public void init(HttpServletRequest request, WizardActionForm form, ActionErrors errors)
    {
    }

    @Override
    public String action(HttpServletRequest request, WizardActionForm form, ActionErrors errors)
    {
        // Stays null until one branch inside the transaction assigns it; every path that reaches
        // the code after the finally block has set it.
        Unit bean = null;
        Integer newflagValue = (Integer)form.get(STRINGS[2]);
        String name = (String)form.get(STRINGS[36]);
        String type = (String)form.get(STRINGS[16]);
        Trace.logInfo(STRINGS[18],STRINGS[8]);
        int index = 0;

        // The discovered unit is read before the null check further down, so the property read
        // below catches and ignores any exception, including one caused by a null unit.
        DiscoveredUnit neg = (DiscoveredUnit) form.get(STRINGS[57]);

        boolean flag=false;
        boolean deviceOption=false;
        boolean bridgingEnabled=false;
        // If the property read throws, this keeps its initial value for the test below.
        String avocentunit="";
        try {
        		avocentunit=neg.getProperty(STRINGS[70]);
        }catch(Exception e){
        	
        }
        // When the property is absent or differs from the expected value, flag is set and the
        // device option and bridging booleans are read from the form; otherwise all three stay
        // false. The casts require those form fields to hold Boolean values.
        if(avocentunit==null||!avocentunit.equals(STRINGS[31])) 
        { 
        	flag=true;
        	deviceOption = ((Boolean) form.get(STRINGS[22])).booleanValue();
        	bridgingEnabled = ((Boolean) form.get(STRINGS[40])).booleanValue();
        }
        
        
        Trace.logInfo(STRINGS[19],bridgingEnabled+"");

        
        // Defaults to 1024 unless the form supplies a group. The presence test and the parsed
        // value use different form fields, and the second must parse as an int, since a
        // NumberFormatException here is not caught.
        int connectionGroup = 1024;
        if(form.get(STRINGS[54]) != null){
        	connectionGroup = Integer.parseInt(form.get(STRINGS[61]).toString());
        	Trace.logInfo(STRINGS[23],connectionGroup+"");	
        }
        
        // Filled by addConnectedDevicesBySize, then passed to group inheritance and, when
        // non-empty, to the unit-added event log.
        ArrayList channelsAdded=new ArrayList();
        
        // Checked before the transaction begins, so this early return leaves no transaction to
        // end.
        if(neg==null)
        {
            errors.add(STRINGS[13], new ActionError(STRINGS[41]));
            return STRINGS[58];
        }

        List connTypesDoNotAddTds = UnitHelper.getConnTypesDoNotAddTds(form);
        try
        {
            // Every return inside the try or its catch blocks still runs the finally block that
            // ends the transaction.
            transaction.begin();
            String rescan = neg.getAddress();
            boolean newflag=false;
            // Only a form value of exactly 1 sets newflag; null or any other number leaves it
            // false.
            if((newflagValue!=null)&&(newflagValue.intValue()==1))
            {
                newflag=true;
            }
            // True when a unit with the discovered address is already in the database.
            boolean checkip=UnitHelper.checkDbForUnitByAddress(rescan, transaction);
            // Keeps the empty default if reading the group field throws.
            String grpname="";
            try
            {
                grpname=(String)form.get(STRINGS[28]);
            }
            catch(Exception e) {}

            // add the discovered unit unless its address is already known (and no rescan was requested)
            if((rescan.equals("")) || (checkip==false) || (grpname.compareTo(STRINGS[5])==0))
            {
                // A name clash is resolved by giving the discovered unit a generated name before
                // it is added. The existing unit is kept so that, with newflag set, the new bean
                // takes the original name back and is saved.
                Unit unit=Unit.find(transaction, STRINGS[38], new Object[]{neg.getName()});
                if(unit!=null)
                {
                    String newName=UnitHelper.generateNewName(neg.getName(), transaction);
                    neg.setProperty(STRINGS[59],newName);
                }
                // Connections of type 11 are dropped from the discovered unit, so none of them are
                // added.
                neg.removeConnectionsByType(11);
                UnitElementViewNode nodeDiscoveredPorts = (UnitElementViewNode) form.get(STRINGS[25]);
       		    ArrayList unitsDone=new ArrayList();
                // unitsDone is filled by this call and then handed with channelsAdded to group
                // inheritance under the wizard's name.
                bean=UnitHelper.addConnectedDevicesBySize(neg,null, transaction, channelsAdded, new HashSet(), connTypesDoNotAddTds, new HashMap(), flag, deviceOption, true, false, true, bridgingEnabled ,connectionGroup, nodeDiscoveredPorts,unitsDone,AddOnSupport.getOptionsForNmmName(form, neg.getType()));
                UnitHelper.applyGroupInheritance(channelsAdded, unitsDone, name, transaction);

        		 // The added unit is put in the session, and its oid, as a string, is marked as
        		 // recently accessed.
        		 request.getSession().setAttribute(STRINGS[56], bean);
        		 UnitRecentlyAccessedHelper.touchOid("" + bean.getOid());
                 if(!channelsAdded.isEmpty())
                 {
                	 UnitHelper.logUnitAddedEvent(channelsAdded);
                 }
               	 if(newflag && unit != null){
               	 	 bean.setName(unit.getName());
                     bean.save();
               	 }
            }
            else
            {
                 // With newflag, the stored unit at this address is renamed to the discovered
                 // name. The rename is refused when the lookup by name finds that same unit; for
                 // example, both lookups returning oid 7 gives areSame true and an error forward.
                 // Without newflag an error is returned at once.
                 if(newflag){
                    Unit replace=Unit.find(transaction, STRINGS[9], new Object[]{rescan});
                    Unit nameUnit=Unit.find(transaction, STRINGS[45], new Object[]{neg.getName()});
                    boolean areSame = false;
                    if(nameUnit != null && replace.getOid() == nameUnit.getOid()){
                    	areSame = true;
                    }
                    if(!areSame  ){
                    	replace.setName(neg.getName());
                    	replace.save();
                    	bean=replace;
                    }else{

                        errors.add( STRINGS[47],new ActionError(STRINGS[65]));
                        return STRINGS[42]; 
                    }
                }else{
                    errors.add( STRINGS[11],new ActionError(STRINGS[1]));
                    return STRINGS[14]; 
                }
            }
        } catch ( SQLException e )
        {
            // Only SQL failures mark the transaction for rollback; the other catch blocks end it
            // without that mark.
            transaction.setRollbackOnly();
            Trace.logError(STRINGS[4], STRINGS[12] + e);
            errors.add(STRINGS[39],  new ActionError(STRINGS[63]));
            return STRINGS[66];

        } catch(ExceptionRequestFailed ex)
        {
            Trace.logError(STRINGS[37],STRINGS[32] + ex.getMessage(),ex);
            // The error key depends on a case-insensitive match of this form field against one
            // fixed value.
            String addDehandler=(String)form.get(STRINGS[7]);
            
            if(STRINGS[33].equalsIgnoreCase(addDehandler))
            {
                 errors.add(STRINGS[64],  new ActionError(STRINGS[0]));
            }
            else{                  
                errors.add(STRINGS[10],new ActionError(STRINGS[46]));
                
            }
            
            return STRINGS[24];
            
        } catch(NmmCommunicationException e){
             Trace.logError(STRINGS[62],STRINGS[67] + e.getMessage(),e);
             errors.add(STRINGS[43], new ActionError(STRINGS[30]));
             return STRINGS[49];
        } catch (NmmOperationException e) {
            Trace.logError(STRINGS[60],STRINGS[20] + e.getMessage(),e);
            
            String portadd=(String)form.get(STRINGS[27]);
            String msgKey;
            // Same choice as above: a case-insensitive match on the form field picks between two
            // message keys.
            if(STRINGS[69].equalsIgnoreCase(portadd))
            {
                msgKey = STRINGS[6];
            }
            else
            {
                msgKey = STRINGS[50];
            }
            
            errors.add(STRINGS[3], new ActionError(msgKey));

            return STRINGS[68];
            
        } catch (LicenseException e)
        {
            Trace.logError(STRINGS[29],STRINGS[53] + e.getMessage(),e);
            String addDehandler=(String)form.get(STRINGS[44]);
            String msgKey;
            if(STRINGS[52].equalsIgnoreCase(addDehandler))
            {
                msgKey = STRINGS[15];
            }
            else
            {
                msgKey = STRINGS[48];
            }
            // A localized key carried by the exception overrides either key chosen above.
            if(e.hasLocalizedMessage())
            {
                msgKey = e.getMessageKey();
            }
            errors.add(STRINGS[51],  new ActionError(msgKey));
            
            return STRINGS[21];  
            
        } finally
        {
            transaction.end();
        }
        
        // Reached only after the add or rename branch succeeded, so bean is set here.
        form.set(STRINGS[17], bean);
        
        try{
            // The first NMM whose config-file feature interface supports the configuration
            // template tool for this unit selects the STRINGS[35] forward. No NMMs, no support, or
            // a logged NmmOperationException all fall through to STRINGS[26].
            Nmm nmms[] = bean.getNmms();
            if( nmms != null && nmms.length > 0 )
            {
                for( index = 0;index<nmms.length;index++)
                {
                   ConfigFileFeatureInterface ibox= (ConfigFileFeatureInterface)nmms[index].getFeatureInterface(STRINGS[71]); 
                   if(ibox!=null && ibox.isConfigurationTemplateToolSupport(bean)) 
                   {
                      return STRINGS[35];    
                   }    
               }
            }
        }catch(NmmOperationException e){

            Trace.logError(STRINGS[55], STRINGS[34], e);
        }
        return STRINGS[26];
    }

    /**
     * Returns the characters of s. Only when s is shorter than two characters is the first one
     * XORed with 0x37, so a one-character input is XORed twice: here and again in decode.
     */
    private static char[] toKeyedChars(String s)
    {
        char[] chars = s.toCharArray();
        if (chars.length < 2)
        {
            chars[0] ^= 0x37;
        }
        return chars;
    }

    /**
     * XORs each character in place with a key that cycles through 32, 83, 82, 45 and 55 by index
     * modulo 5; index 7, for example, gives 7 % 5 = 2 and key 82.
     */
    private static String decode(char[] chars)
    {
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 32;
                    break;
                case 1:
                    key = 83;
                    break;
                case 2:
                    key = 82;
                    break;
                case 3:
                    key = 45;
                    break;
                default:
                    key = 55;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // Interning returns the pooled instance, so equal decoded strings share one object.
        return new String(chars).intern();
    }
}
