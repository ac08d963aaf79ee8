/*
 * Holds one sub-domain's name and its assigned license count as display strings.
 * AllocatedLicensesAction.buildSummaries creates one of these for each listed sub-domain, and both
 * fields start as empty strings rather than null.
 */
package com.valtarex.dsview.server.action.system.licenses;

public class AllocatedLicensesAction$AllocatedSummary {
    private String name;
    private String licenses;

final AllocatedLicensesAction owner;

    public AllocatedLicensesAction$AllocatedSummary(AllocatedLicensesAction action) {
		super();
		owner = action;
        name = "";
        licenses = "";
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLicenses() {
        return licenses;
    }

    public void setLicenses(String licenses) {
        this.licenses = licenses;
    }

}
