/*
 * Maps an exponential parameter sequence onto a linear property sequence. Step k pairs the
 * parameter 2^(loParameterLog2 + k*stepParameterLog2) + offsetParameterValue with the property
 * loPropertyValue + k*stepPropertyValue. Each method walks these pairs from k = 0, advances both
 * counters together, and stops at the first match or at its bound. For example, log2 0..3 with
 * step 1, offset 0, and property 1 with step 1 pairs the parameters 1, 2, 4, 8 with the properties
 * 1, 2, 3, 4.
 */
package com.lorridor.ui.inspector.custom.clockdiagram.model.mapping;

import java.math.BigInteger;
import java.util.List;

public class ValueExpMapping extends BaseMapping {
	
	protected long loParameterLog2;
	protected long hiParameterLog2;
	protected long stepParameterLog2;
	protected long offsetParameterValue;
	
	protected BigInteger loPropertyValue;
	protected BigInteger hiPropertyValue;
	protected BigInteger stepPropertyValue;

	@Override
	public String getPropertyValueFromParamValue(String paramValue) {
		long paramValueLng;
		try {
			// Plain numbers are compared with each computed parameter; e.g. "4" fails at log2 0
			// and 1, matches at 2 and returns "3".
			paramValueLng = Long.parseLong(paramValue);
			long curParLog2 = loParameterLog2;
			BigInteger curPropVal = loPropertyValue;
			// A non-positive stepParameterLog2 never ends this loop.
			while(curParLog2 <= hiParameterLog2) {
				if((1L<<curParLog2) + offsetParameterValue == paramValueLng)
					return curPropVal.toString();
				curParLog2 += stepParameterLog2;
				curPropVal = curPropVal.add(stepPropertyValue);
			}
			return null;
		} catch(NumberFormatException e) {
			// Non-numeric input is tried as the combined form, so "4 {3}" also returns "3".
			long curParLog2 = loParameterLog2;
			BigInteger curPropVal = loPropertyValue;
			while(curParLog2 <= hiParameterLog2) {
				String paramStr = Long.toString((1L<<curParLog2) + offsetParameterValue);
				if(paramValue.equals(BaseMapping.getParameterValueWithPropertyValue(paramStr, curPropVal.toString())))
					return curPropVal.toString();
				curParLog2 += stepParameterLog2;
				curPropVal = curPropVal.add(stepPropertyValue);
			}
			return null;
		}
	}

	@Override
	public String getParamValueFromPropertyValue(String propValue) {
		try {
			BigInteger propValueBI = new BigInteger(propValue);
			long curParLog2 = loParameterLog2;
			BigInteger curPropVal = loPropertyValue;
			// This walk, like the drop-down walk, is bounded by hiPropertyValue, not by
			// hiParameterLog2.
			while(curPropVal.compareTo(hiPropertyValue) <= 0) {
				if(curPropVal.equals(propValueBI))
					return Long.toString((1L<<curParLog2) + offsetParameterValue);
				curParLog2 += stepParameterLog2;
				curPropVal = curPropVal.add(stepPropertyValue);
			}
			return null;
		} catch(NumberFormatException e) {
			// Property text that is not a number has no parameter value.
			return null;
		}
	}

	@Override
	public boolean retrieveDropDownValues(List<String> sourceValues, List<String> destValues, boolean isSysTickSourceFilter) {
		boolean anyDuplicatesSuppressed = false;
		long curParLog2 = loParameterLog2;
		BigInteger curPropVal = loPropertyValue;
		while(curPropVal.compareTo(hiPropertyValue) <= 0) {
			// List.remove takes out the first matching entry, so a property value used here is
			// gone from sourceValues for any later mapping that shares the list.
			if(sourceValues.remove(curPropVal.toString())) {
				String parStr = Long.toString((1L<<curParLog2) + offsetParameterValue);
				if(isSysTickSourceFilter)
					parStr = BaseMapping.getParameterValueWithPropertyValue(parStr, curPropVal.toString());
				// A parameter string already in destValues is not added twice; the return value
				// reports that this happened.
				if(destValues.contains(parStr))
					anyDuplicatesSuppressed = true;
				else
					destValues.add(parStr);
			}
			curParLog2 += stepParameterLog2;
			curPropVal = curPropVal.add(stepPropertyValue);
		}
		return anyDuplicatesSuppressed;
	}

	public long getLoParameterLog2() {
		return loParameterLog2;
	}

	public void setLoParameterLog2(long loParameterLog2) {
		this.loParameterLog2 = loParameterLog2;
	}

	public long getHiParameterLog2() {
		return hiParameterLog2;
	}

	public void setHiParameterLog2(long hiParameterLog2) {
		this.hiParameterLog2 = hiParameterLog2;
	}

	public long getStepParameterLog2() {
		return stepParameterLog2;
	}

	public void setStepParameterLog2(long stepParameterLog2) {
		this.stepParameterLog2 = stepParameterLog2;
	}

	public long getOffsetParameterValue() {
		return offsetParameterValue;
	}

	public void setOffsetParameterValue(long offsetParameterValue) {
		this.offsetParameterValue = offsetParameterValue;
	}

	public BigInteger getLoPropertyValue() {
		return loPropertyValue;
	}

	public void setLoPropertyValue(BigInteger loPropertyValue) {
		this.loPropertyValue = loPropertyValue;
	}

	public BigInteger getHiPropertyValue() {
		return hiPropertyValue;
	}

	public void setHiPropertyValue(BigInteger hiPropertyValue) {
		this.hiPropertyValue = hiPropertyValue;
	}

	public BigInteger getStepPropertyValue() {
		return stepPropertyValue;
	}

	public void setStepPropertyValue(BigInteger stepPropertyValue) {
		this.stepPropertyValue = stepPropertyValue;
	}
}
