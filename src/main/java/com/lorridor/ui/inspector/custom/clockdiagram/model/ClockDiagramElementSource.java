/*
 * Start of a clock path, with no inputs and one output. A limit of 0 keeps `checkDiagram` from
 * reporting a missing input, and a null active input ends the consumer's upstream walk.
 */
package com.lorridor.ui.inspector.custom.clockdiagram.model;

public class ClockDiagramElementSource extends ClockDiagramElement {

  @Override
  protected int getMaxInputLimit() {
    return 0;
  }

  @Override
  protected int getMaxOutputLimit() {
    return 1;
  }

  @Override
  protected int getMaxParameterLimit() {
    return 0;
  }
  
  @Override
  public ClockElementType getType() {
    return ClockElementType.SOURCE;
  }
  
  @Override
  public InputSignal getActiveInput() {
    return null;
  }
}
