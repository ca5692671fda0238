package com.lorridor.ui.inspector.custom.clockdiagram.model;

import com.lorridor.core.HWitems.PrescalerItem;
import com.lorridor.core.PEinterface.IPEProject;
import com.lorridor.core.items.BoolGroupItem;
import com.lorridor.core.items.BoolItem;
import com.lorridor.core.items.EnumGroupItem;
import com.lorridor.core.items.EnumItem;
import com.lorridor.core.items.EnumPred;
import com.lorridor.core.items.InspItem;
import com.lorridor.core.items.IntegerItem;
import com.lorridor.utils.Nullable;

import java.util.ArrayList;
import java.util.List;

/**
 * Parameter definition
 *
 */
public class Parameter extends ReferencedValue {
  /**
   * Parameter name
   */
  private String id;
  
  /**
   * Mapping
   */
  private ParameterMapping mapping;
 
  /**
   * Parameter name
   */
  public void setId(String id) {
    this.id = id;
  }
  
  /**
   * Parameter name
   */
  public String getId() {
    return id;
  }
  
  void setMapping(ParameterMapping mapping) {
    this.mapping = mapping;
  }

  public ParameterMapping getMapping() {
    return mapping;
  }
  
  /**
   * Detailed info
   */
  @Override
  public String toString() {
    return new StringBuilder()
      .append("Parameter [")
      .append("id=")
      .append(id)
      .append(", refType=")
      .append(getReferenceType())
      .append(", refId=")
      .append(getRefValue())
      .append(", mapping=")
      .append(mapping)
      .append("]")
      .toString();
  }
  
  public String getText() {
    String retVal = super.getText();
    if(mapping != null) {
      // The raw property text is translated to a parameter value when a mapping exists.
      return mapping.getParamValueFromPropertyValue(retVal);
    }
    return retVal;
  }
 
  /**
   * Text for expression
   * @return
   */
  public String getExpressionText() {
    // Editable parameters are rendered as a link whose href is the parameter id, e.g. id "div"
    // with text "2" gives a link to "div" showing "2".
    if(getEditorType() != EDITOR_TYPE_NONE)
      return "<a href=\"" + getId() + "\">" + getText() + "</a>";
    else
      return getText();
  }
  
  /**
   * No support of editing, UNSELECTABLE
   */
  public static final int EDITOR_TYPE_NONE = 0;
  
  /**
   * Combo box with selection of predefined values
   */
  public static final int EDITOR_TYPE_DROP_DOWN = 1;
  
  /**
   * Editor box editable
   */
  public static final int EDITOR_TYPE_INT_VALUE = 2;
  
  /**
   * Editor type
   * @return
   */
  public int getEditorType() {
    InspItem itm;
    try {
      // A missing referenced property makes getProperty throw; here it means no editor.
      itm = getProperty();
    }catch(IllegalArgumentException e) {
      return EDITOR_TYPE_NONE;
    }
    if(itm == null) {
      return EDITOR_TYPE_NONE;
    }
    // Any parameter that resolves to a property is expected to carry a mapping.
    assert mapping != null;
    if(itm instanceof IntegerItem) { 
      return EDITOR_TYPE_INT_VALUE;
    }else if ((itm instanceof EnumItem) || (itm instanceof BoolItem) || (itm instanceof PrescalerItem) || (itm instanceof EnumGroupItem) || (itm instanceof BoolGroupItem)) {
      return EDITOR_TYPE_DROP_DOWN;
    } else {
      assert false;
      return EDITOR_TYPE_NONE;
    }
  }
 
  
  /**
   * Possible values for drop down box
   */
  public List<String> getDropDownValues() {
    if(getEditorType() != EDITOR_TYPE_DROP_DOWN)
      return null;
    InspItem itm = getProperty();
    if(itm == null) {
      return null;
    }
    List<String> retList = new ArrayList<String>();
    if ((itm instanceof EnumItem) || (itm instanceof BoolItem) || (itm instanceof PrescalerItem) || (itm instanceof EnumGroupItem) || (itm instanceof BoolGroupItem)) {
      // The cast holds for every type accepted by the check above.
      retList.addAll(((EnumPred)itm).getDropDownTextValues());
    } else {
      assert false;
    }
    // Without a mapping no drop-down list is offered, even for a drop-down property.
    if(mapping != null)
      return mapping.getDropDownValues(retList);
    else
      return null;
  }
  
  /**
   * Property value from param value
   * @param paramValue
   * @return null when matching property value not found or current property editor contains different value
   */
  @Nullable
  public String getPropertyValueFromParamValue(String paramValue) {
    // Without a mapping the parameter value is used unchanged as the property value; a missing
    // value, such as that of an input without an activation value, maps to none.
    if(mapping != null && paramValue != null) {
      return mapping.getPropertyValueFromParamValue(paramValue);
    }
    return paramValue;
  }
  
  
  /**
   * Value assigned by Clock diagram construction
   * @param paramVal
   * @return null - value can be set, error text otherwise
   */
  @Nullable
  public String setValue(String paramVal) {
    // Unlike getText, a missing property here is an error for the caller, not a shown message.
    InspItem itm = getProperty();
    if(itm == null) {
      throw new IllegalArgumentException("Property not found");
    }
    IPEProject project = itm.getProject();
    // Editing is refused while code generation is frozen; the message is returned, not thrown.
    if((project != null) && project.isCodeGenerationFrozen())
      return "Not possible edit, because Processor Expert is disabled";
    String text = getPropertyValueFromParamValue(paramVal);
    // A null from the mapping means the value has no property counterpart.
    if(text == null)
      return "Unsupported parameter value";
    if (itm instanceof IntegerItem) { 
      // Integer properties are written with a "D:" prefix on the value, e.g. "8" becomes "D:8".
      itm.setTextOnBackground("D:" + text);
    } else if ((itm instanceof EnumItem) || (itm instanceof BoolItem) || (itm instanceof PrescalerItem) || (itm instanceof EnumGroupItem) || (itm instanceof BoolGroupItem)) {
      itm.setTextOnBackground(text);
    } else {
      throw new IllegalArgumentException("Unsupported property type");
    }
    return null;
  }
}
