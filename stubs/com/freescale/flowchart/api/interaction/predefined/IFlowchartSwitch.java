// Stand-in for the flowchart editor (not the real one): a placed switch with two connectors.
package com.freescale.flowchart.api.interaction.predefined;

import com.freescale.flowchart.api.interaction.IFlowchartShape;

public interface IFlowchartSwitch extends IFlowchartShape {
    enum SwitchConnector { SwitchConnector_Common, SwitchConnector_L1 }

    enum SwitchState { SwitchState_ON, SwitchState_OFF }

    SwitchState getSwitchState();
    void setSwitchState(SwitchState state);
    /** Common is the left middle, L1 the right middle; their parent is the switch. */
    IFlowchartShape getSwitchConnector(SwitchConnector connector);
}
