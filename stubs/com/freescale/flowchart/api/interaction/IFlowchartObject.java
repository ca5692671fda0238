// Stand-in for the flowchart editor (not the real one): anything drawn in a flowchart (shape or link).
package com.freescale.flowchart.api.interaction;

public interface IFlowchartObject {
    enum FlowchartDecorationType { FlowchartDecorationError }

    boolean isShape();
}
