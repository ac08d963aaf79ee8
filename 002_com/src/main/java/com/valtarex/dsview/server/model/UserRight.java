/*
 * Persistent user-right entity; loading the class creates a single UserRightChangeListener.
 */
package com.valtarex.dsview.server.model;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;

@Entity
@DiscriminatorValue("UserRight")
public class UserRight extends AbstractUserRight {
    static {
        new UserRightChangeListener();
    }

}
