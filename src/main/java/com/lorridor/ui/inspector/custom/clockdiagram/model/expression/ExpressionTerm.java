/*
 * Leaf of an expression tree: an input-signal name, a parameter name or a literal held in value.
 * interConnectElements must run after the parent is set and before getExpressionText. It looks up
 * inputSig through the parent's diagram and parameter through the parent's own parent, and it
 * reports each miss to errLst.
 */
package com.lorridor.ui.inspector.custom.clockdiagram.model.expression;

import com.lorridor.ui.inspector.custom.clockdiagram.model.InputSignal;
import com.lorridor.ui.inspector.custom.clockdiagram.model.Parameter;

import java.util.List;

public class ExpressionTerm extends Expression {
	
	public static enum TermType {
		INPUT,
		PARAMETER,
		CONST,
		;
	}
	
	private String value;
	private TermType type;
	/**
	 * Set only by interConnectElements for INPUT terms; it stays null when the name is not found.
	 */
	private InputSignal inputSig;
	/**
	 * Set only by interConnectElements for PARAMETER terms; it is null until then, or when the
	 * lookup fails.
	 */
	private Parameter parameter;
	
	public void setValue(String value) {
		this.value = value;
	}
	
	public String getValue() {
		return this.value;
	}
	
	public void setType(TermType type) {
		this.type = type;
	}
	
	public TermType getType() {
		return this.type;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("ExpressionTerm [value=").append(value)
				.append(", type=").append(type).append("]");
		return builder.toString();
	}

	@Override
	public String getExpressionText(boolean first, InputSignal skipFirstInput) {
		switch(type) {
		case INPUT:
			// Returns empty text for the input the caller asked to skip, so ExpressionOperation
			// leaves out its "= " prefix.
			if(skipFirstInput == inputSig)
				return "";
			return this.inputSig.getCaptionText();
		case PARAMETER:
			return this.parameter.getExpressionText();
		case CONST:
			return value;
		}
		// not possible
		assert(false);
		return "?";
	}

	@Override
	public void interConnectElements(List<String> errLst) {
		super.interConnectElements(errLst);
		// connect expression term to its actual element (input signal or parameter)
		switch(type) {
		case INPUT:
			this.inputSig = getParent().getDiagram().findInputSignal(value);
			if(this.inputSig == null)
				errLst.add("Input signal not found for expression: " + value);
			break;
		case PARAMETER:
			this.parameter = getParent().getParent().findParameter(value);
			if(this.parameter == null)
				errLst.add("Parameter not found for expression: " + value);
			break;
		default:
			break;
		}
	}

	public Parameter getParameter() {
		return parameter;
	}
}
