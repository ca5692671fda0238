/*
 * A ValueMapping whose reverse lookup never misses: any property value maps to the stored
 * parameter value. Forward lookup and drop-down filling work as in ValueMapping.
 */
package com.lorridor.ui.inspector.custom.clockdiagram.model.mapping;

import com.lorridor.utils.Nullable;

public class DefaultValue extends ValueMapping {
	
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("DefaultValue [parameterValue=")
				.append(this.getParameterValue())
				.append(", propertyValue=")
				.append(this.getPropertyValue())
				.append("]");
		return builder.toString();
	}

	@Override
	@Nullable
	public String getParamValueFromPropertyValue(String propValue) {
		return this.getParameterValue();
	}
	
}
