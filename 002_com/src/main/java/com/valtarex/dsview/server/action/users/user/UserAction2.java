package com.valtarex.dsview.server.action.users.user;

import com.valtarex.dsview.server.action.AbstractDSViewAction2;
import com.valtarex.dsview.server.action.DSViewConstants;
import com.valtarex.dsview.server.auth.RightsRule;
import com.valtarex.dsview.server.model.AuthServer;
import com.valtarex.dsview.server.model.User;
import com.valtarex.dsview.server.service.audit.AuditEvent;
import com.valtarex.dsview.server.service.audit.AuditLogService;
import com.valtarex.dsview.server.util.bean.NonNullBeanUtilsBean;
import com.opensymphony.xwork2.validator.annotations.EmailValidator;
import com.opensymphony.xwork2.validator.annotations.StringLengthFieldValidator;
import com.opensymphony.xwork2.validator.annotations.Validations;

import java.lang.reflect.InvocationTargetException;
import java.sql.SQLException;
import java.util.Set;

import org.apache.commons.validator.GenericValidator;
import org.apache.struts2.convention.annotation.Action;
import org.apache.struts2.convention.annotation.InterceptorRef;
import org.apache.struts2.convention.annotation.Namespace;
import org.apache.struts2.convention.annotation.ParentPackage;
import org.apache.struts2.convention.annotation.Result;

/**
 * action class for struts.
 */
@Namespace("/protected/users/user")
@ParentPackage("dsview-struts2")
public class UserAction2 extends AbstractDSViewAction2<UserBean> {
    
    private UserBean userForm = new UserBean();

    private static final String[] encodedStrings = {
        decodeString(decodeChars("")), decodeString(decodeChars("")),
        decodeString(decodeChars("")), decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")), decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")), decodeString(decodeChars("")),
        decodeString(decodeChars("")), decodeString(decodeChars("")),
        decodeString(decodeChars("")), decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")), decodeString(decodeChars("")),
        decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
        decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars(""))
    };
    
    @Override
    public RightsRule getReadRightsRule() {
        return new RightsRule(encodedStrings[5]);
    }

    @Override
    public RightsRule getWriteRightsRule() {
        return new RightsRule(encodedStrings[21]);
    }

    @Override
    public boolean needInitWhenPost() {
        return true;
    }

    @Override
    public void init(boolean copyRequest) {
        try {
            User user = User.find(userForm.getOid());

            if (user == null || user.isVirtual()) {
                addFieldError(DSViewConstants.GLOBAL_ERROR.name(), getText(encodedStrings[28]));
                markInError();
            } else {
                if (user.getActiveDomainId() != User.getThreadUser().getActiveDomainId()) {
                    markUnauthorized();
                    return;
                }

                // save the 'in use' user in session
                request.getSession().setAttribute(encodedStrings[26], user);
                
                if (copyRequest) {
                    // copy the posted non-null property values onto the user
                    Set set = request.getParameterMap().keySet();
                    if (userForm.getPreemptionLevel()<1) {
                    	if(user.getPreemptionLevel() < 1) {
                    		user.setPreemptionLevel(1); //default value
                    	}
                    }
                    NonNullBeanUtilsBean.copyNonNullProperties(userForm, user, set);
                    
                    AuthServer as = user.getAuthServer();
                    if(as != null) {
                        userForm.setAuthType(as.getType());
                    }
                    if (userForm.getName() == null) {
                        userForm.setName(user.getName());
                    }

                } 
            }                
        } catch(SQLException | InvocationTargetException | IllegalAccessException e) {
            addFieldError(DSViewConstants.GLOBAL_ERROR.name(), getText(encodedStrings[27]));
            markInError();
        }
    }
    
    @Override
    public String startAction() {
        try {
            // get user from session
            User user = (User) request.getSession().getAttribute(encodedStrings[22]);

            if (userForm.getName() != null && userForm.getName().length() > 0) {
                // delete matching users with this name in the active domain
                User.deleteAll(encodedStrings[25], new Object[] {User.getThreadUser().getActiveDomain(), userForm.getName(), Boolean.TRUE});
            }
            NonNullBeanUtilsBean.copyNonNullProperties(user, userForm);
            user.save();
            String username = User.getThreadUser().getName();
            AuditLogService.log(User.getThreadUser().getActiveDomain(), AuditEvent.EVENT_USER_MODIFIED, username, new String[] { user.getName() });
        } catch (SQLException | InvocationTargetException | IllegalAccessException e) {
            addFieldError(DSViewConstants.GLOBAL_ERROR.name(), getText(encodedStrings[24]));
            markInError();
        }
        return encodedStrings[23];
    }
    
    /**
     * action method.
     * @return Action String
     * @throws Exception on action errors
     */
    @Action(
            value ="name", 
            results = { @Result(name="input", 
                                location = "/protected/users/user/name2.jsp"),
                        @Result(location = "/protected/users/user/name2.jsp")},
            interceptorRefs = {
                @InterceptorRef(
                        value = "defaultStack", 
                        params = {"validation.validateAnnotatedMethodOnly", 
                                  "true"})})
    @Validations( stringLengthFields={
    	       @StringLengthFieldValidator(fieldName="fullName",  key="errors.maxlength", 
    	    		                  messageParams={"getText('users.accounts.name.label.fullname')", "maxLength"}, maxLength="64")
    	   })
    public String name() throws Exception {
        return super.execute();
    }
    
    
    /**
     * custom validator method.
     */
    public void validateName() {
        if (request.getMethod().equals(encodedStrings[11])) {
            if(GenericValidator.isBlankOrNull(userForm.getName())) {                
                addFieldError(encodedStrings[13],
                        getText(encodedStrings[20], encodedStrings[16], getText(encodedStrings[14])));
            }
            // authentication type 4 allows a shorter name
            if(userForm.getAuthType() == 4) {
                if(userForm.getName().length() > 253) {
                    addFieldError(encodedStrings[18],
                            getText(encodedStrings[9], encodedStrings[10],
                                    new String[] {getText(encodedStrings[7]), encodedStrings[15]}));
                }

            }else if(userForm.getName().length() > 256) {
                addFieldError(encodedStrings[6],
                        getText(encodedStrings[12], encodedStrings[8],
                                new String[] {getText(encodedStrings[17]), encodedStrings[19]}));

            }                
        }
    }        

    /**
     * action method.
     * @return Action String
     * @throws Exception on action errors
     */
	@Action(
    		value = "preemption", 
    		results = {
    				@Result(name = "input", 
    					location = "/protected/users/user/preemption2.jsp"),
    				@Result(location = "/protected/users/user/preemption2.jsp")
                },
                interceptorRefs = {
                   	@InterceptorRef(value = "defaultStack", 
                   			params = {"validation.validateAnnotatedMethodOnly", "true"})
    	})
    public String preemption() throws Exception {
        return super.execute();
    }    
    
    /**
     * custom validator method.
     */
    public void validatePreemption() {
        if (request.getMethod().equals(encodedStrings[3])) {
        	int preemptvalue = userForm.getPreemptionLevel(); 
        	if (preemptvalue < 1 || preemptvalue > 4) {
        		addFieldError(encodedStrings[0], getText(encodedStrings[1], encodedStrings[4],
        				new String[] {getText(encodedStrings[2])}));
        	}
        } 
    }        
    
    
    /**
     * action method.
     * @return Action String
     * @throws Exception on action errors
     */
    @Action(
    		value = "addresses", 
    		results = {
    				@Result(name = "input", 
    					location = "/protected/users/user/addresses2.jsp"),
                    @Result(location = "/protected/users/user/addresses2.jsp")
                },
                interceptorRefs = {
                    @InterceptorRef(value = "defaultStack", 
                    params = {"validation.validateAnnotatedMethodOnly", "true"})
    })
    @Validations( stringLengthFields={
		       @StringLengthFieldValidator(fieldName="homeAddress",  key="errors.maxlength", 
		    		                  messageParams={"getText('users.accounts.addresses.label.home')", "maxLength"}, maxLength="256"),
		       @StringLengthFieldValidator(fieldName="businessAddress", key="errors.maxlength", 
		                     messageParams={"getText('users.accounts.addresses.label.business')", "maxLength"}, maxLength="256")
		   })
    public String addresses() throws Exception {
        return super.execute();
    }
    
    /**
     * action method.
     * @return Action String
     * @throws Exception on action errors
     */
    @Action(value = "emailaddresses", results = {
                @Result(location = "/protected/users/user/emailaddresses2.jsp"),
                @Result(name = "input", location = "/protected/users/user/emailaddresses2.jsp")
            },
            interceptorRefs = {
                @InterceptorRef(value = "defaultStack",
                                params = { "validation.validateAnnotatedMethodOnly", "true" }) })

    @Validations(emails = { 
        @EmailValidator(fieldName = "email0", key = "errors.email", messageParams = "getText('users.accounts.emailaddresses.label.email0')"),
        @EmailValidator(fieldName = "email1", key = "errors.email", messageParams = "getText('users.accounts.emailaddresses.label.email1')"),
        @EmailValidator(fieldName = "email2", key = "errors.email", messageParams = "getText('users.accounts.emailaddresses.label.email2')"),
        @EmailValidator(fieldName = "email3", key = "errors.email", messageParams = "getText('users.accounts.emailaddresses.label.email3')"),
        @EmailValidator(fieldName = "email4", key = "errors.email", messageParams = "getText('users.accounts.emailaddresses.label.email4')"),
        @EmailValidator(fieldName = "email5", key = "errors.email", messageParams = "getText('users.accounts.emailaddresses.label.email5')")
    }, stringLengthFields = {
        @StringLengthFieldValidator(fieldName = "email0", key = "errors.maxlength",
                    messageParams = { "getText('users.accounts.emailaddresses.label.email0')", "maxLength" }, maxLength = "64"),
        @StringLengthFieldValidator(fieldName = "email1", key = "errors.maxlength",
                    messageParams = { "getText('users.accounts.emailaddresses.label.email1')", "maxLength" }, maxLength = "64"),
        @StringLengthFieldValidator(fieldName = "email2", key = "errors.maxlength",
                    messageParams = { "getText('users.accounts.emailaddresses.label.email2')", "maxLength" }, maxLength = "64"),
        @StringLengthFieldValidator(fieldName = "email3", key = "errors.maxlength",
                    messageParams = { "getText('users.accounts.emailaddresses.label.email3')", "maxLength" }, maxLength = "64"),
        @StringLengthFieldValidator(fieldName = "email4", key = "errors.maxlength",
                    messageParams = { "getText('users.accounts.emailaddresses.label.email4')", "maxLength" }, maxLength = "64"),
        @StringLengthFieldValidator(fieldName = "email5", key = "errors.maxlength",
                    messageParams = { "getText('users.accounts.emailaddresses.label.email5')", "maxLength" }, maxLength = "64") })
    public String emailAddresses() throws Exception {
        return super.execute();
    }
        
    /**
     * action method.
     * @return Action String
     * @throws Exception on action errors
     */
    @Action(value = "telephones", results = {
                @Result(location = "/protected/users/user/telephones2.jsp"),
                @Result(name = "input", location = "/protected/users/user/telephones2.jsp")
            },
            interceptorRefs = {
                @InterceptorRef(value = "defaultStack",
                                params = { "validation.validateAnnotatedMethodOnly", "true" })})
   @Validations( stringLengthFields={
           @StringLengthFieldValidator(fieldName="homePhone", key="errors.maxlength",
                    messageParams={"getText('users.accounts.telephones.label.home')", "maxLength"}, maxLength="64"),
           @StringLengthFieldValidator(fieldName="businessPhone", key="errors.maxlength",
                    messageParams={"getText('users.accounts.telephones.label.business')", "maxLength"}, maxLength="64"),
           @StringLengthFieldValidator(fieldName="mobilePhone", key="errors.maxlength",
                    messageParams={"getText('users.accounts.telephones.label.mobile')", "maxLength"}, maxLength="64"),
           @StringLengthFieldValidator(fieldName="mobileBusinessPhone", key="errors.maxlength",
                    messageParams={"getText('users.accounts.telephones.label.busmobile')", "maxLength"}, maxLength="64"),
           @StringLengthFieldValidator(fieldName="businessPager", key="errors.maxlength",
                    messageParams={"getText('users.accounts.telephones.label.pager')", "maxLength"}, maxLength="64")
       })
    public String telephones() throws Exception {
        return super.execute();
    }
    
    /**
     * action method.
     * @return Action String
     * @throws Exception on action errors
     */
    @Action(value = "notes", results = { 
            @Result(name = "input", location = "/protected/users/user/notes2.jsp"), 
            @Result(location = "/protected/users/user/notes2.jsp")
            }) 
   @Validations( stringLengthFields={
       @StringLengthFieldValidator(fieldName="notes", key="errors.maxlength",
                messageParams={"getText('users.accounts.notes.header')", "maxLength"}, maxLength="512")
    })
    public String notes() throws Exception {
        return super.execute();
    }
    
    /**
     * action method.
     * @return Action String
     * @throws Exception on action errors
     */
    @Action(value = "custom", results = { 
            @Result(name = "input", location = "/protected/users/user/custom2.jsp"), 
            @Result(location = "/protected/users/user/custom2.jsp")
            }) 
   @Validations( stringLengthFields={
       @StringLengthFieldValidator(fieldName="custom1", key="errors.maxlength",
                messageParams={"getText('users.accounts.customfields.label.cf2')", "maxLength"}, maxLength="64"),
       @StringLengthFieldValidator(fieldName="custom2", key="errors.maxlength",
                messageParams={"getText('users.accounts.customfields.label.cf3')", "maxLength"}, maxLength="64"),
       @StringLengthFieldValidator(fieldName="custom3", key="errors.maxlength",
                messageParams={"getText('users.accounts.customfields.label.cf4')", "maxLength"}, maxLength="64"),
       @StringLengthFieldValidator(fieldName="custom4", key="errors.maxlength",
                messageParams={"getText('users.accounts.customfields.label.cf5')", "maxLength"}, maxLength="64"),
       @StringLengthFieldValidator(fieldName="custom5", key="errors.maxlength",
                messageParams={"getText('users.accounts.customfields.label.cf6')", "maxLength"}, maxLength="64"),
       @StringLengthFieldValidator(fieldName="custom0", key="errors.maxlength",
                messageParams={"getText('users.accounts.customfields.label.cf1')", "maxLength"}, maxLength="64")
    })
    public String custom() throws Exception {
        return super.execute();
    }
    
    
    
    @Override
    public UserBean getModel() {
        return userForm;
    }
    
    private static char[] decodeChars(String str) {
        char[] chArray = str.toCharArray();
        return chArray.length < 2 ? adjust(chArray) : chArray;
    }

    private static char[] adjust(char[] charArray) {
        charArray[0] = (char)(charArray[0] ^ 0x47);
        return charArray;
    }
    private static String decodeString(char[] chars) {
        int len = chars.length;
    
        char[] result = chars;
        int index = 0;
        for (; len > index; index++) {
            result[index] = (char)(result[index] ^ (index % 5 == 0 ? '!' : (index % 5 == 1 ? 'z' : (
                    index % 5 == 2 ? '\u0019' : (index % 5 ==
                    3 ? '\u000F' : 'G')))));
        }
    
        return new String(result).intern();
    }
}
