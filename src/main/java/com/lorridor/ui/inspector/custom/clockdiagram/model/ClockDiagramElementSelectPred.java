/*
 * Base for elements whose one parameter chooses which input passes to the single output. The
 * chosen input is the one whose activation value equals the parameter's current text. The
 * `checkDiagram` override adds checks for the parameter, its mapping and each input's activation
 * value, and the activity queries and description build on the chosen input.
 */
package com.lorridor.ui.inspector.custom.clockdiagram.model;

import com.lorridor.core.items.InspItem;
import com.lorridor.utils.Nullable;

import java.util.ArrayList;
import java.util.List;

/**
 * Set with only one output and at least one input and parameter<br>
 * All inputs are switchable via set parameter - every input is
 * really active when its "activation param value" is set as parameter's current value.
 */
public abstract class ClockDiagramElementSelectPred extends ClockDiagramElement {

  @Override
  protected int getMaxOutputLimit() {
    return 1;
  }

  @Override
  protected int getMaxParameterLimit() {
    return 1;
  }

  /**
   * Get the only parameter for this "element"
   * 
   * @return Parameter
   */
  protected Parameter getParameter() {
    ArrayList<Parameter> parameters = getParameters();
    if(parameters.size() != 1) {
      return null;
    }
    return parameters.get(0);
  }

  /**
   * The early return stops elements reached again from several consumers from adding duplicate
   * problems. `super` runs first so the upstream inputs are walked before the local checks.
   */
  @Override
  public void checkDiagram(List<String> problems, List<Object> reachedElements) {
    if(reachedElements.contains(this)) {
      return;
    }
    super.checkDiagram(problems, reachedElements);
    Parameter param = getParameter();
    ParameterMapping mapping = null;
    if(param == null) {
      problems.add("Diagram \"" + toString() + "\" does not specify one parameter");
    } else {
      mapping = param.getMapping();
      if(mapping == null) {
        problems.add("Diagram \"" + toString() + "\" does not specify mapping for the parameter");
      }
    }

    // Each input needs an activation value, and the parameter's mapping must translate that value
    // to a property value.
    for(InputSignal input : getInputs()) {
      if(input.getActivationParamValue() == null) {
        problems.add("Diagram \"" + toString() + "\" does not contain specification of activation value for input " + input.toString());
      } else if(param != null) {
        String propertyValue = param.getPropertyValueFromParamValue(input.getActivationParamValue());
        if(propertyValue == null) {
          problems.add("Diagram \"" + toString()
              + "\" does not contain specification of property value for activation value in input " + input.toString());
        }
      }
    }
  }

  @Override
  @Nullable
  public InputSignal getActiveInput() {
    Parameter param = getParameter();
    if(param == null) {
      return null;
    }
    // The first input whose activation value equals the parameter text wins. With a null text, no
    // input is active.
    String paramVal = param.getText();
    if(paramVal != null) {
      for(InputSignal in : getInputs()) {
        // An input without an activation value is never the active one.
        if(paramVal.equals(in.getActivationParamValue())) {
          return in;
        }
      }
    }
    return null;
  }

  /**
   * Selecting writes the input's activation value into the parameter. A null input or a missing
   * parameter leaves the parameter unchanged.
   */
  public void setActiveInput(InputSignal input) {
    if(input == null) {
      return;
    }
    Parameter param = getParameter();
    if(param == null) {
      return;
    }
    param.setValue(input.getActivationParamValue());
  }

  /**
   * Beyond the base rule (no outputs, or some output active), the input must also be the selected
   * one.
   */
  @Override
  protected boolean isInputActive(InputSignal input) {
    if(super.isInputActive(input)) {
      if(input.equals(getActiveInput())) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean isOutputActive(OutputSignal out) {
    if(super.isOutputActive(out)) {
      if(getActiveInput() != null) {
        return true;
      }
    }
    return false;
  }

  /**
   * Whenever the parameter has an inspector item, the item's hint replaces the base description,
   * even when that hint is null. `getHintText` then falls back to the caption.
   */
  @Override
  public String getDescription() {
    String result = super.getDescription();
    
    Parameter par = getParameter();
    if(par != null) {
      InspItem item = par.getProperty();
      if(item != null) {
        result = item.getItemHint();
      }
    }
    return result;
  }

}
