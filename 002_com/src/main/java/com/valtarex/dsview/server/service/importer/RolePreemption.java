/*
 * Pairs a role name with an integer preemption level; both are set once in the constructor, and
 * this class only reads them afterwards.
 */
package com.valtarex.dsview.server.service.importer;

class RolePreemption {

    public RolePreemption(String name, int level){
        this.role = name;
        this.preemptionLevel = level;
    }

    public String getRole(){
        return this.role;
    }
    public int getPreemptionLevel(){
        return this.preemptionLevel;
    }
    private String role;
    private int preemptionLevel;
    
}
