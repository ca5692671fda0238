/*
 * Base for two-way mappings between parameter values and property values; each lookup returns null
 * when nothing matches.
 */
package com.lorridor.ui.inspector.custom.clockdiagram.model.mapping;

import com.lorridor.utils.Nullable;

import java.util.List;

public abstract class BaseMapping {
	
	static String getParameterValueWithPropertyValue(String parameterValue, String propertyValue) {
		// Builds the combined form used when the SysTick filter is on, e.g. "8" and "4" give "8
		// {4}".
		return parameterValue + " {" + propertyValue + "}";
	}

	
	@Nullable
	public abstract String getPropertyValueFromParamValue(String parValue);
	
	@Nullable
	public abstract String getParamValueFromPropertyValue(String propValue);
	
	public abstract boolean retrieveDropDownValues(List<String> sourceValues, List<String> destValues, boolean isSysTickSourceFilter);
}
