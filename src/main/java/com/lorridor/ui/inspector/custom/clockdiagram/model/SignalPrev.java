package com.lorridor.ui.inspector.custom.clockdiagram.model;

import java.util.List;

/**
 * Common part of input and output signals: caption, description, the owning element and the flag
 * that marks the signal as part of the active clock flow.
 */
public abstract class SignalPrev {

  private String caption;
  private String description;
  private ClockDiagramElement parent;
  /**
   * False until setPartOfActiveFlow is called.
   */
  private boolean partOfActiveFlow;

  /**
   * Caption
   * @param caption
   */
  public void setCaption(String caption) {
    this.caption = caption;
  }

  /**
   * Caption, null when not set
   */
  protected String getCaption() {
    return caption;
  }

  /**
   * Description shown on the link
   * @param description
   */
  public void setDescription(String description) {
    this.description = description;
  }

  public String getDescription() {
    return description;
  }

  /**
   * Element owning this signal
   * @param parent
   */
  protected void setParent(ClockDiagramElement parent) {
    // Protected, so only this package or subclasses can attach a signal to an element.
    this.parent = parent;
  }

  public ClockDiagramElement getParent() {
    return parent;
  }

  /**
   * Diagram of the owning element
   */
  public ClockDiagram getDiagram() {
    // Throws NullPointerException while no parent has been set.
    return parent.getDiagram();
  }

  /**
   * Inter-connect elements, nothing to connect at this level
   * @param problems
   */
  public void interConnectElements(List<String> problems) {
  }

  /**
   * True when the signal is active
   */
  public abstract boolean isActive();

  /**
   * Marks the signal as part of the active flow
   * @param partOfActiveFlow
   */
  public void setPartOfActiveFlow(boolean partOfActiveFlow) {
    this.partOfActiveFlow = partOfActiveFlow;
  }

  public boolean isPartOfActiveFlow() {
    return partOfActiveFlow;
  }
}
