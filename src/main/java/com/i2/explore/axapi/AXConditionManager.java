/*
 * Declares no members; AXFramework builds it over a connection like the other managers.
 */
package com.i2.explore.axapi;

public interface AXConditionManager {


}
