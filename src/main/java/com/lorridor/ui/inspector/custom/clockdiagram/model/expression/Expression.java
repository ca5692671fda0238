/*
 * Abstract node of an expression tree owned by an OutputSignal: subclasses render it as text, and
 * they resolve references in interConnectElements, which by default adds nothing to errLst.
 */
package com.lorridor.ui.inspector.custom.clockdiagram.model.expression;

import com.lorridor.ui.inspector.custom.clockdiagram.model.InputSignal;
import com.lorridor.ui.inspector.custom.clockdiagram.model.OutputSignal;

import java.util.List;

public abstract class Expression {
	private OutputSignal parent;
	
	public void setParent(OutputSignal parent) {
		this.parent = parent;
	}
	
	public OutputSignal getParent() {
		return parent;
	}
	
	public abstract String getExpressionText(boolean first, InputSignal skipFirstInput);
	
	public void interConnectElements(List<String> errLst) {
	}
}
