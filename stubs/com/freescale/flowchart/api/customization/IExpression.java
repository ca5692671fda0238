// Stand-in for the flowchart editor (not the real one): an expression node (operator with operands, or one operand).
package com.freescale.flowchart.api.customization;

public interface IExpression {
    enum ExpressionOperand { Const, EditableValue, DropDownList }

    enum ExpressionOperator { Addition, Subtraction, Multiplication, Division }

    int getId();
    void setSimplifiedFormat(boolean simplified);
    /** Makes this node an operator node; the name is not drawn. */
    void setExpression(ExpressionOperator operator, String name);
    IExpression addOperand(ExpressionOperand kind, String value);
    /** Adds an operand leaf and returns it. */
    IExpression addOperand(ExpressionOperand kind, String value, String[] options, int id);
    void addOperand(IExpression subExpression);
    void setOperandRegEx(String regEx);
    void setOperandOptions(String[] options);
    void setInitiallyShowDropDownOptions(boolean show);
    /** Searches this node and its operands, depth first. */
    IExpression findOperand(int id);
    String getOperandValue();
    /** Returns false (keeping the old value) when the value does not match the operand's regex. */
    boolean setOperandValue(String value);
}
