package com.lorridor.ui.inspector.custom.clockdiagram.model;

import com.lorridor.ui.inspector.custom.clockdiagram.model.expression.Expression;
import com.lorridor.utils.Nullable;

import java.util.ArrayList;
import java.util.List;

public class OutputSignal extends SignalPrev {
  
  private DisplayedValue displayedValue;
  private String signalId;
  
  protected InputSignal input;
  
  public OutputSignal() { }

  /**
   * Timing value that should be displayed in the signal diagram
   * @param displayedValue
   */
  public void setDisplayedValue(DisplayedValue displayedValue) {
    this.displayedValue = displayedValue;
    // The displayed value resolves its references through the parent element, so it gets the
    // current parent; a null parent is passed on as is.
    if(this.displayedValue!= null)
      this.displayedValue.setParentElement(getParent());
  }
  
  
  /**
   * Keeps the displayed value's parent in step when the parent is set after the displayed value.
   */
  protected void setParent(ClockDiagramElement parent) {
    super.setParent(parent);
    if(displayedValue != null) {
      displayedValue.setParentElement(parent);
    }
  }
  
  /**
   * Current displayed value
   * @return
   */
  public DisplayedValue getDisplayedValue() {
    return displayedValue;
  }
  
  
  /**
   * Id of the signal
   * @param signalId
   */
  public void setSignalId(String signalId) {
    this.signalId = signalId;
  }

  /**
   * Id of the signal
   */
  public String getSignalId() {
    return signalId;
  }
 
  /**
   * Text identifying the output signal
   */
  @Override
  public String toString() {
    StringBuilder result = new StringBuilder()
      .append("OutputSignal [signalId=")
      .append(signalId);
    if(displayedValue == null)
      result.append(", displayedValue=")
            .append(displayedValue);
    else {
      result.append(", displayedValue=");
      result.append(displayedValue.toString());
    }
    if(expression != null) {
      result.append(", expression:[");
      result.append(expression.getExpressionText(true, null));
      result.append("]");
    }
    return result.append("]")
                 .toString();
  }


  /**
   * The value of the FSL signal that corresponds to current parameters
   */
  private Expression expression;
  

  /**
   * Expression 
   * @param skipFirstInput
   * @return
   */
  protected String getExpressionText(InputSignal skipFirstInput) {
    // "?" stands in when no expression is set.
    return expression == null ? "?" : expression.getExpressionText(true, skipFirstInput);
  }


  /**
   * Text for timing
   * @return
   */
  @Nullable
  public String getOutputSignalTimingText() {
    if(getDisplayedValue() == null)
      return null;
    return getDisplayedValue().getText();
  }


  /**
   * Expression of the values that corresponds to the signal (all together).
   */
  public void setExpression(Expression expression) {
    this.expression = expression;
    // The expression keeps a back-reference to this output signal.
    if(expression != null)
      expression.setParent(this);
  }


  /**
   * Expression of the values that corresponds to the signal (all together).
   */
  @Nullable
  public Expression getExpression() {
    return expression;
  }


  /**
   * Inter-connect elements
   * @param problems 
   */
  @Override
  public void interConnectElements(List<String> problems) {
    // The expression is connected first; a missing input is then reported into the same problems
    // list without stopping.
    if(expression != null)
      expression.interConnectElements(problems);
    input = getDiagram().findInputSignal(signalId);
    if(input == null)
      problems.add("Input signal not found: " + signalId);
  }
  
  
  @Override
  public boolean isActive() {
    // Active only when the parent reports this output active and its input is active; input is
    // null if interConnectElements did not find it, which makes this throw.
    if(!getParent().isOutputActive(this))
      return false;
    return input.isActive();
  }

  /**
   * Inputs referencing this output signal
   */
  private List<InputSignal> connectedInputs = new ArrayList<InputSignal>();


  /**
   * All inputs referencing this output signal
   * 
   * @return
   */
  public List<InputSignal> getConnectedInputs() {
    return connectedInputs;
  }
}
