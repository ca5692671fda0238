/*
 * Describes a clock diagram input that names an output signal by id, links to that output when the
 * diagram is connected, and asks its parent element whether it is active. interConnectElements
 * first runs the inherited linking and then looks up the output in the diagram. If the lookup
 * fails it records a problem text; otherwise it adds this input to the output's connected inputs.
 * getOutputSignal returns null until that lookup succeeds.
 */
package com.lorridor.ui.inspector.custom.clockdiagram.model;

import java.util.List;

public class InputSignal extends SignalPrev {
  
  private String signal;
  private String activationParamValue;
  private OutputSignal out;
  
  public InputSignal() { }
  
  /**
   * Signal Id
   * @param signal
   */
  public void setSignal(String signal) {
    this.signal = signal;
  }
  
  public String getSignal() {
    return signal;
  }
  
  /**
   * Connected output signal
   * @return
   */
  public OutputSignal getOutputSignal() {
    return out;
  }
  
  /**
   * Caption
   */
  public String getCaptionText() {
    // When no caption is set, the signal id is shown instead.
    return getCaption() == null ? getSignal() : getCaption(); 
  }
  
  /**
   * Signal text
   */
  @Override
  public String toString() {
    return new StringBuilder()
      .append("InputSignal [id=")
      .append(signal)
      .append("]")
      .toString();
  }
  
  /**
   * Parameter value assigned to input
   * @param activationValue
   */
  public void setActivationParamValue(String activationValue) {
    activationParamValue = activationValue;
  }
  
  /**
   * Corresponding parameter value
   * @return
   */
  public String getActivationParamValue() {
    return activationParamValue;
  }
  


  /**
   * Inter-connect elements
   */
  @Override
  public void interConnectElements(List<String> problems) {
    super.interConnectElements(problems);
    // Each call adds this input to the output's list again, with no duplicate check, so linking
    // must run once per diagram.
    out = getDiagram().findOutputSignal(signal);
    if(out == null)
      problems.add("Output signal not found: " + signal);
    else
      out.getConnectedInputs().add(this);
  }
  
  @Override
  public boolean isActive() {
    return getParent().isInputActive(this);
  }
}
