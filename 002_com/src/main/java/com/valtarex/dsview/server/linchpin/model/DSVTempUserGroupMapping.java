/*
 * Root of this JPA hierarchy: it declares the discriminator column entitytype, a string column
 * limited to 20 characters, and stores its own rows as UserGroupMapping. Every discriminator value
 * written to that column must fit in those 20 characters.
 */
package com.valtarex.dsview.server.linchpin.model;

import javax.persistence.DiscriminatorColumn;
import javax.persistence.DiscriminatorType;
import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;

@Entity
@DiscriminatorColumn(name="entitytype",discriminatorType=DiscriminatorType.STRING,length=20)
@DiscriminatorValue("UserGroupMapping")
public class DSVTempUserGroupMapping extends AbstractDSVTempUserGroupMapping {

 }
