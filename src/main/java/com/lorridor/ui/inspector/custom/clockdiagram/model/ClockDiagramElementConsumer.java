/*
 * Terminal element of a clock diagram. It takes at most one input and refuses any output or
 * parameter, and it is where `ClockDiagram.checkDiagram` starts its upstream walks.
 */
package com.lorridor.ui.inspector.custom.clockdiagram.model;

import java.util.ArrayList;
import java.util.Collection;

public class ClockDiagramElementConsumer extends ClockDiagramElement {

  /**
   * Clearing first is required: the limit is 1, and `addInput` throws once the list already holds
   * one signal.
   */
  public void setInput(InputSignal input) {
    // only one input is kept - replace the previous one
    this.getInputs().clear();
    addInput(input);
  }

  public InputSignal getInput() {
    Collection<InputSignal> inputSignals = getInputs();
    return inputSignals.isEmpty() ? null : inputSignals.iterator().next();
  }

  @Override
  protected int getMaxInputLimit() {
    return 1; // only one input is allowed
  }

  /**
   * With a limit of 0, the first `addOutput` or `addParameter` call already throws.
   */
  @Override
  protected int getMaxOutputLimit() {
    return 0;
  }

  @Override
  protected int getMaxParameterLimit() {
    return 0;
  }

  @Override
  public String toString() {
    return "ClockDiagramElementConsumer [input=" + getInput() + "]";
  }
  
  @Override
  public ClockElementType getType() {
    return ClockElementType.CONSUMER;
  }

  /**
   * Mark only active signals related with this consumer as "active signal"
   */
  public void markActiveFlow() {
    ArrayList<SignalPrev> flowLinks = new ArrayList<SignalPrev>();
    ClockDiagramElement element = this;
    InputSignal input = getInput();
    
    // Walks upstream, recording each input and the output feeding it, until an element has no
    // active input. For consumer ← divider ← source, the list holds four links and ends at the
    // source.
    while(input != null) {
      flowLinks.add(input);
      OutputSignal outSig = input.getOutputSignal();
      flowLinks.add(outSig);
      element = outSig.getParent();
      input = element.getActiveInput();
    }
    // Links are marked only when the walk ends at a source. A walk that stops at a selector with
    // no selected input leaves every link unmarked.
    ClockElementType type = element.getType();
    if(type.equals(ClockElementType.SOURCE)) {
      for(SignalPrev signalLink : flowLinks) {
        signalLink.setPartOfActiveFlow(true);
      }
    }

  }

  @Override
  public InputSignal getActiveInput() {
    return getInput();
  }

}
