package com.lorridor.ui.inspector.custom.clockdiagram.model;

import com.lorridor.ui.inspector.custom.clockdiagram.model.mapping.BaseMapping;
import com.lorridor.ui.inspector.custom.clockdiagram.model.mapping.DefaultValue;
import com.lorridor.utils.Nullable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Parameter value mapping
 */
public class ParameterMapping {
  /**
   * All mapping definitions
   */
  ArrayList<BaseMapping> mappings = new ArrayList<BaseMapping>();
  
  /**
   * Mappings
   * @return
   */
  protected Collection<BaseMapping> getMappings() {
    return mappings;
  }
  
  /**
   * Add mapping definition
   * 
   * @param mapping
   */
  public void add(BaseMapping mapping) {
    mappings.add(mapping);
  }
  
  /**
   * Flag stating that a parameter value can be translated directly to
   * property value if no mapping exists
   */
  private boolean defaultValuesEqual = false;
  
  /**
   * Set the flag that signals direct mapping of parameter value to property 
   */
  protected void setDefaultValuesEqual(boolean value) {
    defaultValuesEqual = value;
  }
  
  /**
   * If the parameter value can be translated directly
   * to corresponding property value
   * 
   * @return
   */
  public boolean getDefaultValuesEqual() {
    return defaultValuesEqual;
  }
  
  
  
  /**
   * Property value for param value
   * @param paramValue
   * @return null when matching property value not found or current property editor contains different value
   */
  @Nullable
  public String getPropertyValueFromParamValue(String paramValue) {
    String ret;
    // The first mapping that returns a value wins, so list order decides between overlapping
    // mappings.
    for(BaseMapping map: mappings) 
      if((ret = map.getPropertyValueFromParamValue(paramValue)) != null)
        return ret;
    // With no match, the value passes through only when direct mapping is allowed; otherwise null.
    if(defaultValuesEqual)
      return paramValue;
    else
      return null;
  }
  
  /**
   * Param value for property value
   * @param propertyValue
   * @return
   */
  public String getParamValueFromPropertyValue(String propertyValue) {
    String ret;
    // First read "normal" mappings
    for(BaseMapping map: mappings) {
      // Explicit mappings take precedence over default-value mappings regardless of their order in
      // the list.
      if(!(map instanceof DefaultValue)) {
        if((ret = map.getParamValueFromPropertyValue(propertyValue)) != null)
          return ret;
      }
    }
    // Default value mappings are used only when no other mapping matches
    for(BaseMapping map: mappings) {
      if((map instanceof DefaultValue)) {
        if((ret = map.getParamValueFromPropertyValue(propertyValue)) != null)
          return ret;
      }
    }
    // Last resort after both passes; null when direct mapping is off.
    if(defaultValuesEqual)
      return propertyValue;
    else
      return null;
  }
  
  
  /**
   * Drop-down values
   * 
   * @param propertyValues allowable property values 
   * @return
   */
  public List<String> getDropDownValues(List<String> propertyValues) {
    boolean anyDuplicatedRemoved = false;
    List<String> retList = new ArrayList<String>();
    // The first loop takes matched values out of the list; a second one restarts from all of them
    List<String> allPropertyValues = new ArrayList<String>(propertyValues);
    // Loop to see if mapping manage to assign name for each input
    for(BaseMapping map: mappings) 
      if(map.retrieveDropDownValues(propertyValues, retList, false)) {
        anyDuplicatedRemoved = true;  // Some parameter value is hidden by property enumerator value
                                      // We cannot say that mapping is complete
        break;
      }
    if(anyDuplicatedRemoved) {
      // Some values should be hidden, but mapping is not total
      // Change replacement method for mappings and retrieve all of them
      retList.clear();
      propertyValues = allPropertyValues;
      for(BaseMapping map: mappings) 
        map.retrieveDropDownValues(propertyValues, retList, true);
    }
    if(defaultValuesEqual) {
      // Property values are offered unchanged as parameter values
      for(String val: propertyValues) {
        retList.add(val);
      }
    }
    return retList;
  }
}
