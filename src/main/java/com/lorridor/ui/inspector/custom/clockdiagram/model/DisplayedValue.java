/*
 * `ReferencedValue` whose reference type and reference value are both fixed when it is created.
 */
package com.lorridor.ui.inspector.custom.clockdiagram.model;

public class DisplayedValue extends ReferencedValue {

  public DisplayedValue(ReferenceType refType, String refValue) {
    super();
    setReferenceType(refType);
    setRefValue(refValue);
  }

}
