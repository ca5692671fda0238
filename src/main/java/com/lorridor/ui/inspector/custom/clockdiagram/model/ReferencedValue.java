/*
 * Resolves a clock diagram value from a reference type and a reference id, within the component of
 * its parent element. getProperty finds a property symbol in that component or in the project's
 * active processor. getText turns property, script variable, text and constant references into
 * display text. getErrorText returns the extra text of a property whose status is 1. The parent
 * element must be set before getProperty or getText is called, since both read its component
 * first.
 */
package com.lorridor.ui.inspector.custom.clockdiagram.model;

import com.lorridor.configuration.debug.PEDebug;
import com.lorridor.core.HWitems.PrescalerItem;
import com.lorridor.core.IComponent;
import com.lorridor.core.items.CommonStrings;
import com.lorridor.core.items.InspItem;
import com.lorridor.core.service.scriptapi.IPExComponentAPI;
import com.lorridor.debug.Logging;
import com.lorridor.utils.Nullable;

import org.eclipse.core.runtime.Platform;

/**
 * Referenced value in data model
 *
 */
public class ReferencedValue {
  
  /**
   * Reference value type
   */
  public enum ReferenceType {
    VARIABLE,
    CPU_VARIABLE,
    PROPERTY,
    CPU_PROPERTY,
    TEXT,
    CONST_VALUE
  }
  
  public ReferencedValue() { }
  
  /**
   * The type of the reference
   */
  private ReferenceType referenceType;
  

  /**
   * Reference ID
   */
  private String refValue;
  

  /**
   * Parent element
   */
  private ClockDiagramElement parentElement;

  /**
   * Reference type
   */
  protected void setReferenceType(ReferenceType referenceType) {
    this.referenceType = referenceType;
  }

  /**
   * Reference type
   */
  public ReferenceType getReferenceType() {
    return referenceType;
  }

  /**
   * Reference value
   */
  protected void setRefValue(String value) {
    this.refValue = value;
  }

  /**
   * Reference value
   */
  protected String getRefValue() {
    return refValue;
  }

  /**
   * Parent element (provides the component the references are resolved in)
   */
  protected void setParentElement(ClockDiagramElement elem) {
    this.parentElement = elem;
  }
  
  /**
   * Parent element
   */
  public ClockDiagramElement getParentElement() {
    return this.parentElement;
  }
  
  /**
   * Used for designer display
   */
  public String toString() {
    return referenceType.toString() + ", " + refValue;
  }

  /**
   * Property referenced by this value
   * @return
   */
  @Nullable
  protected InspItem getProperty() {
    IComponent component = getParentElement().getComponent();
    InspItem itm;
    // Only PROPERTY and CPU_PROPERTY reach the symbol lookup below; every other type has no
    // property and yields null.
    switch(referenceType) {
    case PROPERTY:
      break;
    case CPU_PROPERTY:
      if(component == null)
        return null;
      // For CPU_PROPERTY the component is replaced by the project's active processor, so the
      // symbol is looked up there.
      component = component.getProject().getActiveCpu();
      if(component == null)
        return null; // Processor is not selected
      break;
    case VARIABLE: 
    case CPU_VARIABLE:
    case TEXT:
    case CONST_VALUE:
      return null;
    default:
      assert false;
      return null;
    }
    if(component == null)
      return null;
    // A missing symbol throws instead of returning null, so callers can tell a broken reference
    // from a type without a property. getText shows the exception's message, while getErrorText
    // and Parameter.getEditorType treat it as no property.
    if((itm = component.findBySymbol(refValue)) == null) {
      if(PEDebug.isCDEdebug()) {
        Logging.log("Property referenced from clock diagram not found: " + refValue,"PEx Clock diagram");
      }
      throw new IllegalArgumentException("Referenced property not found: " + refValue);
    }
    return itm;
  }

  /**
   * Text value
   * @return
   */
  @Nullable
  public String getText() {
    IComponent component = getParentElement().getComponent();
    String retVal;
    InspItem itm;
    // VARIABLE and CPU_VARIABLE leave the switch to reach the script variable lookup below; all
    // other cases return inside it.
    switch(referenceType) {
    case VARIABLE: 
      break;
    case CPU_VARIABLE:
      if(component == null)
        return null;
      component = component.getProject().getActiveCpu();
      if(component == null)
        return "Target processor not selected"; // Show something not valid in case device was not set
      break;
    case PROPERTY:
    case CPU_PROPERTY:
      try {
        itm = getProperty();
      }catch(Exception e) {
        return e.getLocalizedMessage();
      }
      if(itm == null) {
        if(PEDebug.isCDEdebug())
          return "Property not found";
        else
          return "?";
      }
      String itmSelValue = itm.getText();
      // An automatic setting shows the value it selected, and a prescaler set to "Auto select"
      // shows its extra text.
      if(itmSelValue.equals(CommonStrings.AUTOMATIC_ITEM_VALUE)) {
        return itm.getAutoSelectedText();
      }
      if((itm instanceof PrescalerItem) && itmSelValue.equals("Auto select"))
        return itm.getExtraText();
      return itmSelValue;
    case TEXT:
    case CONST_VALUE:
      return refValue;
    default:
      assert false;
      return "";
    }
    // A component with no script service adapter shows a debug note or an empty string.
    IPExComponentAPI serviceComp = Platform.getAdapterManager().getAdapter(component, IPExComponentAPI.class);
    if(serviceComp == null)
      if(PEDebug.isFSLdebug())
        return "PEx Service not ready yet";
      else
        return "";
    // An unknown variable shows "?" unless clock diagram debugging is on.
    if((retVal = serviceComp.getScriptVariable(refValue)) == null) {
      if(PEDebug.isCDEdebug())
        return "Variable not found: " + refValue;
      else
        return "?";
    }
    return retVal;
  }

  /**
   * Error text
   * @return
   */
  @Nullable
  public String getErrorText() {
    InspItem itm;
    if ((referenceType != ReferenceType.PROPERTY) && (referenceType != ReferenceType.CPU_PROPERTY))
      return null;
    try {
      itm = getProperty();
    }catch(IllegalArgumentException e) {
     /* Ignore */
      return null;
    }
    if(itm == null)
      return null;
    // Only a property with status 1 reports its extra text; any other status gives null.
    if(itm.getStatus() != 1)
      return null;
    return itm.getExtraText();
  }
}
