/*
 * On/off element with at most one input. The parameter value joins the output to that input or
 * sets a separate stop value.
 */
package com.lorridor.ui.inspector.custom.clockdiagram.model;

public class ClockDiagramElementSwitch extends ClockDiagramElementSelectPred {

  private String stopActivationValue;

  @Override
  protected int getMaxInputLimit() {
    return 1;
  }

  public boolean isJoined() {
    if(getActiveInput() != null) {
      return true;
    }
    return false;
  }

  public void setJoined(boolean joined) {
    Parameter param = getParameter();
    if(param == null) {
      return;
    }

    // Joining copies the first input's activation value into the parameter. Otherwise the stop
    // value is written, and `isJoined` then turns false only if no input's activation value equals
    // it.
    if(joined) {
      InputSignal input = (InputSignal) getInputs().toArray()[0];
      param.setValue(input.getActivationParamValue());
    } else {
      param.setValue(stopActivationValue);
    }
  }

  /**
   * The stop value must be set before `setJoined(false)` is relied on, since it is what gets
   * written.
   */
  public void setStopActivationValue(String stopActivationValue) {
    if(stopActivationValue == null) {
      throw new IllegalArgumentException("stopActivationValue cannot be null");
    }
    this.stopActivationValue = stopActivationValue;
  }

  public String getStopActivationValue() {
    return stopActivationValue;
  }

  @Override
  public ClockElementType getType() {
    return ClockElementType.SWITCH;
  }

}
