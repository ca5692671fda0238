/*
 * Inner node that joins operand expressions with one arithmetic operator. setParent and addOperand
 * push the owning OutputSignal down to the operands. interConnectElements resolves the whole
 * subtree, and getExpressionText renders it recursively, wrapping nested levels in parentheses.
 */
package com.lorridor.ui.inspector.custom.clockdiagram.model.expression;

import com.lorridor.ui.inspector.custom.clockdiagram.model.InputSignal;
import com.lorridor.ui.inspector.custom.clockdiagram.model.OutputSignal;

import java.util.ArrayList;
import java.util.List;

public class ExpressionOperation extends Expression {
	
	public static enum Operation {
		ADD("+"), SUB("-"), MUL("*"), DIV("/")
		;
		private String operator; 
		private Operation(String opr) {
			this.operator = opr;
		}
		public String getOperator() {
			return this.operator;
		}
	}
	
	private Operation operation;
	private List<Expression> operands = new ArrayList<Expression>();
	
	public void setOperation(Operation operation) {
		this.operation = operation;
	}
	
	public Operation getOperation() {
		return this.operation;
	}
	
	/**
	 * The elements of the new list keep their current parents until setParent is called again.
	 */
	public void setOperands(List<Expression> operands) {
		this.operands = operands;
	}
	
	public List<Expression> getOperands() {
		return this.operands;
	}
	
	public void addOperand(Expression expr) {
		this.operands.add(expr);
		// Gives the operand this node's current parent, so operands end up with the same parent
		// whether they are added before or after setParent.
		expr.setParent(this.getParent());
	}
	
	@Override
	public void setParent(OutputSignal parent) {
		super.setParent(parent);
		for(Expression expr : this.operands) {
			expr.setParent(parent);
		}
	}
	
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("ExpressionOperation [operation=")
				.append(this.operation).append(", operands=")
				.append(this.operands).append("]");
		return builder.toString();
	}

	@Override
	public String getExpressionText(boolean firstLevel, InputSignal skipFirstInput) {
		StringBuilder builder = new StringBuilder();
		if(!firstLevel)
			builder.append("("); 
		boolean firstOperand = true;
		for(Expression expr : this.operands) {
			if(firstOperand) {
				// Only the top level passes skipFirstInput on, and only to its first operand. For
				// example, MUL over [input A, const 2] gives " * 2" when A is skipped and "=
				// <caption of A> * 2" otherwise.
				String exprText = expr.getExpressionText(false, firstLevel ? skipFirstInput : null);
				if(exprText.length() != 0) {
					builder.append("= ").append(exprText);
				}
				firstOperand = false;
			} else {
				builder.append(" ")
					.append(this.operation.getOperator())
					.append(" ")
					.append(expr.getExpressionText(false, null));
			}
		}
		if(!firstLevel)
			builder.append(")");
		return builder.toString();
	}

	@Override
	public void interConnectElements(List<String> errLst) {
		super.interConnectElements(errLst);
		// The recursion lets every term in the subtree add its own lookup errors to the shared
		// errLst.
		for(Expression expr : this.operands) {
			expr.interConnectElements(errLst);
		}
	}
}
