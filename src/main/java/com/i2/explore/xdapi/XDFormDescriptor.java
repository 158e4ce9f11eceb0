/*
 * Declares no methods; instances pass from XDClass.getXDFormDescriptors to XDClass.getXDForm.
 */
package com.i2.explore.xdapi;

public interface XDFormDescriptor {


}
