// Stand-in for the flowchart editor (not the real one): the symbol of a two-state switch.
package com.freescale.flowchart.api.customization.predefined;

import com.freescale.flowchart.api.customization.IFlowchartSymbol;

public interface IFlowchartSymbolSwitch extends IFlowchartSymbol {
    void setSwitchActionAreaWidth(int percent);
}
