/*
 * Builds and keeps in step the flowchart picture of one clock-diagram model element. The
 * constructor only creates symbols: a body symbol chosen by element type, an arrow symbol for each
 * input, an output bullet and, for divider, multiplier and expression elements, an expression
 * whose editable operands are mapped to model Parameters by id. createShape, reached through
 * getShape, places the shape once and draws links from each input's source object, creating
 * upstream shapes as needed. Later calls sync both ways: expressionChanged pushes operand edits
 * into Parameters, while refreshDataFromModel, selectShape and highlightActiveInputFlows copy
 * model state onto the picture, and all of these expect the shape to exist.
 */
package com.lorridor.ui.inspector.custom.clockdiagram.ui;

import com.freescale.flowchart.api.IFlowchart;
import com.freescale.flowchart.api.customization.IExpression;
import com.freescale.flowchart.api.customization.IExpression.ExpressionOperand;
import com.freescale.flowchart.api.customization.IExpression.ExpressionOperator;
import com.freescale.flowchart.api.customization.IFlowchartSymbol;
import com.freescale.flowchart.api.customization.IFlowchartSymbol.FlowchartSymbolType;
import com.freescale.flowchart.api.customization.predefined.IFlowchartSymbolSwitch;
import com.freescale.flowchart.api.interaction.IFlowchartLink;
import com.freescale.flowchart.api.interaction.IFlowchartObject.FlowchartDecorationType;
import com.freescale.flowchart.api.interaction.IFlowchartShape;
import com.freescale.flowchart.api.interaction.predefined.IFlowchartSwitch;
import com.freescale.flowchart.api.interaction.predefined.IFlowchartSwitch.SwitchConnector;
import com.freescale.flowchart.api.interaction.predefined.IFlowchartSwitch.SwitchState;
import com.lorridor.configuration.debug.PEDebug;
import com.lorridor.debug.Logging;
import com.lorridor.ui.inspector.custom.clockdiagram.Messages;
import com.lorridor.ui.inspector.custom.clockdiagram.model.ClockDiagramElement;
import com.lorridor.ui.inspector.custom.clockdiagram.model.ClockDiagramElement.ClockElementType;
import com.lorridor.ui.inspector.custom.clockdiagram.model.ClockDiagramElementSelectPred;
import com.lorridor.ui.inspector.custom.clockdiagram.model.ClockDiagramElementSelector;
import com.lorridor.ui.inspector.custom.clockdiagram.model.ClockDiagramElementSwitch;
import com.lorridor.ui.inspector.custom.clockdiagram.model.InputSignal;
import com.lorridor.ui.inspector.custom.clockdiagram.model.OutputSignal;
import com.lorridor.ui.inspector.custom.clockdiagram.model.Parameter;
import com.lorridor.ui.inspector.custom.clockdiagram.model.SignalPrev;
import com.lorridor.ui.inspector.custom.clockdiagram.model.expression.Expression;
import com.lorridor.ui.inspector.custom.clockdiagram.model.expression.ExpressionOperation;
import com.lorridor.ui.inspector.custom.clockdiagram.model.expression.ExpressionOperation.Operation;
import com.lorridor.ui.inspector.custom.clockdiagram.model.expression.ExpressionTerm;
import com.lorridor.ui.inspector.custom.clockdiagram.model.expression.ExpressionTerm.TermType;
import com.lorridor.utils.ErrorBeep;
import com.lorridor.utils.NonNull;
import com.lorridor.utils.lang.CollectionsUtils;
import com.lorridor.utils.os.OSDetect;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

/**
 * Each instance is bound to one flowchart and one model element. Other objects are reached through
 * the model element's getDiagramObject(flowchart), so links and levels are worked out across the
 * whole diagram through that lookup.
 */
public class ClockDiagramObject {
    /** Empty ClockDiagramObject element. */
    @NonNull public static final ClockDiagramObject ROOT = new ClockDiagramObject();
    
    /** The active flow thickness. */
    private static final int ACTIVE_FLOW_THICKNESS = 3;
    
    /** Flag initially resolving show dropdown state */
    private static final boolean INITIALLY_SHOW_DROPDOWN = OSDetect.isWindows();

    private IFlowchart flowchart; 
    private IFlowchartSymbol symbol;
    private IFlowchartShape shape;
    /**
     * One DiagramLink per model input: the constructor fills in the arrow symbol, the SELECT case
     * adds the inner circle and its index, createShape adds the drawn link, and
     * setInputSignalLayoutData adds layout data. Loops over keySet follow HashMap order, not the
     * order of the element's inputs.
     */
    private HashMap<InputSignal, DiagramLink> inputLinks =
            new HashMap<InputSignal, DiagramLink>();
    private ClockDiagramElement modelElement;

	/**
	 * Set in the constructor when a divider or multiplier has the wrong number of inputs or
	 * parameters; each time the error decoration is rebuilt it is shown ahead of the model's own
	 * error text.
	 */
	private String errorMessage;
    /**
     * Set only for EXPRESSION elements, and for DIVIDER or MULTIPLIER elements that have at least
     * one parameter; refreshDataFromModel skips parameter syncing while it is null.
     */
    private IExpression expression;
    /**
     * Keys are the ids passed to addOperand for parameter operands; expressionChanged looks up
     * target.getId() here, and refreshDataFromModel finds each operand again with findOperand(id).
     */
    private HashMap<Integer, Parameter> expressionParameters = 
            new HashMap<Integer, Parameter>();

    /**
     * Shared by all instances and flowcharts, so ids for symbols, expressions and operands are
     * numbered together and start at 1.
     */
    private static volatile int idGenerator = 0;

    /**
     * Always created, but placed as outShape only when the output feeds more than one input.
     */
    private IFlowchartSymbol outputBulletSymbol;

    /**
     * Non-null only in that fan-out case; other objects then start their incoming links here
     * instead of at this shape, and both label and highlight code test this to tell the cases
     * apart.
     */
    private IFlowchartShape outShape;

    private IFlowchartSymbol outLinkSymbol;

    /**
     * Short line from this shape to outShape, carrying the output timing text; null when there is
     * no fan-out.
     */
    private IFlowchartLink outLink;

    /**
     * Opaque value stored for layout code; nothing in this class reads it.
     */
    private Object layoutData;
    /**
     * Layout data corresponding to connections between this element and children elements.
     */
    private HashMap<SignalPrev, Object> layoutLinksData = new HashMap<SignalPrev, Object>();
    
    /**
     * Filled by computeRelationsInTree on the objects that feed this one.
     */
    private List<ClockDiagramObject> parents = new ArrayList<ClockDiagramObject>();
    /**
     * Objects whose outputs feed this element's inputs, rebuilt by computeRelationsInTree.
     */
    private List<ClockDiagramObject> children = new ArrayList<ClockDiagramObject>();

    /**
     * Drawing state for one input. innerSymbol is set only for SELECT elements, innerIndex is then
     * the input's position among the trapezoid's circles, and link stays null until createShape
     * runs.
     */
    static public class DiagramLink {
        public int innerIndex;
        IFlowchartSymbol linkSymbol;
        IFlowchartLink link;
        IFlowchartSymbol innerSymbol;
        Object layoutData;
    }

    /**
     * Creates symbols only; nothing is placed in the flowchart until createShape. The symbol field
     * must be assigned before createSimpleExpression runs, which is why each case creates its
     * symbol first.
     */
    public ClockDiagramObject(IFlowchart flowchartObj, ClockDiagramElement element) {
        this.flowchart = flowchartObj;
        this.modelElement = element;

        // Sizes are multiples of the grid gap; with a gap of 10 a CONSUMER or SOURCE is 60 by 50
        // and a divider is 100 by 70.
        int gridGap = flowchart.getFlowchartSettings().getGridGap();

        // create symbol linked to the elements END
        outputBulletSymbol = flowchart.createFlowchartSymbol(
                FlowchartSymbolType.FlowchartSymbolType_ShapeCircle, getNewId());
        // A 5 by 5 circle that cannot be moved or selected, used as a junction point.
        outputBulletSymbol.setSize(5, 5);
        outputBulletSymbol.setDeletable(false);
        outputBulletSymbol.setDuplicable(true);
        outputBulletSymbol.setSelectable(false);
        outputBulletSymbol.setMovable(false);
        outputBulletSymbol.setAutoResizable(false);
        
        // create symbol for each link to be connected. 
        Collection<InputSignal> elementInputs = modelElement.getInputs();
        // Each input gets its own arrow symbol with the input's description as its hint; the link
        // itself is created later in createShape.
        for (InputSignal input : elementInputs) {
            IFlowchartSymbol linkSymbol = flowchart.createFlowchartSymbol(
                    FlowchartSymbolType.FlowchartSymbolType_LinkArrow, getNewId());
            linkSymbol.setDisplayName(true);
            linkSymbol.setDisplayHorizontallyCenteredName(true);
            linkSymbol.setDefaultDescription(input.getDescription());
            linkSymbol.setDeletable(false);
            linkSymbol.setDuplicable(false);
            linkSymbol.setSelectable(false);
            linkSymbol.setMovable(false);
            linkSymbol.setAutoResizable(true);
            DiagramLink dLink = new DiagramLink();
            dLink.linkSymbol = linkSymbol;
            inputLinks.put(input, dLink);
        }

        // The element type picks the symbol kind, colour and size; every case assigns symbol, so
        // the shared settings after the switch always have a target.
        switch (modelElement.getType()) {
        case CONSUMER:
            symbol =
                    flowchart.createFlowchartSymbol(
                            FlowchartSymbolType.FlowchartSymbolType_ShapeRectangle,
                            getNewId());
            symbol.setPenColor(0, 0, 255);
            symbol.setPenWidth(2);
            symbol.setSize(6 * gridGap, 5 * gridGap);
            break;

        case EXPRESSION: {
            symbol =
                    flowchart.createFlowchartSymbol(
                            FlowchartSymbolType.FlowchartSymbolType_ShapeRectangle,
                            getNewId());

            symbol.setSize(10 * gridGap, 7 * gridGap);

            // An EXPRESSION element takes its formula from its first output.
            OutputSignal output = CollectionsUtils.first(getElement().getOutputs());
            Expression clockExpression = output.getExpression();
            // With a null parent, a top-level operation or term comes back as its own new
            // expression.
            expression = createExpression(clockExpression, null);
            symbol.setExpression(expression);
            symbol
                    .setExpressionHorizontalAlignment(
                    		IFlowchart.HorizontalAlignment.HorizontalAlignment_Right);

            break;
        }
        case DIVIDER:
            symbol =
                    flowchart.createFlowchartSymbol(
                            FlowchartSymbolType.FlowchartSymbolType_ShapeRectangle,
                            getNewId());

            symbol.setSize(10 * gridGap, 7 * gridGap);

            // Exactly one input is expected; the problem is only recorded, and construction goes
            // on so it can be shown as a decoration.
            if (elementInputs.size() != 1) {
                errorMessage = Messages.ClockDiagramObject_InputNotSpecified;
            }
            // Produces the displayed form "1 / parameter".
            createSimpleExpression(ExpressionOperator.Division);
            break;

        case MULTIPLIER: {
            symbol =
                    flowchart.createFlowchartSymbol(
                            FlowchartSymbolType.FlowchartSymbolType_ShapeRectangle,
                            getNewId());

            symbol.setSize(10 * gridGap, 7 * gridGap);

            // Same one-input rule as the divider.
            if (elementInputs.size() != 1) {
                errorMessage = Messages.ClockDiagramObject_InputNotSpecified;
            }

            // Produces the displayed form "1 * parameter".
            createSimpleExpression(ExpressionOperator.Multiplication);
            break;
        }

        case SELECT: {
            symbol =
                    flowchart.createFlowchartSymbol(
                            FlowchartSymbolType.FlowchartSymbolType_ShapeTrapezoid,
                            getNewId());
            symbol
                    .setOrientation(
                    		IFlowchartSymbol.ShapeOrientation.Vertical_Right);

            // One circle symbol is reused for every inner position of the trapezoid.
            IFlowchartSymbol innerSymbol =
                    flowchart.createFlowchartSymbol(
                            FlowchartSymbolType.FlowchartSymbolType_ShapeCircle,
                            getNewId());
            innerSymbol.setSize(gridGap, gridGap);
            Collection<InputSignal> inputs = modelElement.getInputs();
            // The height grows with the input count. If getHeight returns the size just set, 3
            // inputs with a grid gap of 10 give 4*3*10 = 120 high and 60 wide.
            int symbolHeight = 4 * inputs.size() * innerSymbol.getHeight();
            int symbolWidth = symbolHeight / 2;
            symbol.setSize(symbolWidth, symbolHeight);

            // Each input gets an equal band in percent of the height, using integer division: 3
            // inputs give 33.
            int procHeightForInner = 100 / inputs.size();
            // get relative height of inner symbols to get to center
            // of symbol to its height
            int procInnerSymbolHeight = innerSymbol.getHeight() * 100 / symbol.getHeight();

            int i = 0;
            for (InputSignal inputSignal : inputs) {

                // Circle i is placed at 10 percent across, and down at 33*i + (33-8)/2 = 33*i +
                // 12, so at 12, 45 and 78 percent: the middle of each band.
                symbol
                        .addInnerSymbolPercentCoordinates(
                                innerSymbol, ClockDiagramObject.getNewId(),

                                10, (procHeightForInner * i) + ((procHeightForInner -
                                        procInnerSymbolHeight) / 2));
                // store remember inner symbol
                DiagramLink linkDiagram = inputLinks.get(inputSignal);
                // The index is what later code passes to getInnerShape to reach this input's
                // circle.
                linkDiagram.innerSymbol = innerSymbol;
                linkDiagram.innerIndex = i;
                inputLinks.put(inputSignal, linkDiagram);
                i++;
            }
            break;
        }

        case SOURCE:
            symbol =
                    flowchart.createFlowchartSymbol(
                            FlowchartSymbolType.FlowchartSymbolType_ShapeRectangle,
                            getNewId());
            symbol.setPenColor(0, 255, 0);
            symbol.setPenWidth(2);
            symbol.setSize(6 * gridGap, 5 * gridGap);
            break;

        case SWITCH:
            symbol =
                    flowchart.createFlowchartSymbol(
                            FlowchartSymbolType.FlowchartSymbolType_Switch,
                            getNewId());
            // A switch is 2 by 1 grid units and stays in proportion when resized.
            symbol.setSize(2 * gridGap, 1 * gridGap);
            symbol.setSymmetricResizable(true);
            ((IFlowchartSymbolSwitch) symbol).setSwitchActionAreaWidth(100);
            break;

        // Unknown types are reported on standard error and fall back to a plain 7 by 7 rectangle
        // so the rest of the code still has a symbol.
        default:
            System.err.println(Messages.ClockDiagramObject_UnknownElement +
                               modelElement.getCaptionText());
            symbol =
                    flowchart.createFlowchartSymbol(
                            FlowchartSymbolType.FlowchartSymbolType_ShapeRectangle,
                            getNewId());
            symbol.setSize(7 * gridGap, 7 * gridGap);
            break;
        }

        // The name is drawn only when the caption is non-empty; the object id is always drawn.
        symbol.setDisplayName(modelElement.getCaptionText().length() != 0);
        symbol.setDisplayObjectId(true);
        symbol.setDisplayHorizontallyCenteredName(true);
        symbol.setDefaultName(modelElement.getCaptionText());
        symbol.setDefaultDescription(modelElement.getHintText());
        symbol.setDeletable(false);
        symbol.setDuplicable(false);
        symbol.setSelectable(false);
        symbol.setMovable(false);
        symbol.setSymmetricResizable(true);
        // A SELECT keeps the size worked out from its input count, and its caption is moved
        // outside the trapezoid.
        if (modelElement.getType() != ClockElementType.SELECT) {
            symbol.setAutoResizable(true);
        } else {
            symbol.setAutoResizable(false);
            symbol.setDisplayHorizontallyCenteredName(false);
            symbol.setTextTopBoundary(-15);
            symbol.setTextRightBoundary(-100);
            symbol.setProportionalResizable(true);
        }
        // Puts the switch's text below the symbol, 15 units past its height.
        if (modelElement.getType() == ClockElementType.SWITCH) {
            symbol.setTextTopBoundary(symbol.getHeight() + 15);
        }
    }

    /**
     * Builds "1 op parameter" for divider and multiplier elements. A parameter count other than
     * one records an error, but only an empty list stops here; with several parameters the first
     * is used.
     */
    private void createSimpleExpression(ExpressionOperator parentType) {
        ArrayList<Parameter> params = modelElement.getParameters();
        if (params.size() != 1) {
            errorMessage = Messages.ClockDiagramObject_ParameterNotSpecified;
            if (params.isEmpty()) {
                return;
            }
        }

        // Uses a fresh id, so this expression is numbered apart from its operands.
        expression = flowchart.createExpression(ClockDiagramObject.getNewId());
        expression.setSimplifiedFormat(true);
        expression.setExpression(parentType ,null);
        // The constant 1 is the left operand, so a divider shows the reciprocal of its parameter.
        expression.addOperand(ExpressionOperand.Const, "1" ); //$NON-NLS-1$

        ExpressionOperand parameterOperand = ExpressionOperand.EditableValue;
        
        Parameter param = params.get(0);
        // Drop-down parameters become option lists, integer parameters become editable values, and
        // any other editor type is shown as a fixed constant.
        switch (param.getEditorType()) {
			case Parameter.EDITOR_TYPE_DROP_DOWN: parameterOperand = ExpressionOperand.DropDownList ; break;
			case Parameter.EDITOR_TYPE_INT_VALUE: parameterOperand = ExpressionOperand.EditableValue; break;
			default: parameterOperand = ExpressionOperand.Const; break;
		}
        
        int id = ClockDiagramObject.getNewId();
        String paramValue = param.getText();
		IExpression opExpr = expression
                .addOperand(parameterOperand, paramValue == null ? "" : paramValue, null, id); //$NON-NLS-1$
        
        if (param.getEditorType() == Parameter.EDITOR_TYPE_INT_VALUE) {
        	// Accepts a non-zero value with no leading zero and an optional decimal part: "12.5"
        	// and "-3" match, while "0" and "0.5" do not.
        	String operandRegexExpression = "-?[1-9][0-9]*\\.?[0-9]*"; // $NON-NLS-1$
			opExpr.setOperandRegEx(operandRegexExpression );
        	// Only logs a mismatch, and only when the debug flag is set; the value is still shown.
        	logNotAllowedValue(param, paramValue, operandRegexExpression);
        }
        
        if (parameterOperand == ExpressionOperand.DropDownList) {
        	List<String> values = param.getDropDownValues();
			if (values != null) {
				// An empty option list gets the current value added to it, so the drop-down still
				// offers that value.
				if (values.isEmpty() && paramValue != null) {
					values.add(paramValue);
				}
				opExpr.setOperandOptions(values
						.toArray(new String[values.size()]));
			}
			opExpr.setInitiallyShowDropDownOptions(INITIALLY_SHOW_DROPDOWN);
        }
        
        // Registers the operand id so edits reach this parameter through expressionChanged.
        expressionParameters.put(id, param);

        symbol.setExpression(expression);
        symbol
                .setExpressionHorizontalAlignment(
                		IFlowchart.HorizontalAlignment.HorizontalAlignment_Right);
    }

    /**
     * Turns a model expression tree into flowchart expressions. An operation returns a new node,
     * and the caller adds it to its parent. A term adds its operand straight to flowParentExpr and
     * returns null, so it is not added twice; a top-level term returns its own new expression.
     */
    private IExpression createExpression(Expression clockExpression, IExpression flowParentExpr) {
        // Starts as the parent, so a term adds its operand straight to the expression that called
        // it.
        IExpression flowChartExpression = flowParentExpr;
        if (clockExpression instanceof ExpressionOperation) {
            flowChartExpression = flowchart.createExpression(getNewId());

            Operation opType = ((ExpressionOperation) clockExpression).getOperation();

            ExpressionOperator flowchartOpType;
            switch (opType) {
            case ADD:
                flowchartOpType = ExpressionOperator.Addition;
                break;
            case SUB:
                flowchartOpType = ExpressionOperator.Subtraction;
                break;
            case MUL:
                flowchartOpType = ExpressionOperator.Multiplication;
                break;
            case DIV:
                flowchartOpType = ExpressionOperator.Division;
                break;
            default:
                // An unknown operation returns null, and the parent's null check leaves it out.
                return null;
            }
            flowChartExpression.setExpression(flowchartOpType, null);
            List<Expression> operands = ((ExpressionOperation) clockExpression).getOperands();
            // Each operand is converted with this node as parent; terms add themselves and return
            // null, and nested operations return a node that is added here.
            for (Expression opExp : operands) {
                IExpression flowExp = createExpression(opExp, flowChartExpression);
                if (flowExp != null) {
                    flowChartExpression.addOperand(flowExp);
                }
            }
            return flowChartExpression;
        } else if (clockExpression instanceof ExpressionTerm) {
            // A term with no parent gets its own expression, which is returned below.
            if (flowChartExpression == null) {
                flowChartExpression = flowchart.createExpression(getNewId());
            }
            ExpressionTerm termExp = (ExpressionTerm) clockExpression;
            TermType termType = termExp.getType();

            switch (termType) {
            case INPUT:
                // An input is shown as the constant placeholder 1, not as its value.
                flowChartExpression.addOperand(ExpressionOperand.Const, "1", null, //$NON-NLS-1$
                        getNewId());
                break;

            case PARAMETER: {
                Parameter param = termExp.getParameter();
                if (param != null) {
                    int id = ClockDiagramObject.getNewId();
                    // Registered before the operand is added, using the same id, so
                    // expressionChanged and refreshDataFromModel can find the parameter again.
                    expressionParameters.put(id, param);
                    String paramTextValue = param.getText();
					
					ExpressionOperand parameterOperand = ExpressionOperand.Const;

					switch (param.getEditorType()) {
						case Parameter.EDITOR_TYPE_DROP_DOWN: parameterOperand = ExpressionOperand.DropDownList ; break;
						case Parameter.EDITOR_TYPE_INT_VALUE: parameterOperand = ExpressionOperand.EditableValue; break;
						default: parameterOperand = ExpressionOperand.Const; break;
					}
					
					// A null parameter text is shown as the not-defined message.
					IExpression opExpr = flowChartExpression.addOperand(parameterOperand,
                            paramTextValue == null ? Messages.ClockDiagramObject_NotDefValue
                                    : paramTextValue, null, id);
					
					if (param.getEditorType() == Parameter.EDITOR_TYPE_INT_VALUE) {
						// Looser than the divider rule: zero and leading zeros are allowed, so "0"
						// and "007.5" match.
						String operandRegexExpression = "-?[0-9]+\\.?[0-9]*"; // $NON-NLS-1$
						opExpr.setOperandRegEx(operandRegexExpression );
						logNotAllowedValue(param, paramTextValue, operandRegexExpression);
                    }
                
					if (parameterOperand == ExpressionOperand.DropDownList) {
			        	List<String> values = param.getDropDownValues();
						if (values != null) {
							// As in createSimpleExpression, an empty option list gets the current
							// value added.
							if (values.isEmpty() && paramTextValue != null) {
								values.add(paramTextValue);
							}
							opExpr.setOperandOptions(values
									.toArray(new String[values.size()]));
						}
						opExpr.setInitiallyShowDropDownOptions(INITIALLY_SHOW_DROPDOWN);
					}
                } else {
                    // A parameter term with no parameter falls back to the constant 1.
                    flowChartExpression.addOperand(ExpressionOperand.Const, "1", null, //$NON-NLS-1$
                            getNewId());
                }
                break;
            }
            case CONST:
                flowChartExpression.addOperand(ExpressionOperand.Const, termExp.getValue(), null,
                        getNewId());
                break;

            default:
                break;
            }
            // Returns null when a parent exists, so the parent's loop does not add this operand a
            // second time.
            return flowParentExpr == null ? flowChartExpression : null;
        }
        // Input that is neither an operation nor a term returns the parent unchanged, which is
        // null at the top level.
        return flowChartExpression;
    }

    /**
     * Logs only under the debug flag, for a non-null value that fails the operand pattern, naming
     * the parameter's owner element by caption and id.
     */
    private static void logNotAllowedValue(Parameter elementParameter, String newValue, String operandRegexExpression ) {
    	if (PEDebug.isCDEdebug() && newValue != null && !newValue.matches(operandRegexExpression)) {
    		Logging.log(MessageFormat.format(Messages.ClockDiagramObject_ElementNotAllowParameterValue, 
			        elementParameter.getParentElement().getCaptionText(),
			        elementParameter.getParentElement().getId(), 
			        newValue), 
			        Messages.ClockDiagramObject_DiagramPart);
    	}
    	
	}

    // Constructor used by ClockDiagramObject.ROOT
    private ClockDiagramObject() {
    }
    
    public ClockDiagramElement getElement() {
        return modelElement;
    }

    /**
     * Places the shape at 10,10 if it does not exist yet; once it exists, later position arguments
     * are ignored.
     */
    public IFlowchartShape getShape() {
        return createShape(10, 10);
    }

    public IFlowchartSymbol getSymbol() {
        return symbol;
    }
    
    /**
     * Runs its body only on the first call, when shape is still null; later calls just return the
     * same shape.
     */
    public IFlowchartShape createShape(int x, int y) {
        if (shape == null) {

            int gridGap = flowchart.getFlowchartSettings().getGridGap();

            // shape is assigned before the input loop, so getShape calls inside the loop return it
            // and do not rebuild it.
            shape = flowchart.createShape(symbol, x, y, false);

            // Create output signal outShape
            Collection<OutputSignal> outputs = getElement().getOutputs();
            if (outputs.size() > 0) {
                OutputSignal outSignal = CollectionsUtils.first(outputs);
                // A bullet junction is added only when this output feeds more than one input, so
                // the fan-out starts from a single point.
                if (outSignal.getConnectedInputs().size() > 1) {

                    // The bullet sits 10 grid gaps to the right of the shape, centred on it
                    // vertically: a shape at x 10 with width 100 and a gap of 10 puts it at x 210,
                    // and a centre y of 35 gives y 35 - 5/2 = 33.
                    outShape =
                            flowchart.createShape(outputBulletSymbol,
                                    shape.getTopLeftCornerPositionX() + shape.getWidth() +
                                            10 * gridGap, shape.getCenterPositionY() -
                                            outputBulletSymbol.getHeight() / 2, false);
                    outShape.setBackgroundColor(0, 0, 0);

                    outLinkSymbol =
                            flowchart.createFlowchartSymbol(
                                    FlowchartSymbolType.FlowchartSymbolType_LinkLine,
                                    getNewId());
                    outLinkSymbol.setDisplayName(true);
                    outLinkSymbol.setDisplayHorizontallyCenteredName(true);
                    outLinkSymbol.setDeletable(false);
                    outLinkSymbol.setDuplicable(false);
                    outLinkSymbol.setSelectable(false);
                    outLinkSymbol.setMovable(false);
                    outLinkSymbol.setAutoResizable(true);
                    outLink = flowchart.createLink(outLinkSymbol, shape, outShape, false);
                    String outText = outSignal.getOutputSignalTimingText();
                    if (outText == null) {
                        outText = ""; //$NON-NLS-1$
                    }
                    // In the fan-out case the timing text goes on this short line; the downstream
                    // links then carry no timing text of their own.
                    outLink.setSegmentName(15, outText,
                    		IFlowchart.HorizontalAlignment.HorizontalAlignment_Left,
                    		IFlowchart.VerticalAlignment.VerticalAlignment_Bottom);
                }
            }
            // A switch shape starts in the state joined in the model.
            if (modelElement.getType().equals(ClockElementType.SWITCH)) {
                boolean switchIsOn = ((ClockDiagramElementSwitch) modelElement).isJoined();
                ((IFlowchartSwitch) shape)
                        .setSwitchState(switchIsOn ? SwitchState.SwitchState_ON
                                : SwitchState.SwitchState_OFF);
            }

            Collection<InputSignal> inputs = inputLinks.keySet();
            for (InputSignal inputSignal : inputs) {
                DiagramLink linkDiagram = inputLinks.get(inputSignal);
                ClockDiagramElement otherEndElement = inputSignal.getOutputSignal().getParent();
                

                // Each input's source object is found through the model, so links can be drawn to
                // whatever object draws that element.
                ClockDiagramObject otherEndDiagramObject =
                        otherEndElement.getDiagramObject(flowchart);

                IFlowchartShape destination = getShape();

                if (linkDiagram.innerSymbol != null) {
                    // For SELECT, the link ends at this input's circle instead of the trapezoid.
                    destination = getShape().getInnerShape(linkDiagram.innerIndex);
                    if (modelElement.getType() == ClockElementType.SELECT) {
                        InputSignal selectedSignal =
                                ((ClockDiagramElementSelectPred) modelElement).getActiveInput();
                        if (inputSignal.equals(selectedSignal)) {
                            // The circle of the currently active input is filled black.
                            destination.setBackgroundColor(0, 0, 0);
                        }
                    }
                }

                // Calling getShape on the source creates its shape and its own incoming links if
                // they are missing, so building one object builds its whole upstream chain.
                IFlowchartShape from = otherEndDiagramObject.getShape();
                IFlowchartShape to = destination;
                // A link from a switch starts at its L1 connector.
                if (otherEndDiagramObject.getElement().getType().equals(ClockElementType.SWITCH)) {
                    from =
                            ((IFlowchartSwitch) from)
                                    .getSwitchConnector(SwitchConnector.SwitchConnector_L1);
                }
                // A link into a switch ends at its Common connector.
                if (getElement().getType().equals(ClockElementType.SWITCH)) {
                    to =
                            ((IFlowchartSwitch) to)
                                    .getSwitchConnector(SwitchConnector.SwitchConnector_Common);
                }

                String linkLeftText = inputSignal.getOutputSignal().getOutputSignalTimingText();

                // A source with a fan-out bullet starts the link at the bullet, not at its body.
                if (otherEndDiagramObject.getOutShape() != null) {
                    // There is output outShape -> join link end with the outShape
                    from = otherEndDiagramObject.getOutShape();
                }

                linkDiagram.link = flowchart.createLink(linkDiagram.linkSymbol, from, to, false);

                // Timing text goes on this link only when the source has no bullet, since
                // otherwise the bullet line already shows it.
                if (otherEndDiagramObject.getOutShape() == null && linkLeftText != null &&
                    linkLeftText.length() > 0) {
                    linkDiagram.link
                            .setSegmentName(10, linkLeftText,
                            		IFlowchart.HorizontalAlignment.HorizontalAlignment_Left,
                            		IFlowchart.VerticalAlignment.VerticalAlignment_Bottom);
                }

                // SELECT links are labelled with the input's caption, right-aligned at the end
                // near the circle.
                if (modelElement.getType().equals(ClockElementType.SELECT)) {
                    linkDiagram.link
                            .setSegmentName(90, inputSignal.getCaptionText(),
                            		IFlowchart.HorizontalAlignment.HorizontalAlignment_Right,
                            		IFlowchart.VerticalAlignment.VerticalAlignment_Bottom);
                }
                // store remember link
                inputLinks.put(inputSignal, linkDiagram);
            }
            // The constructor's error comes first, then the model's error text, joined by " \n";
            // when both are empty the decoration is hidden.
            StringBuilder sb = new StringBuilder();
            if (errorMessage != null) {
                sb.append(errorMessage);
                sb.append(" \n");
            }
            String modelErr = modelElement.getErrorText();
            if (modelErr != null && modelErr.length() > 0) {
                sb.append(modelErr);
            }
            String errors = sb.toString();
            if (errors.length() > 0) {
                shape.showDecoration(
                        FlowchartDecorationType.FlowchartDecorationError, errors, true);
            } else {
                shape.hideDecoration();
            }
        }
        return shape;
    }

    /**
     * Returns the length of the longest input chain: an element with no inputs is 0, and one fed
     * by elements at levels 0 and 2 is 3. It recurses through every source on each call and caches
     * nothing.
     */
    public int getDisplayLevel() {
        int maxLevel = -1;
        Collection<InputSignal> inputs = inputLinks.keySet();
        for (InputSignal inputSignal : inputs) {
            ClockDiagramElement otherEndElement = inputSignal.getOutputSignal().getParent();
            ClockDiagramObject otherEndDiagramObject =
                    otherEndElement.getDiagramObject(flowchart);

            int inputLevel = otherEndDiagramObject.getDisplayLevel();
            if (inputLevel > maxLevel) {
                maxLevel = inputLevel;
            }
        }
        return maxLevel + 1;
    }

    /**
     * Applies a click on a shape to the model and returns true when the element handled it; only
     * SELECT and SWITCH elements react. getShape creates the shape if needed.
     */
    public boolean selectShape(IFlowchartShape selectedShape) {
        ClockDiagramElement modelElement = getElement();
        switch (modelElement.getType()) {
        case SELECT: {
            // A click on the trapezoid itself is ignored; only its inner circles choose an input.
            if (selectedShape.equals(getShape())) {
                // ignore select event for select shape
                return false;
            }

            Collection<InputSignal> inputs = inputLinks.keySet();
            for (InputSignal inputSignal : inputs) {
                DiagramLink linkDiagram = inputLinks.get(inputSignal);

                if (linkDiagram.innerSymbol != null) {
                    IFlowchartShape innerShape = getShape().getInnerShape(linkDiagram.innerIndex);
                    // The clicked circle's input becomes active and is filled, and every other
                    // circle is reset; a click that matches no circle still returns true.
                    if (selectedShape.equals(innerShape)) {
                        ((ClockDiagramElementSelector) modelElement).setActiveInput(inputSignal);
                        innerShape.setBackgroundColor(0, 0, 0);
                    } else {
                        innerShape.resetBackgroundColor();
                    }
                }
            }

            break;
        }

        case SWITCH:
            IFlowchartSwitch switchShape = (IFlowchartSwitch) selectedShape;
            ClockDiagramElementSwitch switchModelElement =
                    (ClockDiagramElementSwitch) modelElement;
            // The model takes the state shown by the switch shape, then the shape is set from the
            // model, so both end up the same.
            switchModelElement.setJoined(switchShape.getSwitchState().equals(
                    SwitchState.SwitchState_ON));
            switchShape.setSwitchState(switchModelElement.isJoined() ? SwitchState.SwitchState_ON
                    : SwitchState.SwitchState_OFF);

            break;
        case EXPRESSION:
        default:
            return false;
        }
        // required, because when element change its state, hint should be updated
        symbol
        		.setDefaultDescription(modelElement.getHintText());
        return true;
    }

    /**
     * Updates visual of lines to be consistent with model and to show activity.
     */
    public void highlightActiveInputFlows() {
        // Needs createShape to have run, since each input's link is used directly.
        Collection<InputSignal> inputs = inputLinks.keySet();
        for (InputSignal inputSignal : inputs) {
            DiagramLink linkDiagram = inputLinks.get(inputSignal);
            if (inputSignal.isPartOfActiveFlow()) {
                // Links in the active flow are drawn 3 wide; all others go back to the default
                // width.
                linkDiagram.link.setPenWidth(ACTIVE_FLOW_THICKNESS);
            } else {
                linkDiagram.link.resetPenWidth();
            }

            // innerSymbol is set only for SELECT elements, so the cast below only runs for those.
            if (linkDiagram.innerSymbol != null) {
                IFlowchartShape innerShape = getShape().getInnerShape(linkDiagram.innerIndex);
                InputSignal selectedSignal =
                        ((ClockDiagramElementSelectPred) modelElement).getActiveInput();
                if (inputSignal.equals(selectedSignal)) {
                    innerShape.setBackgroundColor(0, 0, 0);
                } else {
                    innerShape.resetBackgroundColor();
                }
            }
        }
        // With a fan-out bullet, the bullet line is highlighted from the output's own active flag.
        if (getOutShape() != null) {
            OutputSignal outSig = CollectionsUtils.first(getElement().getOutputs());
            if (outSig.isPartOfActiveFlow()) {
                outLink.setPenWidth(ACTIVE_FLOW_THICKNESS);
            } else {
                outLink.resetPenWidth();
            }
        }
    }

    /**
     * Called on expression change.
     * 
     * Notification about expression change when {@link IExpression} changes value.
     * For example when operand's drop down state changes or when its contents change. Theese
     * changes can happen from user or programatically.
     * <p>
     * When new value is entered it must be saved into associated parameter, and if value is
     * invalid error message must be displayed and inspected item's value restored.
     * </p>
     * 
     * @param target details of event
     */
    public void expressionChanged(final IExpression target) {
        // When function is called from underlying graphics.
        Parameter param = expressionParameters.get(target.getId());
        // Only operands registered in expressionParameters are handled; changes to any other
        // operand are ignored.
        if (param != null) {
            String errorMessage;
            try {
            	// setValue returns an error text, or null when the value was accepted.
            	errorMessage = param.setValue(target.getOperandValue());
            } catch (IllegalArgumentException e) {
            	// A rejected argument is turned into an error text made of a fixed prefix and the
            	// exception's message.
            	StringBuilder sb = new StringBuilder(Messages.ClockDiagramObject_ValueCannotBeSet);
            	sb.append(e.getLocalizedMessage());
				errorMessage = sb.toString();
            }
            if (errorMessage != null) {
                // On error the operand is reset to the parameter's current text, and the message
                // is shown as a decoration with a beep.
                target.setOperandValue(param.getText());
                getShape()
                        .showDecoration(FlowchartDecorationType.FlowchartDecorationError,
                                errorMessage, true);
                ErrorBeep.beep();

            } else {
                getShape().hideDecoration();
            }
        }
    }

    /**
     * Copies model state onto symbols and links that already exist; it uses shape and each link
     * directly, so createShape must have run first.
     */
    public void refreshDataFromModel() {
        symbol.setDisplayName(modelElement.getCaptionText().length() != 0);
        symbol
        		.setDefaultName(modelElement.getCaptionText());
        // A null description leaves the previous hint in place.
        if (modelElement.getDescription() != null) {
            symbol
            .setDefaultDescription(modelElement.getDescription());
        }

        if (expression != null) {
            Collection<Integer> paramIDs = expressionParameters.keySet();
            for (Integer id : paramIDs) {
                Parameter param = expressionParameters.get(id);
                // Each registered operand is found again by id inside the shape's expression.
                IExpression diagramExpr = findParameterById(id);
                if (diagramExpr != null) {
                    String paramValueText = param.getText();
                    // A missing text is shown as the not-defined message. setOperandValue reports
                    // whether the value changed, and only then is the decoration cleared.
                    boolean wasChanged = diagramExpr.
                        setOperandValue(paramValueText != null ? paramValueText :
                                        Messages.ClockDiagramObject_NotDefValue);
                    if (wasChanged) {
                        // Value was verified.
                        getShape().hideDecoration();
                    }
                } else {
                    // Reaching here means an id was registered but its operand cannot be found;
                    // this only stops the program when assertions are on.
                    assert false;
                }
            }
        }
    
        
        // Switch position follows the model's joined flag.
        if (modelElement.getType().equals(ClockElementType.SWITCH)) {
            boolean switchIsOn = ((ClockDiagramElementSwitch) modelElement).isJoined();
            
            ((IFlowchartSwitch) shape)
                    .setSwitchState(switchIsOn ? SwitchState.SwitchState_ON
                            : SwitchState.SwitchState_OFF);
        }

        Collection<InputSignal> inputs = inputLinks.keySet();
        for (InputSignal inputSignal : inputs) {
            DiagramLink linkDiagram = inputLinks.get(inputSignal);

            // Link hints follow the input's current description.
            linkDiagram.linkSymbol
            		.setDefaultDescription(inputSignal.getDescription());

            ClockDiagramElement otherEndElement = inputSignal.getOutputSignal().getParent();

            ClockDiagramObject otherEndDiagramObject = otherEndElement.getDiagramObject(flowchart);

            String linkLeftText = inputSignal.getOutputSignal().getOutputSignalTimingText();

            // Unlike createShape, an empty timing text is also applied here, so an earlier label
            // is replaced.
            if (otherEndDiagramObject.getOutShape() == null && linkLeftText != null) {
                linkDiagram.link
                        .setSegmentName(10, linkLeftText,
                        		IFlowchart.HorizontalAlignment.HorizontalAlignment_Left,
                        		IFlowchart.VerticalAlignment.VerticalAlignment_Bottom);
            }
            if (modelElement.getType().equals(ClockElementType.SELECT)) {
                linkDiagram.link
                        .setSegmentName(90, inputSignal.getCaptionText(),
                        		IFlowchart.HorizontalAlignment.HorizontalAlignment_Right,
                        		IFlowchart.VerticalAlignment.VerticalAlignment_Bottom);
            }
        }
        // The bullet line's label is refreshed, using an empty string when there is no timing
        // text.
        if (outLink != null) {
            Collection<OutputSignal> outputs = getElement().getOutputs();
            if (outputs.size() > 0) {
                OutputSignal outSignal = CollectionsUtils.first(outputs);
                String outText = outSignal.getOutputSignalTimingText();
                if (outText == null) {
                    outText = "";
                }
                outLink.setSegmentName(15, outText,
                		IFlowchart.HorizontalAlignment.HorizontalAlignment_Left,
                		IFlowchart.VerticalAlignment.VerticalAlignment_Bottom);
            }
        }
        // Rebuilds the error decoration the same way createShape does.
        StringBuilder sb = new StringBuilder();
        if (errorMessage != null) {
            sb.append(errorMessage);
            sb.append(" \n");
        }
        String modelErr = modelElement.getErrorText();
        if (modelErr != null && modelErr.length() > 0) {
            sb.append(modelErr);
        }
        String errors = sb.toString();
        if (errors.length() > 0) {
            shape.showDecoration(
                    FlowchartDecorationType.FlowchartDecorationError, errors, true);
        } else {
            shape.hideDecoration();
        }
    }

    /**
     * Searches the operand tree of the shape's expression for the given id, and returns null when
     * the shape has no expression.
     */
    private IExpression findParameterById(int id) {
		IExpression parentExpr = getShape().getExpression();
		if (parentExpr != null) {
			return parentExpr.findOperand(id);
		}
		return null;
    }

    /**
     * Clears the active-flow flags on every input and output in the model only; the link widths
     * change only when highlightActiveInputFlows runs next.
     */
    public void resetMarkLinksActive() {
        Collection<InputSignal> inputs = getElement().getInputs();
        for (InputSignal inputSignal : inputs) {
            inputSignal.setPartOfActiveFlow(false);
        }
        Collection<OutputSignal> outputs = getElement().getOutputs();
        for (OutputSignal outputSignal : outputs) {
            outputSignal.setPartOfActiveFlow(false);
        }
    }

    public Object getLayoutData() {
        return layoutData;
    }

    public void setLayoutData(Object layoutData) {
        this.layoutData = layoutData;
    }

    public HashMap<SignalPrev, Object> getLayoutLinksData() {
        return layoutLinksData;
    }

    /**
     * inSig must be one of this element's inputs, because the DiagramLink it gets back is written
     * to without a null check.
     */
    public void setInputSignalLayoutData(InputSignal inSig, Object layoutData) {
        DiagramLink dLink = inputLinks.get(inSig);
        dLink.layoutData = layoutData; 
        inputLinks.put(inSig, dLink);
    }

    /**
     * Returns null for a signal that is not an input of this element.
     */
    public Object getInputSignalLayoutData(InputSignal inSig) {
        DiagramLink dLink = inputLinks.get(inSig);
        if (dLink != null) {
            return dLink.layoutData;
        }
        return null;
    }

    /**
     * Returns null for a signal that is not one of this element's inputs.
     */
    public DiagramLink getLink(InputSignal inputSig) {
        return inputLinks.get(inputSig);
    }

    public IFlowchartShape getOutShape() {
        return outShape;
    }

    /**
     * Pre-increment, so the first id handed out is 1.
     */
    private static int getNewId() {
        return ++idGenerator;
    }

    public List<ClockDiagramObject> getParents() {
        return parents;
    }
    
    public List<ClockDiagramObject> getChildren() {
        return children;
    }
    
    /**
     * children is replaced on each call, but each child's parents list is only appended to, so
     * calling this again adds this object to it again.
     */
    public void computeRelationsInTree() {
        children = new ArrayList<ClockDiagramObject>();
        Collection<InputSignal> inputs = modelElement.getInputs();
        for (InputSignal inputSignal : inputs) {
            ClockDiagramElement otherEndElement = inputSignal.getOutputSignal().getParent();

            // The child is the object drawing the element whose output feeds this input.
            ClockDiagramObject child = otherEndElement.getDiagramObject(flowchart);
            child.getParents().add(this);
            children.add(child);
        }

    }
}
