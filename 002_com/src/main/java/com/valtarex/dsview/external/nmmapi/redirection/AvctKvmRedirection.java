package com.valtarex.dsview.external.nmmapi.redirection;

/**
 * Redirection to a KVM target.
 *
 */
public class AvctKvmRedirection extends AvctRedirection
{
	/**
	 * Setter for target oid member.
	 * Use this method if you want to target specific KVM for the application
	 * to redirect.
 	 *
	 * @param szTargetOid OID of target KVM to redirect.
	 */
        public void setTargetid(String szTargetOid) {
          m_szTargetOid = szTargetOid;
        }

	/**
	 * Return the oid of the target for the redirection.
	 *
	 * @return OID of target for the redirection.
	 */
        public String getTargetid() {
          return m_szTargetOid;
        }

        public AvctKvmRedirection() {
	    super();
            m_nToolType = 0;
        }
}
