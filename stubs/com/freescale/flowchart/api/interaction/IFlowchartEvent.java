// Stand-in for the flowchart editor (not the real one): an input event sent to the listeners.
package com.freescale.flowchart.api.interaction;

public interface IFlowchartEvent {
    enum TargetType { TargetType_IFlowchartObject, TargetType_IExpression }

    enum FlowchartEventType { FlowchartEventType_CaptureShape, FlowchartEventType_SwitchAction, FlowchartEventType_OperandChanged }

    TargetType getTargetType();
    FlowchartEventType getEventType();
    /** A shape for TargetType_IFlowchartObject, the operand for TargetType_IExpression. */
    Object getTarget();
    /** The top-level shape the target belongs to. */
    IFlowchartObject getFlowchartObject();
}
