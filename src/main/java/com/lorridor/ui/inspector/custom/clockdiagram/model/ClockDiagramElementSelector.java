/*
 * Selector of type SELECT whose behaviour comes entirely from `ClockDiagramElementSelectPred`.
 */
package com.lorridor.ui.inspector.custom.clockdiagram.model;

public class ClockDiagramElementSelector extends ClockDiagramElementSelectPred {

  @Override
  public ClockElementType getType() {
    return ClockElementType.SELECT;
  }
}
