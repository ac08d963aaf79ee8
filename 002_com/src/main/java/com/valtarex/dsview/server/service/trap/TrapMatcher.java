/*
 * Holds one trap criterion (enterprise, generic id, specific id) and checks an event's values
 * against it. A null enterprise or an id of TrapEventFilter.NO_TRAP_ID acts as a wildcard for that
 * part.
 */
package com.valtarex.dsview.server.service.trap;

class TrapMatcher{
    private String enterprise;
    private int genericTrapId;
    private int specificTrapId;
        
    TrapMatcher(String enterprise, int genericTrapId, int specificTrapId){
        this.enterprise = enterprise;
        this.genericTrapId = genericTrapId;
        this.specificTrapId = specificTrapId;
    }
    
    /**
     * All three parts must pass, for example (null, 6, -1) accepts any enterprise with generic id
     * 6.
     */
    public boolean match(String enterprise, int genericTrapId, int specificTrapId){
        if((this.enterprise != null) && !this.enterprise.equals(enterprise)){
                return false;
        }
        if((this.genericTrapId != TrapEventFilter.NO_TRAP_ID) && (this.genericTrapId != genericTrapId)){
                return false;
        }
        if((this.specificTrapId != TrapEventFilter.NO_TRAP_ID) && (this.specificTrapId != specificTrapId)){
                return false;
        }
        
        return true;
    }
}
