package com.lorridor.ui.inspector.custom.clockdiagram.model;

import com.lorridor.configuration.debug.PEDebug;
import com.lorridor.core.IComponent;
import com.lorridor.debug.Logging;
import com.lorridor.utils.NonNull;
import com.lorridor.utils.Nullable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Model of one clock diagram: a list of elements plus the component, file and peripheral it was
 * loaded for. Elements are searched in insertion order, so the first match wins when IDs repeat.
 */
public class ClockDiagram {
  private String description;
  private ArrayList<ClockDiagramElement> elements = new ArrayList<ClockDiagramElement>();
  private IComponent component;
  private String fileName;
  private String peripheralName;

  public void setDescription(String description) {
    this.description = description;
  }

  public String getDescription() {
    return description;
  }

  /**
   * Return human readable description of clock diagram
   */
  @Override
  public String toString() {
    return "ClockDiagram [description=" + description + ", elements=" + elements + ", peripheral=" + peripheralName + "]";
  }

  /**
   * Add element to diagram
   */
  public void add(ClockDiagramElement element) {
    // The back-link is set before storing so element.getComponent() can reach this diagram's
    // component.
    element.setDiagram(this);
    elements.add(element);
  }

  /**
   * Return all elements included in diagram
   */
  public Collection<ClockDiagramElement> getElements() {
    // Returns the live list, so callers can modify the diagram's contents without going through
    // add().
    return elements;
  }

  /**
   * Return element identified by given ID
   * 
   * @param id
   *          identifier of element from XML clock diagrams
   * @return found element or NULL if there is no such an element
   */
  @Nullable
  public ClockDiagramElement getElement(@NonNull String id) {
    // Rejects null up front even though the loop would also handle it, so a null ID fails loudly
    // instead of returning null as "not found".
    if(id == null) throw new IllegalArgumentException("Null ID");
    for(ClockDiagramElement e : elements) 
      if(id.equals(e.getId())) 
        return e;
    return null;
  }

  public void setComponent(IComponent component) {
    this.component = component;
  }

  public IComponent getComponent() {
    return component;
  }

  /**
   * Find output signal specified by signal id
   * 
   * @param signal_id
   * @return found signal or NULL
   */
  @Nullable
  public OutputSignal findOutputSignal(String signal_id) {
    OutputSignal out;
    for(ClockDiagramElement e : elements) {
      out = e.findOutputSignal(signal_id);
      if(out != null) {
        return out;
      }
    }
    return null;
  }

  /**
   * Find input signal specified by signal id
   * 
   * @param signal_id
   * @return found signal or NULL
   */
  @Nullable
  public InputSignal findInputSignal(String signal_id) {
    InputSignal input;
    for(ClockDiagramElement e : elements) {
      input = e.findInputSignal(signal_id);
      if(input != null) {
        return input;
      }
    }
    return null;
  }

  /**
   * Find parameter specified by parameter id
   * 
   * @param param_id
   * @return found parameter or NULL
   */
  @Nullable
  public Parameter findParameter(String param_id) {
    Parameter param;
    for(ClockDiagramElement e : elements) {
      param = e.findParameter(param_id);
      if(param != null) {
        return param;
      }
    }
    return null;
  }

  /**
   * Checks clock diagram - for sure it searches only elements only from consumer though all input signals and determine loops and some other errors
   * 
   * @throws InvalidDiagramException
   *           on invalid diagram
   */
  public void checkDiagram() {
    // The two passes run in order: signals must first be resolved to their connected outputs,
    // because checkDiagram follows input.getOutputSignal() and would fail on unresolved links.
    List<String> problems = new ArrayList<String>();
    for(ClockDiagramElement e : elements) {
      e.interConnectElements(problems);
    }
    
    // Shared across all consumers, so an element reached from several consumers is checked once
    // and a revisit during a walk reports a cycle.
    List<Object> reachedElements = new ArrayList<Object>();
    for(ClockDiagramElement e : elements) {
      if(e instanceof ClockDiagramElementConsumer) {
        e.checkDiagram(problems, reachedElements);
      }
    }
    
    // All problems are collected before throwing, so one run reports every fault; they are logged
    // only in debug mode.
    for(String problem : problems) {
      if(PEDebug.isCDEdebug())
        Logging.log("Problem in Clock diagram: " + problem, null);
    }
    if(!problems.isEmpty()) {
      throw new InvalidDiagramException("Invalid clock diagram");
    }
  }

  public void setFileName(String fileName) {
    this.fileName = fileName;
  }

  public String getFileName() {
    return fileName;
  }

  public void setPeripheralName(String peripheralName) {
    this.peripheralName = peripheralName;
  }

  public String getPeripheralName() {
    return peripheralName;
  }

}
