/*
 * Turns JDOM element trees into the clock diagram model: configurations that pair peripheral names
 * with configuration files, and whole diagrams built from source, selector, expression, divider,
 * multiplier, switch and consumer elements. All methods are static and hold no state, and each
 * loader reads one element and hands its children to helper loaders. loadClockDiagram dispatches
 * on child tag names. Every element kind then goes through loadCommonAttributes for its id, texts,
 * inputs, outputs and parameters, and output signals also parse a recursive arithmetic expression
 * tree. Malformed input raises MissingElementException, IllegalElementException or
 * IllegalArgumentException, while unknown diagram children and mapping entries are logged or
 * printed and then skipped.
 */
package com.lorridor.ui.inspector.custom.clockdiagram.model;

import com.lorridor.debug.Logging;
import com.lorridor.ui.inspector.custom.clockdiagram.model.ReferencedValue.ReferenceType;
import com.lorridor.ui.inspector.custom.clockdiagram.model.expression.Expression;
import com.lorridor.ui.inspector.custom.clockdiagram.model.expression.ExpressionOperation;
import com.lorridor.ui.inspector.custom.clockdiagram.model.expression.ExpressionTerm;
import com.lorridor.ui.inspector.custom.clockdiagram.model.mapping.DefaultValue;
import com.lorridor.ui.inspector.custom.clockdiagram.model.mapping.ValueExpMapping;
import com.lorridor.ui.inspector.custom.clockdiagram.model.mapping.ValueIntervalMapping;
import com.lorridor.ui.inspector.custom.clockdiagram.model.mapping.ValueMapping;
import com.lorridor.utils.NonNull;
import com.lorridor.utils.Nullable;

import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

public class ClockDiagramFactory {

	/**
	 * Tag and attribute names of the XML format. Several share one string, such as ATTR_INPUT and
	 * NODE_INPUT, or ATTR_INPUT_PARAMETER_VALUE and ATTR_MAPPING_PARAMETER_VALUE. Which one
	 * applies depends on whether it is passed to getChild or getChildren, or to getAttributeValue.
	 */
	@NonNull
	private final static String NODE_STOP_STATE = "stop_state";
	@NonNull
	private final static String NODE_ACTIVATION = "activation";
	@NonNull
	private final static String ATTR_VALUE = "value";
	@NonNull
	private final static String ATTR_INPUT = "input";
	@NonNull
	private final static String ATTR_PARAMETER = "parameter";
	@NonNull
	private final static String ATTR_INPUT_PARAMETER_VALUE = "parameter_value";
	@NonNull
	private final static String ATTR_MAPPING_PROPERTY_VALUE_STEP = "property_value_step";
	@NonNull
	private final static String ATTR_MAPPING_LO_PROPERTY_VALUE = "lo_property_value";
	@NonNull
	private final static String ATTR_MAPPING_HI_PROPERTY_VALUE = "hi_property_value";
	@NonNull
	private final static String ATTR_MAPPING_PARAMETER_VALUE_STEP = "parameter_value_step";
	@NonNull
	private final static String ATTR_MAPPING_LO_PARAMETER_VALUE = "lo_parameter_value";
	@NonNull
	private final static String ATTR_MAPPING_HI_PARAMETER_VALUE = "hi_parameter_value";
	@NonNull
	private final static String ATTR_CONF_PERIPHERAL_NAME = "peripheralName";
	@NonNull
	private final static String ATTR_CONF_CFG_FILE = "cfgFile";
	@NonNull
	private final static String ATTR_CONF_PERIPHERAL_PROPERTY = "PeripheralProperty";
	@NonNull
	private final static String ATTR_CONF_PROCESSOR_COMPONENT = "ProcessorComponent";
	@NonNull
	private final static String ATTR_SIGNAL_ID = "signal_id";
	@NonNull
	private final static String ATTR_SIGNAL = "signal";
	@NonNull
	private final static String ATTR_ID = "id";
	@NonNull
	private final static String ATTR_DESCRIPTION = "description";
	@NonNull
	private final static String ATTR_CAPTION = "caption";
	@NonNull
	private final static String ATTR_DESCRIPTION_SOURCE = "description_source";
	@NonNull
	private final static String NODE_DISPLAYED_VALUE = "displayed_value";
	@NonNull
	private final static String NODE_TEXT = "text";
	@NonNull
	private final static String NODE_VARIABLE_REF = "variable_ref";
	@NonNull
	private final static String NODE_CPU_VARIABLE_REF = "cpu_variable_ref";
	@NonNull
	private final static String NODE_CPU_PROPERTY_REF = "cpu_property_ref";
	@NonNull
	private final static String NODE_PROPERTY_REF = "property_ref";
	@NonNull
	private final static String NODE_PARAMETER = "parameter";
	@NonNull
	private final static String NODE_CONST = "const";
	@NonNull
	private final static String NODE_OUTPUT = "output";
	@NonNull
	private final static String NODE_INPUT = "input";
	@NonNull
	private final static String NODE_MULTIPLIER_ELEMENT = "multiplier_element";
	@NonNull
	private final static String NODE_DIVIDER_ELEMENT = "divider_element";
	@NonNull
	private final static String NODE_CONSUMER_ELEMENT = "consumer_element";
	@NonNull
	private final static String NODE_SWITCH_ELEMENT = "switch_element";
	@NonNull
	private final static String NODE_EXPRESSION_ELEMENT = "expression_element";
	@NonNull
	private final static String NODE_SELECTOR_ELEMENT = "selector_element";
	@NonNull
	private final static String NODE_SOURCE_ELEMENT = "source_element";
	@NonNull
	private final static String NODE_DESCRIPTION = "description";
	@NonNull
	private final static String NODE_CLOCK_DIAGRAM = "clock_diagram";
	@NonNull
	private final static String NODE_CLOCK_DIAGRAMS = "clock_diagrams";
	@NonNull
	private final static String NODE_CLOCK_DIAGRAMS_ROOT = "clock_diagrams_root";
	@NonNull
	private final static String NODE_MAPPING = "mapping";
	@NonNull
	private final static String NODE_DEFAULT_VALUES_EQUAL = "default_values_equal";

	@NonNull
	private final static String NODE_DEFAULT_VALUE = "default_value";
	@NonNull
	private final static String NODE_EXP_INTERVAL_MAPPING = "exp_interval_mapping";
	@NonNull
	private final static String NODE_INTERVAL_MAPPING = "interval_mapping";
	@NonNull
	private final static String NODE_VALUE_MAPPING = "value_mapping";
	@NonNull
	private final static String ATTR_MAPPING_PROPERTY_VALUE = "property_value";
	@NonNull
	private final static String ATTR_MAPPING_SET_PROPERTY_VALUE = "set_property_value";
	@NonNull
	private final static String ATTR_MAPPING_PARAMETER_VALUE = "parameter_value";
	/**
	 * These are read only for exp_interval_mapping entries, where they are parsed with
	 * Long.valueOf. Each must therefore be present and a decimal integer, or parsing throws
	 * NumberFormatException.
	 */
	@NonNull
	private final static String ATTR_MAPPING_HI_PARAMETER_LOG = "hi_parameter_log2";
	@NonNull
	private final static String ATTR_MAPPING_LO_PARAMETER_LOG = "lo_parameter_log2";

	@NonNull
	private final static String ATTR_MAPPING_PARAMETER_VALUE_OFFSET = "parameter_value_offset";

	@NonNull
	private final static String ATTR_MAPPING_PARAMETER_VALUE_STEP_LOG = "parameter_log2_step";

	/**
	 * Reads one clock_diagrams element. Its PeripheralProperty and ProcessorComponent attributes
	 * go into the configuration, and each clock_diagram child adds a peripheralName and cfgFile
	 * pair in document order. Missing attributes arrive as null from getAttributeValue. The root
	 * name is checked only by an assert, so with assertions off any element is read the same way.
	 */
	static public ClockDiagramConfiguration loadClockDiagramConfiguration(
			Element root) {

		// A null root is rejected here with MissingElementException instead of failing later with
		// a NullPointerException.
		if (root == null) {
			throw new MissingElementException(
					"Clock diagram: Root element cannot be null");
		}

		assert root.getName().equals(NODE_CLOCK_DIAGRAMS);

		ClockDiagramConfiguration conf = new ClockDiagramConfiguration();

		conf
				.setPeripheralPropertySymbol(root
						.getAttributeValue(ATTR_CONF_PERIPHERAL_PROPERTY));
		conf
				.setProcessorComponent(root
						.getAttributeValue(ATTR_CONF_PROCESSOR_COMPONENT));

		// Only direct children named clock_diagram count; deeper or differently named children are
		// ignored.
		List<Element> list = root.getChildren(NODE_CLOCK_DIAGRAM);

		for (Element elCfgFile : list) {
			conf.add(elCfgFile.getAttributeValue(ATTR_CONF_PERIPHERAL_NAME),
					elCfgFile.getAttributeValue(ATTR_CONF_CFG_FILE));
		}

		return conf;
	}
	
	/**
	 * Reads a clock_diagrams_root element that holds several clock_diagrams sections and returns
	 * one configuration per section, in document order. A root with no sections yields an empty
	 * list.
	 */
	static public List<ClockDiagramConfiguration> loadClockDiagramConfigurations(
			Element root) {

		if (root == null) {
			throw new MissingElementException(
					"Clock diagram: Root element cannot be null");
		}

		assert root.getName().equals(NODE_CLOCK_DIAGRAMS_ROOT);

		ArrayList<ClockDiagramConfiguration> configs = new ArrayList<ClockDiagramConfiguration>();

		
		List<Element> list = root.getChildren(NODE_CLOCK_DIAGRAMS);

		for (Element el : list) {
			ClockDiagramConfiguration conf = loadClockDiagramConfiguration(el);
			configs.add(conf);
		}

		return configs;
	}
	
	/**
	 * Picks the configuration for one processor. Under a clock_diagrams_root, every section is
	 * loaded and the first one whose ProcessorComponent equals processorType, ignoring case, is
	 * returned; if none matches, the result is null. A section without that attribute never
	 * matches, because equalsIgnoreCase(null) is false. Any other root is read as a single
	 * clock_diagrams section and returned without comparing processorType. Example: sections with
	 * components "CPU_A" and "cpu_b" and a processorType of "CPU_B" return the second section.
	 */
	static public @Nullable ClockDiagramConfiguration loadClockDiagramConfiguration(
			Element root, String processorType) {

		if (root == null) {
			throw new MissingElementException(
					"Clock diagram: Root element cannot be null");
		}
		
		if (processorType == null) {
			throw new IllegalArgumentException(
					"Clock diagram: processorType cannot be null");
		}
		

		if (NODE_CLOCK_DIAGRAMS_ROOT.equals(root.getName())) {
			List<ClockDiagramConfiguration> configs = loadClockDiagramConfigurations(root);
			for (ClockDiagramConfiguration config: configs) {
				if (processorType.equalsIgnoreCase(config.getProcessorComponent())) {
					return config;
				}
			}
		} else {
			// "clock_diagrams" is root element
			return loadClockDiagramConfiguration(root);
		}
		
		return null;
	}

	/**
	 * Builds a diagram from a clock_diagram element by visiting its direct children in document
	 * order and adding one model element per recognised tag, so the order of addition follows the
	 * XML. Unknown tags are logged at debug level and skipped instead of failing the load.
	 */
	static public ClockDiagram loadClockDiagram(Element root) {

		if (root == null) {
			throw new MissingElementException(
					"Clock diagram: Root element cannot be null");
		}

		assert root.getName().equals(NODE_CLOCK_DIAGRAM);

		ClockDiagram diagram = new ClockDiagram();

		@SuppressWarnings("unchecked")
		List<Element> children = root.getChildren();
		for (Element clockElement : children) {

			if (NODE_DESCRIPTION.equals(clockElement.getName())) {
				diagram.setDescription(root.getChildText(NODE_DESCRIPTION));
			} else if (NODE_SOURCE_ELEMENT.equals(clockElement.getName())) {
				diagram.add(loadSourceElement(clockElement));
			} else if (NODE_SELECTOR_ELEMENT.equals(clockElement.getName())) {
				diagram.add(loadSelectionElement(clockElement));
			} else if (NODE_EXPRESSION_ELEMENT.equals(clockElement.getName())) {
				diagram.add(loadExpressionElement(clockElement));
			} else if (NODE_DIVIDER_ELEMENT.equals(clockElement.getName())) {
				diagram.add(loadExpressionDividerElement(clockElement));
			} else if (NODE_MULTIPLIER_ELEMENT.equals(clockElement.getName())) {
				diagram.add(loadExpressionMultiplierElement(clockElement));
			} else if (NODE_SWITCH_ELEMENT.equals(clockElement.getName())) {
				diagram.add(loadSwitchElement(clockElement));
			} else if (NODE_CONSUMER_ELEMENT.equals(clockElement.getName())) {
				diagram.add(loadConsumerElement(clockElement));
			} else {
				Logging.logDebug(
						"ClockDiagram - Unsupported tag name "
								+ clockElement.getName(), null);
			}

		}

		// checkDiagram runs once, after every child has been added, so it sees the complete
		// element set.
		diagram.checkDiagram();
		return diagram;
	}

	/**
	 * The asserts require at least one input and no output; they are checked only when assertions
	 * are enabled.
	 */
	private static ClockDiagramElementConsumer loadConsumerElement(
			Element clockElement) {
		ClockDiagramElementConsumer element = new ClockDiagramElementConsumer();
		loadCommonAttributes(clockElement, element);
		assert !element.getInputs().isEmpty();
		assert element.getOutputs().isEmpty();
		return element;
	}

	/**
	 * Adds one InputSignal per direct input child, keeping document order. When there are no such
	 * children, the element's inputs are left unchanged.
	 */
	private static void loadInputs(Element clockElement,
			ClockDiagramElement element) {
		@SuppressWarnings("unchecked")
		List<Element> elInputs = clockElement.getChildren(NODE_INPUT);
		for (Element elInput : elInputs) {
			InputSignal input = loadInputSignal(elInput);
			element.addInput(input);
		}
	}

	/**
	 * Adds one OutputSignal per direct output child in document order. Each output also parses its
	 * own displayed_value and expression, so a malformed output aborts the whole element.
	 */
	private static void loadOutputs(Element clockElement,
			ClockDiagramElement element) {
		@SuppressWarnings("unchecked")
		List<Element> elOutputs = clockElement.getChildren(NODE_OUTPUT);
		for (Element elOutput : elOutputs) {
			OutputSignal output = loadOutputSignal(elOutput);
			element.addOutput(output);
		}
	}

	/**
	 * Adds one Parameter per direct parameter child in document order. Any parameter without a
	 * recognised reference child throws and stops the load.
	 */
	private static void loadParameters(Element clockElement,
			ClockDiagramElement element) {
		@SuppressWarnings("unchecked")
		List<Element> elParameters = clockElement.getChildren(NODE_PARAMETER);
		for (Element elParameter : elParameters) {
			Parameter param = loadParameter(elParameter);
			element.addParameter(param);
		}
	}

	/**
	 * Builds a Parameter from its id, one reference child that gives its value source, and an
	 * optional mapping whose entries are added in document order.
	 */
	private static Parameter loadParameter(Element element) {
		Parameter param = new Parameter();
		param.setId(element.getAttributeValue(ATTR_ID));

		// findFirstElement tries the names in this array's order, not in document order. So if a
		// parameter holds both const and property_ref, property_ref wins. Only direct children are
		// searched.
		Element elProperty = findFirstElement(element, new String[] {
				NODE_PROPERTY_REF, NODE_CPU_PROPERTY_REF, NODE_TEXT,
				NODE_CONST, NODE_VARIABLE_REF, NODE_CPU_VARIABLE_REF });

		// A parameter with none of the six reference children is rejected, and the exception
		// message carries its id.
		if (elProperty == null) {
			throw new IllegalElementException(
					"Clock Diagram: unkown parameter type for parameter id="
							+ param.getId());
		}

		// The branches differ only in the reference type. The text of the chosen child is stored
		// as the reference value, so <const>8</const> gives CONST_VALUE with "8". getText returns
		// the raw text, so surrounding whitespace is kept.
		if (NODE_PROPERTY_REF.equals(elProperty.getName())) {
			param.setReferenceType(ReferenceType.PROPERTY);
			param.setRefValue(elProperty.getText());
		} else if (NODE_CPU_PROPERTY_REF.equals(elProperty.getName())) {
			param.setReferenceType(ReferenceType.CPU_PROPERTY);
			param.setRefValue(elProperty.getText());
		} else if (NODE_TEXT.equals(elProperty.getName())) {
			param.setReferenceType(ReferenceType.TEXT);
			param.setRefValue(elProperty.getText());
		} else if (NODE_CONST.equals(elProperty.getName())) {
			param.setReferenceType(ReferenceType.CONST_VALUE);
			param.setRefValue(elProperty.getText());
		} else if (NODE_VARIABLE_REF.equals(elProperty.getName())) {
			param.setReferenceType(ReferenceType.VARIABLE);
			param.setRefValue(elProperty.getText());
		} else if (NODE_CPU_VARIABLE_REF.equals(elProperty.getName())) {
			param.setReferenceType(ReferenceType.CPU_VARIABLE);
			param.setRefValue(elProperty.getText());
		}

		// The mapping is optional and only the first mapping child is read. When there is none,
		// setMapping is never called.
		Element elMapping = element.getChild(NODE_MAPPING);
		if (elMapping != null) {
			ParameterMapping mapping = new ParameterMapping();

			List<Element> elMappingList = elMapping.getChildren();
			for (Element elMappingValue : elMappingList) {
				String mappingName = elMappingValue.getName();
				// A value_mapping pairs one parameter_value with one property_value, and both are
				// kept as strings.
				if (NODE_VALUE_MAPPING.equals(mappingName)) {
					ValueMapping valueMapping = new ValueMapping();
					valueMapping.setParameterValue(elMappingValue
							.getAttributeValue(ATTR_MAPPING_PARAMETER_VALUE));
					valueMapping.setPropertyValue(elMappingValue
							.getAttributeValue(ATTR_MAPPING_PROPERTY_VALUE));
					mapping.add(valueMapping);
				} else if (NODE_INTERVAL_MAPPING.equals(mappingName)) {
					// An interval_mapping copies lo, hi and step for both the parameter side and
					// the property side as unparsed strings. Missing attributes become null.
					ValueIntervalMapping intervalMapping = new ValueIntervalMapping();
					intervalMapping
							.setHiParameterValue(elMappingValue
									.getAttributeValue(ATTR_MAPPING_HI_PARAMETER_VALUE));
					intervalMapping
							.setLoParameterValue(elMappingValue
									.getAttributeValue(ATTR_MAPPING_LO_PARAMETER_VALUE));
					intervalMapping
							.setStepParameterValue(elMappingValue
									.getAttributeValue(ATTR_MAPPING_PARAMETER_VALUE_STEP));
					intervalMapping
							.setHiPropertyValue(elMappingValue
									.getAttributeValue(ATTR_MAPPING_HI_PROPERTY_VALUE));
					intervalMapping
							.setLoPropertyValue(elMappingValue
									.getAttributeValue(ATTR_MAPPING_LO_PROPERTY_VALUE));
					intervalMapping
							.setStepPropertyValue(elMappingValue
									.getAttributeValue(ATTR_MAPPING_PROPERTY_VALUE_STEP));
					mapping.add(intervalMapping);
				} else if (NODE_EXP_INTERVAL_MAPPING.equals(mappingName)) {
					// An exp_interval_mapping is parsed right away: the log2 and offset attributes
					// with Long.valueOf, and the property bounds and step as BigInteger. A missing
					// or non-numeric attribute therefore throws (NumberFormatException, or
					// NullPointerException from BigInteger when the attribute is absent) and
					// aborts the load. Example: hi_parameter_log2="3" gives 3L.
					ValueExpMapping expMapping = new ValueExpMapping();
					expMapping
							.setHiParameterLog2(Long.valueOf(elMappingValue
									.getAttributeValue(ATTR_MAPPING_HI_PARAMETER_LOG)));
					expMapping
							.setLoParameterLog2(Long.valueOf(elMappingValue
									.getAttributeValue(ATTR_MAPPING_LO_PARAMETER_LOG)));
					expMapping
							.setStepParameterLog2(Long.valueOf(elMappingValue
									.getAttributeValue(ATTR_MAPPING_PARAMETER_VALUE_STEP_LOG)));
					expMapping
							.setHiPropertyValue(new BigInteger(elMappingValue
									.getAttributeValue(ATTR_MAPPING_HI_PROPERTY_VALUE)));
					expMapping
							.setLoPropertyValue(new BigInteger(elMappingValue
									.getAttributeValue(ATTR_MAPPING_LO_PROPERTY_VALUE)));
					expMapping
							.setStepPropertyValue(new BigInteger(elMappingValue
									.getAttributeValue(ATTR_MAPPING_PROPERTY_VALUE_STEP)));
					expMapping
							.setOffsetParameterValue(Long.valueOf(elMappingValue
									.getAttributeValue(ATTR_MAPPING_PARAMETER_VALUE_OFFSET)));
					mapping.add(expMapping);
				} else if (NODE_DEFAULT_VALUE.equals(mappingName)) {
					// A default_value reads its property from set_property_value, not from
					// property_value as value_mapping does.
					DefaultValue defaultValue= new DefaultValue();
					defaultValue.setParameterValue(elMappingValue
							.getAttributeValue(ATTR_MAPPING_PARAMETER_VALUE));
					defaultValue.setPropertyValue(elMappingValue
							.getAttributeValue(ATTR_MAPPING_SET_PROPERTY_VALUE));
					mapping.add(defaultValue);
				} else if (NODE_DEFAULT_VALUES_EQUAL.equals(mappingName)) {
					// default_values_equal carries no attributes; its presence alone sets the
					// flag, and repeating it changes nothing.
					mapping.setDefaultValuesEqual(true);
				} else {
					// Unknown mapping entries are printed to standard output and skipped, so the
					// rest of the mapping still loads.
					System.out.println("ClockDiagramFactory: unknown mapping type '" + mappingName + "'");
				}
			}
			param.setMapping(mapping);
		}

		return param;
	}

	/**
	 * Returns the first direct child that matches any of the names, trying the names in array
	 * order. It returns null when none matches, which callers must handle.
	 */
	@Nullable
	private static Element findFirstElement(Element element,
			String[] nodeNames) {

		for (String nodeName : nodeNames) {
			Element el = element.getChild(nodeName);
			if (el != null) {
				return el;
			}
		}

		return null;
	}

	/**
	 * Reads the signal, caption and description attributes. The activation child is optional; when
	 * present, its parameter_value becomes the activation value.
	 */
	private static InputSignal loadInputSignal(Element elSignal) {

		InputSignal signal = new InputSignal();

		signal.setSignal(elSignal.getAttributeValue(ATTR_SIGNAL));
		signal.setCaption(elSignal.getAttributeValue(ATTR_CAPTION));
		signal.setDescription(elSignal.getAttributeValue(ATTR_DESCRIPTION));

		Element elActivation = elSignal.getChild(NODE_ACTIVATION);
		if (elActivation != null) {
			signal.setActivationParamValue(elActivation
					.getAttributeValue(ATTR_INPUT_PARAMETER_VALUE));
		}

		return signal;
	}

	/**
	 * Builds an output from its attributes, an optional displayed_value, and at most one
	 * expression read from the output's other children.
	 */
	private static OutputSignal loadOutputSignal(Element elSignal) {

		OutputSignal output = new OutputSignal();

		output.setSignalId(elSignal.getAttributeValue(ATTR_SIGNAL_ID));
		output.setCaption(elSignal.getAttributeValue(ATTR_CAPTION));
		output.setDescription(elSignal.getAttributeValue(ATTR_DESCRIPTION));

		Element elDisplayedValue = elSignal.getChild(NODE_DISPLAYED_VALUE);
		if (elDisplayedValue != null) {
			ReferenceType refType = null;
			Element elRef = null;
			// Unlike findFirstElement, this scans children in document order and stops at the
			// first recognised reference tag, passing over unrecognised children before it. After
			// the loop, elRef holds the matched child only when refType is set. The null check
			// below guarantees that before elRef is read.
			for (@SuppressWarnings("unchecked")
			Iterator<Element> it = elDisplayedValue.getChildren()
					.listIterator(); it.hasNext();) {
				elRef = it.next();
				if (NODE_VARIABLE_REF.equals(elRef.getName())) {
					refType = ReferenceType.VARIABLE;
					break;
				} else if (NODE_CPU_VARIABLE_REF.equals(elRef.getName())) {
					refType = ReferenceType.CPU_VARIABLE;
					break;
				} else if (NODE_PROPERTY_REF.equals(elRef.getName())) {
					refType = ReferenceType.PROPERTY;
					break;
				} else if (NODE_CPU_PROPERTY_REF.equals(elRef.getName())) {
					refType = ReferenceType.CPU_PROPERTY;
					break;
				} else if (NODE_TEXT.equals(elRef.getName())) {
					refType = ReferenceType.TEXT;
					break;
				} else if (NODE_CONST.equals(elRef.getName())) {
					refType = ReferenceType.CONST_VALUE;
					break;
				}
			}

			// A displayed_value with no recognised child, including an empty one, is an error.
			if (refType == null) {
				throw new IllegalElementException(
						"Wrong displayed_value element definition");
			}

			String refValue = elRef.getText();
			DisplayedValue displayVal = new DisplayedValue(refType, refValue);

			output.setDisplayedValue(displayVal);
		}

		// loadExpression reads all children of the output. Here input children are expression
		// terms, displayed_value is skipped, and any other tag throws. Example: an output holding
		// a displayed_value and one mul yields one expression; two sibling const children yield
		// two and are rejected.
		List<Expression> expression = loadExpression(elSignal);
		switch (expression.size()) {
		case 0:
			break;
		case 1:
			output.setExpression(expression.get(0));
			break;
		default:
			throw new IllegalArgumentException(
					"Number of expressions in Output must be zero or one.");
		}

		return output;
	}

	/**
	 * Parses the children of elExpression into expression nodes in document order. input,
	 * parameter and const become leaf terms holding their input, parameter or value attribute.
	 * mul, div, add and sub become operations whose operands come from recursing into that
	 * element. Example: <mul><input input="clk"/><const value="2"/></mul> gives one MUL with two
	 * terms. With no expression children, the list is empty.
	 */
	static private List<Expression> loadExpression(Element elExpression) {
		List<Expression> result = new ArrayList<Expression>();

		List<Element> list = elExpression.getChildren();

		for (Element elNode : list) {
			if (NODE_INPUT.equals(elNode.getName())) {
				ExpressionTerm term = new ExpressionTerm();
				term.setType(ExpressionTerm.TermType.INPUT);
				term.setValue(elNode.getAttributeValue(ATTR_INPUT));
				result.add(term);

			} else if (NODE_PARAMETER.equals(elNode.getName())) {
				ExpressionTerm term = new ExpressionTerm();
				term.setType(ExpressionTerm.TermType.PARAMETER);
				term.setValue(elNode.getAttributeValue(ATTR_PARAMETER));
				result.add(term);

			} else if (NODE_CONST.equals(elNode.getName())) {
				ExpressionTerm term = new ExpressionTerm();
				term.setType(ExpressionTerm.TermType.CONST);
				term.setValue(elNode.getAttributeValue(ATTR_VALUE));
				result.add(term);

			} else if ("mul".equals(elNode.getName())) {
				ExpressionOperation op = new ExpressionOperation();
				op.setOperation(ExpressionOperation.Operation.MUL);
				op.setOperands(loadExpression(elNode));
				result.add(op);
				
			} else if ("div".equals(elNode.getName())) {
				ExpressionOperation op = new ExpressionOperation();
				op.setOperation(ExpressionOperation.Operation.DIV);
				op.setOperands(loadExpression(elNode));
				// A division with other than two operands is only logged at debug level; the
				// operation is still added.
				List<Expression> operands = op.getOperands();
				if (operands.size() != 2) {
					Logging.logDebug("Divide operation has number of opernads different that two", null);
				}
				result.add(op);
				
			} else if ("add".equals(elNode.getName())) {
				ExpressionOperation op = new ExpressionOperation();
				op.setOperation(ExpressionOperation.Operation.ADD);
				op.setOperands(loadExpression(elNode));
				result.add(op);
				
			} else if ("sub".equals(elNode.getName())) {
				ExpressionOperation op = new ExpressionOperation();
				op.setOperation(ExpressionOperation.Operation.SUB);
				op.setOperands(loadExpression(elNode));
				result.add(op);
				
			} else if (NODE_DISPLAYED_VALUE.equals(elNode.getName())) {
				// displayed_value is not part of the expression
			} else {
				// Any other tag, including one nested inside an operation, aborts parsing with
				// IllegalElementException.
				throw new IllegalElementException(
						"Unknown expression operation element "
								+ elNode.getName());
			}
		}

		return result;
	}

	/**
	 * A switch element needs stop_state/activation, and a missing level throws
	 * MissingElementException. A missing parameter_value attribute, however, passes null to
	 * setStopActivationValue.
	 */
	private static ClockDiagramElementSwitch loadSwitchElement(
			Element clockElement) {
		ClockDiagramElementSwitch element = new ClockDiagramElementSwitch();
		loadCommonAttributes(clockElement, element);

		// STOP STATE
		Element elStop = clockElement.getChild(NODE_STOP_STATE);
		if (elStop == null) {
			throw new MissingElementException(
					"Switch element must contain stop_state element");
		}

		Element elActivation = elStop.getChild(NODE_ACTIVATION);
		if (elActivation == null) {
			throw new MissingElementException(
					"Switch element must contain stop_state/activation element");
		}

		String parameterVal = elActivation.getAttributeValue(ATTR_INPUT_PARAMETER_VALUE);
		element.setStopActivationValue(parameterVal);

		return element;
	}

	/**
	 * These loaders for expression, multiplier, divider, selector and source elements differ only
	 * in the class they create; everything else comes from loadCommonAttributes.
	 */
	private static ClockDiagramElementExpression loadExpressionElement(
			Element clockElement) {
		ClockDiagramElementExpression element = new ClockDiagramElementExpression();
		loadCommonAttributes(clockElement, element);
		return element;
	}

	private static ClockDiagramElementMultiplier loadExpressionMultiplierElement(
			Element clockElement) {
		ClockDiagramElementMultiplier element = new ClockDiagramElementMultiplier();
		loadCommonAttributes(clockElement, element);
		return element;
	}

	private static ClockDiagramElementDivider loadExpressionDividerElement(
			Element clockElement) {
		ClockDiagramElementDivider element = new ClockDiagramElementDivider();
		loadCommonAttributes(clockElement, element);
		return element;
	}

	private static ClockDiagramElementSelectPred loadSelectionElement(
			Element clockElement) {
		ClockDiagramElementSelectPred element = new ClockDiagramElementSelector();
		loadCommonAttributes(clockElement, element);
		return element;
	}

	private static ClockDiagramElementSource loadSourceElement(
			Element clockElement) {
		ClockDiagramElementSource element = new ClockDiagramElementSource();
		loadCommonAttributes(clockElement, element);
		return element;
	}

	/**
	 * Reads id, caption, description and description_source, with absent attributes giving null.
	 * It then adds inputs, outputs and parameters, each in document order, so any exception from a
	 * child signal or parameter stops loading of this element.
	 */
	private static void loadCommonAttributes(Element xmlElement,
			ClockDiagramElement clockElement) {
		clockElement.setId(xmlElement.getAttributeValue(ATTR_ID));
		clockElement.setCaption(xmlElement.getAttributeValue(ATTR_CAPTION));
		clockElement
				.setDescription(xmlElement.getAttributeValue(ATTR_DESCRIPTION));
		clockElement.setDescriptionSource(xmlElement
				.getAttributeValue(ATTR_DESCRIPTION_SOURCE));
		loadInputs(xmlElement, clockElement);
		loadOutputs(xmlElement, clockElement);
		loadParameters(xmlElement, clockElement);
	}

	/**
	 * Debug entry point. It parses the XML file named by the first argument, or a built-in default
	 * path when no argument is given, then raises console verbosity, loads the root as a single
	 * clock_diagram and prints the result. Parse and I/O errors propagate out of main.
	 */
	public static void main(String[] args) throws JDOMException, IOException {
		SAXBuilder saxBuilder = new SAXBuilder();

		File file = new File(args.length > 0 ? args[0] :
				"h:\\PE_AccuRev_Main\\PEx_Data\\Beans\\Init_ADC_VAR0\\I2S_Timing.xml");
		Document document = saxBuilder.build(file);
		Element root = document.getRootElement();

		Logging.setConsoleVerboseLevel(30);

		ClockDiagram diagram = loadClockDiagram(root);

		System.out.println("diagram loaded\n" + diagram.toString());

	}
}
