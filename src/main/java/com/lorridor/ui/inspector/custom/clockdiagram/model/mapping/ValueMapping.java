/*
 * Maps exactly one property value to one parameter value. Both setters reject null, so once the
 * fields are set they are never null. Forward lookup also accepts the combined "param {prop}"
 * form, and drop-down filling moves the single property value into a parameter string.
 */
package com.lorridor.ui.inspector.custom.clockdiagram.model.mapping;

import java.util.List;

public class ValueMapping extends BaseMapping {
	private String propertyValue;
	private String parameterValue;
	
	public void setPropertyValue(String propertyValue) {
		if(propertyValue == null)
			throw new IllegalArgumentException("property value cannot be null");
		this.propertyValue = propertyValue;
	}
	
	public String getPropertyValue() {
		return this.propertyValue;
	}
	
	public void setParameterValue(String parameterValue) {
		if(parameterValue == null)
			throw new IllegalArgumentException("parameter value cannot be null");
		this.parameterValue = parameterValue;
	}
	
	public String getParameterValue() {
		return this.parameterValue;
	}

	@Override
	public String getParamValueFromPropertyValue(String propValue) {
		
		// Uses exact string equality only; any other property value gives null.
		return propValue.equals(this.propertyValue) ? this.parameterValue : null;
	}
	
	@Override
	public String getPropertyValueFromParamValue(String paramValue) {
		// E.g. with parameter "8" and property "4", both "8" and "8 {4}" return "4".
		return paramValue.equals(this.parameterValue) || paramValue.equals(BaseMapping.getParameterValueWithPropertyValue(this.parameterValue, this.propertyValue)) ? this.propertyValue : null;
	}
	
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("ValueMapping [propertyValue=").append(propertyValue)
				.append(", parameterValue=").append(parameterValue)
				.append("]");
		return builder.toString();
	}

	@Override
	public boolean retrieveDropDownValues(List<String> sourceValues, List<String> destValues, boolean isSysTickSourceFilter) {
		boolean anyDuplicatesSuppressed = false;
		// Removes one occurrence of the property value from sourceValues; if the value was absent,
		// nothing is added. With the SysTick filter on, the combined form is added instead of the
		// bare parameter.
		if(sourceValues.remove(this.propertyValue)) {
			String parStr = isSysTickSourceFilter ? BaseMapping.getParameterValueWithPropertyValue(this.parameterValue, this.propertyValue) : this.parameterValue;
			if(destValues.contains(parStr))
				anyDuplicatesSuppressed = true;
			else
				destValues.add(parStr);
		}
		return anyDuplicatesSuppressed;
	}
}
