package com.valtarex.dsview.server.model;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;

/**
 * User as it is persisted (see AbstractUser).
 */
@Entity
@DiscriminatorValue("User")
public class User extends AbstractUser {
}
