// Stand-in for the flowchart editor (not the real one): expression tree implementation.
package com.freescale.flowchart.api.impl;

import com.freescale.flowchart.api.customization.IExpression;

import java.util.ArrayList;
import java.util.List;

final class ExpressionImpl implements IExpression {
    final FlowchartImpl fc;
    final int id;
    ExpressionOperator operator;
    /** Null for an operator node. */
    ExpressionOperand kind;
    String value = "";
    String regEx;
    String[] options = new String[0];
    boolean simplified;
    ExpressionImpl parent;
    final List<ExpressionImpl> operands = new ArrayList<>();

    ExpressionImpl(FlowchartImpl fc, int id) {
        this.fc = fc;
        this.id = id;
    }

    @Override public int getId() { return id; }
    @Override public void setSimplifiedFormat(boolean s) { simplified = s; }
    @Override public void setExpression(ExpressionOperator op, String name) { operator = op; fc.changed(); }

    @Override
    public IExpression addOperand(ExpressionOperand k, String v) {
        return addOperand(k, v, null, 0);
    }

    @Override
    public IExpression addOperand(ExpressionOperand k, String v, String[] opts, int operandId) {
        ExpressionImpl leaf = new ExpressionImpl(fc, operandId);
        leaf.kind = k;
        leaf.value = v == null ? "" : v;
        if (opts != null) {
            leaf.options = opts.clone();
        }
        addOperand(leaf);
        return leaf;
    }

    @Override
    public void addOperand(IExpression sub) {
        ExpressionImpl e = (ExpressionImpl) sub;
        e.parent = this;
        operands.add(e);
        fc.changed();
    }

    @Override public void setOperandRegEx(String r) { regEx = r; }
    @Override public void setOperandOptions(String[] o) { options = o == null ? new String[0] : o.clone(); fc.changed(); }
    @Override public void setInitiallyShowDropDownOptions(boolean s) { }

    @Override
    public IExpression findOperand(int operandId) {
        if (id == operandId) {
            return this;
        }
        for (ExpressionImpl e : operands) {
            IExpression found = e.findOperand(operandId);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Override public String getOperandValue() { return value; }

    @Override
    public boolean setOperandValue(String v) {
        if (v == null || (regEx != null && !v.matches(regEx))) {
            return false;
        }
        value = v;
        fc.operandChanged(this);
        return true;
    }

    ExpressionImpl root() {
        return parent == null ? this : parent.root();
    }
}
