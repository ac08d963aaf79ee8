/*
 * Keeps two linked views of a user's domain permissions: eight allow flags in a Rights object, one
 * per right group, and a map from privilege numbers to booleans. setGroupRight is the only place
 * that changes either view, so a group's flag and every privilege number listed under it are
 * written together. The bulk setters and setDomainRights all go through it, and setDomainRights
 * copies flags 0 to 7 from another Rights into the matching groups.
 */
package com.valtarex.dsview.server.auth;

import java.util.HashMap;

/**
 * Maps the domain rights to per-group rights and the privilege entries that belong to each group.
 */
public class DomainRightsMap {
  /**
   * Each group number equals the flag index that group sets in domainRights, and setDomainRights
   * reads the flag of that same index.
   */
  public static final int RIGHT_GROUP_DOMAIN_MANAGEMENT = 0;
  public static final int RIGHT_GROUP_USER_MANAGEMENT = 1;
  public static final int RIGHT_GROUP_UNIT_MANAGEMENT = 2;
  public static final int RIGHT_GROUP_FILE_MANAGEMENT = 3;
  public static final int RIGHT_GROUP_TASKS_MANAGEMENT = 4;
  public static final int RIGHT_GROUP_FIRMWARE_MANAGEMENT = 5;
  public static final int RIGHT_GROUP_SYSTEM_MANAGEMENT = 6;
  public static final int RIGHT_GROUP_LOG_MANAGEMENT = 7;

  Rights domainRights = new Rights();
  /**
   * Privilege number to allowed flag; after either constructor, it holds numbers 0 through 29,
   * each listed under exactly one group.
   */
  HashMap<Integer, Boolean> groupRights = new HashMap<>();

  public DomainRightsMap() {
    denyAllGroups();
  }

  /**
   * Does not call denyAllGroups first, because setDomainRights writes every group anyway; a null
   * argument throws IllegalArgumentException.
   */
  public DomainRightsMap(Rights userDomainRights) {
    setDomainRights(userDomainRights);
  }

  private void setAllGroupRights(boolean value) {
    setGroupRight(RIGHT_GROUP_DOMAIN_MANAGEMENT, value);
    setGroupRight(RIGHT_GROUP_USER_MANAGEMENT, value);
    setGroupRight(RIGHT_GROUP_UNIT_MANAGEMENT, value);
    setGroupRight(RIGHT_GROUP_FILE_MANAGEMENT, value);
    setGroupRight(RIGHT_GROUP_TASKS_MANAGEMENT, value);
    setGroupRight(RIGHT_GROUP_FIRMWARE_MANAGEMENT, value);
    setGroupRight(RIGHT_GROUP_SYSTEM_MANAGEMENT, value);
    setGroupRight(RIGHT_GROUP_LOG_MANAGEMENT, value);
  }

  public void allowAllGroups() {
    setAllGroupRights(true);
  }

  public void denyAllGroups() {
    setAllGroupRights(false);
  }

  /**
   * A group number outside 0 to 7 matches no case and changes nothing. Example:
   * setGroupRight(RIGHT_GROUP_TASKS_MANAGEMENT, true) sets flag 4 and maps 18 and 19 to true.
   */
  public void setGroupRight(int group, boolean value) {
    // Each group sets one domain right flag and the privilege entries associated with it.
    switch (group) {
    case RIGHT_GROUP_DOMAIN_MANAGEMENT:
      domainRights.setAllowFlag(0, value);

      groupRights.put(27, value);
      break;
    case RIGHT_GROUP_USER_MANAGEMENT:
      domainRights.setAllowFlag(1, value);

      groupRights.put(4, value);
      groupRights.put(5, value);
      groupRights.put(6, value);
      groupRights.put(7, value);
      groupRights.put(8, value);
      groupRights.put(9, value);
      groupRights.put(22, value);
      groupRights.put(21, value);
      break;
    case RIGHT_GROUP_UNIT_MANAGEMENT:
      domainRights.setAllowFlag(2, value);

      groupRights.put(2, value);
      groupRights.put(13, value);
      groupRights.put(12, value);
      groupRights.put(14, value);
      groupRights.put(15, value);
      break;
    case RIGHT_GROUP_FILE_MANAGEMENT:
      domainRights.setAllowFlag(3, value);

      groupRights.put(24, value);
      groupRights.put(23, value);
      groupRights.put(26, value);
      groupRights.put(25, value);
      groupRights.put(28, value);
      groupRights.put(29, value);
      break;
    case RIGHT_GROUP_TASKS_MANAGEMENT:
      domainRights.setAllowFlag(4, value);

      groupRights.put(19, value);
      groupRights.put(18, value);
      break;
    case RIGHT_GROUP_FIRMWARE_MANAGEMENT:
      domainRights.setAllowFlag(5, value);

      groupRights.put(17, value);
      groupRights.put(16, value);
      break;
    case RIGHT_GROUP_SYSTEM_MANAGEMENT:
      domainRights.setAllowFlag(6, value);

      groupRights.put(0, value);
      groupRights.put(1, value);
      groupRights.put(3, value);
      groupRights.put(20, value);
      break;
    case RIGHT_GROUP_LOG_MANAGEMENT:
      domainRights.setAllowFlag(7, value);

      groupRights.put(10, value);
      groupRights.put(11, value);
      break;
    }
  }

  /**
   * Keys with no entry, including ones that are not Integer, give false instead of null, so
   * callers can unbox the result.
   */
  public Boolean get(Object key) {
    Boolean result = groupRights.get(key);
    return result != null ? result : false;
  }

  public Rights getDomainRights() {
    // Returns the held Rights object itself, so flag changes made through it do not pass through
    // setGroupRight and leave groupRights unchanged.
    return domainRights;
  }

  public void setDomainRights(Rights userDomainRights) {
    if (userDomainRights == null)
      throw new IllegalArgumentException();

    // Each call overwrites this map's flag of the same index and that group's privilege entries.
    setGroupRight(RIGHT_GROUP_DOMAIN_MANAGEMENT, userDomainRights.getAllowFlag(0));
    setGroupRight(RIGHT_GROUP_USER_MANAGEMENT, userDomainRights.getAllowFlag(1));
    setGroupRight(RIGHT_GROUP_UNIT_MANAGEMENT, userDomainRights.getAllowFlag(2));
    setGroupRight(RIGHT_GROUP_FILE_MANAGEMENT, userDomainRights.getAllowFlag(3));
    setGroupRight(RIGHT_GROUP_TASKS_MANAGEMENT, userDomainRights.getAllowFlag(4));
    setGroupRight(RIGHT_GROUP_FIRMWARE_MANAGEMENT, userDomainRights.getAllowFlag(5));
    setGroupRight(RIGHT_GROUP_SYSTEM_MANAGEMENT, userDomainRights.getAllowFlag(6));
    setGroupRight(RIGHT_GROUP_LOG_MANAGEMENT, userDomainRights.getAllowFlag(7));
  }
}
