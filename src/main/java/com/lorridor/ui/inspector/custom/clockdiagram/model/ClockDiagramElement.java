package com.lorridor.ui.inspector.custom.clockdiagram.model;

import com.freescale.flowchart.api.IFlowchart;
import com.lorridor.configuration.debug.PEDebug;
import com.lorridor.core.IComponent;
import com.lorridor.core.items.InspItem;
import com.lorridor.debug.Logging;
import com.lorridor.ui.inspector.custom.clockdiagram.ui.ClockDiagramObject;
import com.lorridor.utils.Nullable;
import com.lorridor.utils.text.UtilsText;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Base node of a clock diagram. Subclasses restrict input, output and parameter counts through the
 * limit methods, where -1 means unlimited.
 */
public abstract class ClockDiagramElement {

  public enum ClockElementType {
    CONSUMER, EXPRESSION, DIVIDER, MULTIPLIER, SELECT, SOURCE, SWITCH
  };

  private String id;
  private String caption;
  private String description;

  /** List of input signals */
  private ArrayList<InputSignal> inputs = new ArrayList<InputSignal>();
  /** List of output signals */
  private ArrayList<OutputSignal> outputs = new ArrayList<OutputSignal>();
  /** List of parameters */
  private ArrayList<Parameter> parameters = new ArrayList<Parameter>();

  /** Clock diagram which contains this element */
  private ClockDiagram diagram;
  private ClockDiagramObject diagramObject;
  private String descriptionSource;

  public void setCaption(String name) {
    this.caption = name;
  }

  /**
   * Return name of clock diagram element
   */
  protected String getCaption() {
    return caption;
  }

  /**
   * Set description of clock diagram element
   * 
   * @param description
   */
  public void setDescription(String description) {
    this.description = description;
  }

  /**
   * Get description of element. 
   * Can be defined directly in diagram element definition or referenced via referenceValue. 
   * In referenced case method looks for description source parameter (specified also in diagram XML).
   * It this parameter specifies inspector item, then description from item itself is provided.
   * 
   * @return String
   */
  public String getDescription() {
    if(isDescriptionSourceDefined()) {
      for(Parameter param : getParameters()) {
        // Assumes every parameter has a non-null reference value; a parameter without one throws
        // here. The match ignores case.
        if(param.getRefValue().equalsIgnoreCase(getDescriptionSource())) {
          InspItem item = param.getProperty();
          // The item hint is preferred; when neither an item nor a hint is found, the XML
          // description is used.
          String inspectorItemHint = item != null ? item.getItemHint() : null;
          if(inspectorItemHint != null) {
            return inspectorItemHint;
          }
        }
      }

      if(PEDebug.isFSLdebug())
        Logging.log("Description source \"" + getDescriptionSource() + "\" for elemnt " + getCaptionText() + "("
            + getId() + ") was not found => use description from xml", "PEx Clock diagram");
    }
    return description;
  }

  /**
   * Returns only input signals
   * 
   * @return Collection
   */
  public Collection<InputSignal> getInputs() {
    return this.inputs;
  }

  /**
   * Add input signal (to this element)
   * 
   * @param signal
   */
  public void addInput(InputSignal signal) {
    int limit = getMaxInputLimit();
    if(limit != -1) {
      // With a limit set, adding the (limit+1)-th input throws; for example, a Consumer with limit
      // 1 fails on its second input.
      if(inputs.size() == limit) {
        throw new IllegalArgumentException("Diagram '" + getCaption() + "' adding more input signals than allowed");
      }
    }
    signal.setParent(this);
    inputs.add(signal);
  }

  /**
   * Return max. number of inputs which can be specified for clock diagram element<br>
   * -1 means no control
   * 
   * @return int
   */
  protected int getMaxInputLimit() {
    return -1; // default: no limit
  }

  /**
   * Return max. limit of outputs (which can be defined for one element)<br>
   * -1 means no control
   * 
   * @return int
   */
  protected int getMaxOutputLimit() {
    return -1; // default: no limit
  }

  /**
   * Return only output signals
   * 
   * @return Collection
   */
  public Collection<OutputSignal> getOutputs() {
    return outputs;
  }

  /**
   * Add output signal (of this element)
   * 
   * @param signal
   */
  public void addOutput(OutputSignal signal) {
    int limit = getMaxOutputLimit();
    if(limit != -1) {
      if(outputs.size() == limit) {
        throw new IllegalArgumentException("Diagram '" + getCaption() + "' adding more output signals than allowed");
      }
    }
    signal.setParent(this);
    outputs.add(signal);
  }

  @Override
  public String toString() {
    StringBuilder result = new StringBuilder(this.getClass().getSimpleName());
    result.append(" [");
    result.append("name=").append(getCaptionText());
    result.append(" id=").append(getId());
    if(description != null) {
      result.append(", description=").append(description);
    }
    result.append(" inputs:[");
    for(InputSignal input : getInputs()) {
      result.append(input.toString());
    }
    result.append("] outputs:[");
    for(OutputSignal output : getOutputs()) {
      result.append(output.toString());
    }
    result.append("]");
    result.append("]");
    return result.toString();
  }

  /**
   * Returns max. count of parameters assigned to element<br>
   * -1 means no control
   * 
   * @return int
   */
  protected int getMaxParameterLimit() {
    return -1;
  }

  /**
   * Add parameter to element
   * 
   * @param param
   */
  public void addParameter(Parameter param) {
    int paramsSize = parameters.size();
    int limit = getMaxParameterLimit();
    // Uses >= rather than ==, so a limit of 0 rejects the very first parameter.
    if(limit != -1 && paramsSize >= limit) {
      throw new IllegalArgumentException("Diagram '" + getCaption() + "' adding more parameters than allowed");
    }
    // The parameter is added before its parent is set, the reverse of addInput/addOutput.
    parameters.add(param);
    param.setParentElement(this);
  }

  /**
   * Return all parameters related to clock diagram element
   * 
   * @return List
   */
  public ArrayList<Parameter> getParameters() {
    return parameters;
  }

  /**
   * Return text to be used in diagram when making editor box for name of clock diagram element
   * 
   * @return String
   */
  public String getCaptionText() {
    return getCaption() == null ? "" : getCaption();
  }

  /**
   * Return text to be used when defining hint info for editor box of clock diagram element
   * 
   * @return String
   */
  public String getHintText() {
    // Falls back to the caption when there is no description, so the hint is never null.
    return getDescription() == null ? getCaptionText() : getDescription();
  }

  /**
   * Return error text - if are for case some parameter's value is not set<br>
   * Can be null - means no error
   * 
   * @return String
   */
  @Nullable
  public String getErrorText() {
    StringBuilder errMsg = null;
    for(Parameter param : getParameters()) {
      String err = param.getErrorText();
      if(err != null) {
        if(errMsg == null) {
          errMsg = new StringBuilder(err);
        } else {
          errMsg.append("; ");
          errMsg.append(err);
        }
      }
    }
    // Joins all parameter errors with "; "; null means every parameter is set.
    return errMsg == null ? null : errMsg.toString();
  }

  /**
   * Set clock diagram which contains this clock diagram element
   * 
   * @param diagram
   */
  protected void setDiagram(ClockDiagram diagram) {
    this.diagram = diagram;
  }

  /**
   * Return clock diagram related to this element<br>
   * if not set NULL can be returned
   * 
   * @return ClockDiagram
   */
  public ClockDiagram getDiagram() {
    return this.diagram;
  }

  /**
   * Return component related to this element
   * 
   * @return IComponent
   */
  public IComponent getComponent() {
    // Requires the element to have been added to a diagram; otherwise the diagram is null and this
    // throws.
    return diagram.getComponent();
  }

  /**
   * Find output signal by signal Id<br>
   * It can be null - if signal is not output of this element
   * 
   * @param signal_id
   * @return OutputSignal
   */
  @Nullable
  public OutputSignal findOutputSignal(String signal_id) {
    for(OutputSignal out : outputs) {
      // signal_id must not be null; contentEquals throws on a null argument.
      if(signal_id.contentEquals(out.getSignalId())) {
        return out;
      }
    }
    return null;
  }

  /**
   * Find input signal by signal Id<br>
   * It can be null - if signal is not input of this element
   * 
   * @param signal_id
   * @return InputSignal
   */
  @Nullable
  public InputSignal findInputSignal(String signal_id) {
    for(InputSignal input : inputs) {
      if(signal_id.contentEquals(input.getSignal())) {
        return input;
      }
    }
    return null;
  }

  /**
   * Return parameter (of this element) identified by ID
   * 
   * @param param_id
   * @return Parameter
   */
  @Nullable
  public Parameter findParameter(String param_id) {
    for(Parameter input : parameters) {
      // Parameters without an ID are skipped, never matched.
      if(input.getId() != null && param_id.contentEquals(input.getId())) {
        return input;
      }
    }
    return null;
  }

  /**
   * Try find output signal related to each of input signal<br>
   * it adds some string to problems list when some problem occurs
   * 
   * @param problems
   */
  public void interConnectElements(List<String> problems) {
    for(InputSignal input : inputs) {
      input.interConnectElements(problems);
    }
    for(OutputSignal out : outputs) {
      out.interConnectElements(problems);
    }
  }

  /**
   * Check diagram for element is not in a loop and it has its inputs connected
   * 
   * @param problems
   * @param reachedElements
   */
  public void checkDiagram(List<String> problems, List<Object> reachedElements) {
    // An element already reached was fully checked earlier, so it is skipped.
    if(reachedElements.contains(this)) {
      return;
    }
    // if there are some inputs => check that connected elements too
    if(inputs.size() != 0) {
      for(InputSignal input : inputs) {
        // Depth-first walk upstream; requires interConnectElements to have linked each input to an
        // output. An input met again during the walk closes a cycle, reported below, and is not
        // followed twice.
        if(!reachedElements.contains(input)) {
          reachedElements.add(input);
          input.getOutputSignal().getParent().checkDiagram(problems, reachedElements);
        }
      }
    } else {
      int inputLimit = this.getMaxInputLimit();
      // element without any input is a problem unless it allows no inputs
      if(inputLimit != 0) {
        StringBuilder str = new StringBuilder("Diagram \"");
        str.append(toString()).append("\" does not contain any input");
        problems.add(str.toString());
      }
    }
    // check element is not in a loop => when yes => add some problem
    if(reachedElements.contains(this)) {
      StringBuilder str = new StringBuilder("Diagram \"");
      str.append(toString()).append("\" is linked in a cycle");
      problems.add(str.toString());
    } else {
      reachedElements.add(this);
    }
  }
  
  /**
   * Return enumerated type of clock diagram element
   * 
   * @return ClockElementType
   */
  public abstract ClockElementType getType();
  
  /**
   * Returns diagram object of element
   * @param flowchart
   * @return ClockDiagramObject
   */
  public ClockDiagramObject getDiagramObject(IFlowchart flowchart) {
    // Created lazily and cached; later calls return the first object even if a different flowchart
    // is passed.
    if(diagramObject == null) {
      diagramObject = new ClockDiagramObject(flowchart, this);
    }
    return diagramObject;
  }
  
  /**
   * Return true when given input is active for this element<br>
   * default behaviour - when there are no outputs or some output is "active"
   * @param input
   * @return true when it is active
   */
  protected boolean isInputActive(InputSignal input) {
    // An element with no outputs, such as a consumer, treats its inputs as always active.
    if(outputs.isEmpty()) {
      return true;
    }
    for(OutputSignal out : outputs) {
      if(out.isActive()) {
        return true;
      }
    }
    return false;
  }
  
  protected boolean isOutputActive(OutputSignal out) {
    return true;
  }

  public String getId() {
    return id;
  }

  protected void setId(String id) {
    this.id = id;
  }
  
  @Nullable
  public abstract InputSignal getActiveInput();

  /**
   * Store/configure description source name - description will be got from 
   * item or parameter related to referenceValue
   * @param referenceValue
   */
  public void setDescriptionSource(String referenceValue) {
    this.descriptionSource = referenceValue;
  }

  /**
   * Returns description source name (set in XML)
   * @return descriptionSourceName (XML var referenceValue)
   */
  public String getDescriptionSource() {
    return descriptionSource;
  }

  /**
   * Returns true if descriptionSource is defined, otherwise false.
   * @return descriptionSource is defined
   */
  public boolean isDescriptionSourceDefined() {
    // Null or empty counts as undefined.
    return !UtilsText.isEmpty(getDescriptionSource()); 
  }
}
