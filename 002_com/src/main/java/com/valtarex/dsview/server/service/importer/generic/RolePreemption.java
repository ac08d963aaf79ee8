/*
 * Holds a role name paired with an integer preemption level. Both are set in the constructor, and
 * the class provides only getters for them.
 */
package com.valtarex.dsview.server.service.importer.generic;

class RolePreemption
{
    private String role;

    private int preemptionLevel;

    public RolePreemption(final String newRole, final int newPreemptionLevel)
    {
        super();
        role = newRole;
        preemptionLevel = newPreemptionLevel;
    }

    public String getRole()
    {
        return role;
    }

    public int getPreemptionLevel()
    {
        return preemptionLevel;
    }
    
    
}
