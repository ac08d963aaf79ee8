/*
 * Carries the class name, jar name, arguments and title key for a WebStart launch. All four are
 * fixed at construction and read back through getters.
 */
package com.valtarex.dsview.external.nmmapi.redirection;

/**
 * Redirection for launching a tool through WebStart.
 *
 */
public class AvctWebStartRedirection extends AvctRedirection
{
	private String className = null;
        private String jarName = null;
        private String arguments = null;
        private String titleKey = null;
        
        /**
         * Stores each value as given, so nulls pass through unchanged, unlike the generic
         * redirection, which turns nulls into empty strings.
         */
        public AvctWebStartRedirection(String className, String jarName, String arguments, String titleKey)
        {
            super();
            // Replaces the base default of -1, and getType reports this value.
            m_nToolType = 19;
            this.className = className;
            this.jarName = jarName;
            this.arguments = arguments;
            this.titleKey = titleKey;
        }
    
        public String getClassName()
        {
            return className;
        }
        
        public String getJarName()
        {
          return jarName;
        }
      
        public String getArguments()
        {
          return arguments;
        }
        
        public String getTitleKey()
        {
          return titleKey;
        }
}
