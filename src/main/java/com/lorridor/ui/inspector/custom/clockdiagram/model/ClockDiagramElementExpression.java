package com.lorridor.ui.inspector.custom.clockdiagram.model;

import com.lorridor.utils.lang.CollectionsUtils;

import java.util.Collection;

/**
 * Element whose output is an expression over its inputs; the first input counts as active.
 */
public class ClockDiagramElementExpression extends ClockDiagramElement {

  /**
   * Return expression - used when making string for editor box
   * 
   * @param out
   *          output signal for which it is ask
   * @return String
   */
  public String getExpressionText(OutputSignal out) {
    assert(out != null);
    InputSignal skipFirstInput = null;
    Collection<InputSignal> inputs = getInputs();
    // With exactly one input, that input is passed on as the one to skip in the output's
    // expression.
    if(inputs.size() == 1) {
      skipFirstInput = (InputSignal) inputs.toArray()[0];
    }
    return out.getExpressionText(skipFirstInput);
  }

  @Override
  public ClockElementType getType() {
    return ClockElementType.EXPRESSION;
  }

  @Override
  public InputSignal getActiveInput() {
    return CollectionsUtils.first(getInputs());
  }

}
