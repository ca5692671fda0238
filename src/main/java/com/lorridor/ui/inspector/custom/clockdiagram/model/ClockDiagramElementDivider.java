/*
 * Divider shown as "/ " followed by its single parameter's expression, with one input and one
 * output.
 */
package com.lorridor.ui.inspector.custom.clockdiagram.model;

import java.util.ArrayList;

public class ClockDiagramElementDivider extends ClockDiagramElementExpression {

  @Override
  protected int getMaxInputLimit() {
    return 1;
  }

  @Override
  protected int getMaxOutputLimit() {
    return 1;
  }

  @Override
  protected int getMaxParameterLimit() {
    return 1;
  }

  /**
   * The output argument is ignored. Since all limits are 1, the sizes here are only 0 or 1, and 0
   * yields the fixed message text.
   */
  @Override
  public String getExpressionText(OutputSignal out) {
    if(getInputs().size() != 1) {
      return "Input not specified";
    }
    ArrayList<Parameter> params = getParameters();
    if(params.size() != 1) {
      return "Parameter not specified";
    }
    return "/ " + params.get(0).getExpressionText();
  }

  @Override
  public ClockElementType getType() {
    return ClockElementType.DIVIDER;
  }

}
