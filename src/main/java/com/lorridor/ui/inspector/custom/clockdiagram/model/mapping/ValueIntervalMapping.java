/*
 * Maps a linear parameter range onto a linear property range: the parameter loParameterValue +
 * k*stepParameterValue pairs with the property loPropertyValue + k*stepPropertyValue. Numeric
 * lookups find k by arithmetic. Lookups of the combined "param {prop}" form and drop-down filling
 * walk the pairs from k = 0 up to hiParameterValue. The setters parse text, so malformed text
 * fails with a NumberFormatException from Long.parseLong or the BigInteger constructor.
 */
package com.lorridor.ui.inspector.custom.clockdiagram.model.mapping;

import java.math.BigInteger;
import java.util.List;

public class ValueIntervalMapping extends BaseMapping {
	
	private BigInteger loPropertyValue;
	private BigInteger hiPropertyValue;
	private BigInteger stepPropertyValue;
	private long loParameterValue;
	private long hiParameterValue;
	private long stepParameterValue;

	public BigInteger getLoPropertyValue() {
		return loPropertyValue;
	}

	public void setLoPropertyValue(String loPropertyValue) {
		this.loPropertyValue = new BigInteger(loPropertyValue);
	}

	public BigInteger getHiPropertyValue() {
		return hiPropertyValue;
	}

	public void setHiPropertyValue(String hiPropertyValue) {
		this.hiPropertyValue = new BigInteger(hiPropertyValue);
	}

	public BigInteger getStepPropertyValue() {
		return stepPropertyValue;
	}

	public void setStepPropertyValue(String stepPropertyValue) {
		this.stepPropertyValue = new BigInteger(stepPropertyValue);
	}

	public long getLoParameterValue() {
		return loParameterValue;
	}

	public void setLoParameterValue(String loParameterValue) {
		this.loParameterValue = Long.parseLong(loParameterValue);
	}

	public long getHiParameterValue() {
		return hiParameterValue;
	}

	public void setHiParameterValue(String hiParameterValue) {
		this.hiParameterValue = Long.parseLong(hiParameterValue);
	}

	public long getStepParameterValue() {
		return stepParameterValue;
	}

	public void setStepParameterValue(String stepParameterValue) {
		this.stepParameterValue = Long.parseLong(stepParameterValue);
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("ValueIntervalMapping [loPropertyValue=")
				.append(loPropertyValue).append(", hiPropertyValue=")
				.append(hiPropertyValue).append(", stepPropertyValue=")
				.append(stepPropertyValue).append(", loParameterValue=")
				.append(loParameterValue).append(", hiParameterValue=")
				.append(hiParameterValue).append(", stepParameterValue=")
				.append(stepParameterValue).append("]");
		return builder.toString();
	}

	@Override
	public String getPropertyValueFromParamValue(String paramValue) {
		long paramValueLng;
		try {
			paramValueLng = Long.parseLong(paramValue);
			// Values outside the parameter range, or off the step grid, have no property value.
			if(paramValueLng < loParameterValue || paramValueLng > hiParameterValue)
				return null;
			long ofsParamValue = paramValueLng - loParameterValue;
			// A step of 1 puts every offset on the grid, so the remainder test is skipped. For
			// example, with parameters 2..10 step 2 and properties from 100 step 50, "6" gives
			// offset 4, k = 2 and property 200, while "5" gives offset 3 and null.
			if(stepParameterValue != 1 && ofsParamValue % stepParameterValue != 0)
				return null;
			return loPropertyValue.add(stepPropertyValue.multiply(BigInteger.valueOf(ofsParamValue/stepParameterValue))).toString();
		} catch(NumberFormatException e) {
			// Non-numeric input is matched against the combined form of each pair, e.g. "6 {200}"
			// returns "200".
			long curParVal = loParameterValue;
			BigInteger curPropVal = loPropertyValue;
			while(curParVal <= hiParameterValue) {
				if(paramValue.equals(BaseMapping.getParameterValueWithPropertyValue(Long.toString(curParVal), curPropVal.toString())))
					return curPropVal.toString();
				curParVal += stepParameterValue;
				curPropVal = curPropVal.add(stepPropertyValue);
			}
			return null;
		}
	}

	@Override
	public String getParamValueFromPropertyValue(String propValue) {
		try {
			BigInteger propValueBI = new BigInteger(propValue);
			// The property range and grid are checked the same way. With the example above, "200"
			// gives offset 100, k = 2 and parameter 2 + 2*2 = 6, while "225" gives null.
			if(propValueBI.compareTo(loPropertyValue) < 0 || propValueBI.compareTo(hiPropertyValue) > 0)
				return null;
			BigInteger ofsPropValue = propValueBI.subtract(loPropertyValue);
			if(!stepPropertyValue.equals(BigInteger.ONE) && !ofsPropValue.mod(stepPropertyValue).equals(BigInteger.ZERO))
				return null;
			return Long.toString(loParameterValue + stepParameterValue * ofsPropValue.divide(stepPropertyValue).longValue());
		} catch(NumberFormatException e) {
			return null;
		}
	}

	@Override
	public boolean retrieveDropDownValues(List<String> sourceValues, List<String> destValues, boolean isSysTickSourceFilter) {
		boolean anyDuplicatesSuppressed = false;
		long curParVal = loParameterValue;
		BigInteger curPropVal = loPropertyValue;
		while(curParVal <= hiParameterValue) {
			// Removes the first matching property string, so it is no longer there for later
			// mappings that share sourceValues. A parameter string already in destValues is
			// recorded as a duplicate, not added again.
			if(sourceValues.remove(curPropVal.toString())) {
				String parStr = Long.toString(curParVal);
				if(isSysTickSourceFilter)
					parStr = BaseMapping.getParameterValueWithPropertyValue(parStr, curPropVal.toString());
				if(destValues.contains(parStr))
					anyDuplicatesSuppressed = true;
				else
					destValues.add(parStr);
			}
			curParVal += stepParameterValue;
			curPropVal = curPropVal.add(stepPropertyValue);
		}
		
		return anyDuplicatesSuppressed;
	}
}
