/*
 * Supplies the flowchart editor's host callbacks for the clock diagram. Names, descriptions and
 * images come back as null, and every link endpoint check and context menu entry is refused. Only
 * tooltips do real work: they are built as HTML tooltips through the SWT factory proxy.
 */
package com.lorridor.ui.inspector.custom.clockdiagram.ui;

import com.freescale.flowchart.api.interaction.IFlowchartLink;
import com.freescale.flowchart.api.interaction.IFlowchartObject;
import com.freescale.flowchart.api.interaction.IFlowchartShape;
import com.freescale.flowchart.api.interaction.IHostApplicationProvider;
import com.lorridor.ui.swt.HtmlTooltip;
import com.lorridor.ui.swt.SWTFactoryProxy;

import org.eclipse.jface.window.ToolTip;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Control;

/**
 * This is a provider for the graphical editor application.
 * 
 */
public class ClockDiagramAppProvider implements IHostApplicationProvider {
	@Override
	public String getContextualName(IFlowchartObject fwcObj) {
		return null;
	}

	@Override
	public String getContextualDescription(IFlowchartObject fwcObj) {
		return null;
	}


	/**
	 * Rejects every shape as a link source, whatever link or shape is passed in.
	 */
	@Override
	public boolean isShapeValidAsSource(IFlowchartLink fwcLink, IFlowchartShape fwcShapeSrc) {
		return false;
	}


	@Override
	public boolean isShapeValidAsDestination(IFlowchartLink fwcLink, IFlowchartShape fwcShapeSrc, IFlowchartShape fwcShapeDst) {
		return false;
	}
	

	@Override
	public boolean isContextMenuEntryEnabled(int cmdId, int fwcObjId, int fwcObjSymId) {
		return false;
	}


	@Override
	public Image getImage(String sImageName) {
		return null;
	}


	/**
	 * The flowchart object and text arguments are not used; only the message is passed to the HTML
	 * tooltip.
	 */
	@Override
	public ToolTip createCustomTooltip(Control control, IFlowchartObject fwcObj, String text, String message) {
		HtmlTooltip htmlTooltip = SWTFactoryProxy.INSTANCE.createHtmlTooltip(control, message);
		if(htmlTooltip == null)
			return null;
		// getTooltip may return something other than a JFace ToolTip, so the cast is guarded; that
		// case yields null, as does a missing tooltip.
		return (htmlTooltip.getTooltip() instanceof ToolTip) ? (ToolTip)htmlTooltip.getTooltip() : null;
	}
}
