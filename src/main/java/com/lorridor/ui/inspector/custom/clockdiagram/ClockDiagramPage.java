/*
 * Shows a clock diagram for a component inside an inspector page, drawing it in a flowchart
 * control or, when no diagram can be shown, in a text message panel that takes its place. showFor
 * checks that a configuration XML exists for the active CPU and sets diagramId, which
 * buildFlowChart (called from createControl) and dispose both use, so showFor should run before
 * createControl. setInput registers the page as a component listener and calls updatePage, which
 * uses the widgets from createControl. updatePage loads the configuration and diagram XML through
 * loadClockData, builds one flowchart object per model element, lays them out and marks the active
 * clock flows. Later change events from the component call updatePage again through a UI job.
 */
package com.lorridor.ui.inspector.custom.clockdiagram;

import com.freescale.flowchart.api.FlowchartFactory;
import com.freescale.flowchart.api.IFlowchart;
import com.freescale.flowchart.api.IFlowchart.HorizontalToolbarItem;
import com.freescale.flowchart.api.IFlowchart.ZoomMethod;
import com.freescale.flowchart.api.customization.IFlowchartToolbarItem;
import com.freescale.flowchart.api.customization.IFlowchartToolbarItem.ToolbarItemStyle;
import com.freescale.flowchart.api.interaction.IFlowchartShape;
import com.lorridor.configuration.PEConfiguration;
import com.lorridor.configuration.debug.PEDebug;
import com.lorridor.core.CPU;
import com.lorridor.core.Comp;
import com.lorridor.core.IComponent;
import com.lorridor.core.PEApi;
import com.lorridor.core.PEinterface.IPEBeanEventsListener;
import com.lorridor.core.items.InspItem;
import com.lorridor.debug.Logging;
import com.lorridor.ui.inspector.custom.clockdiagram.model.ClockDiagram;
import com.lorridor.ui.inspector.custom.clockdiagram.model.ClockDiagramConfiguration;
import com.lorridor.ui.inspector.custom.clockdiagram.model.ClockDiagramElement;
import com.lorridor.ui.inspector.custom.clockdiagram.model.ClockDiagramElement.ClockElementType;
import com.lorridor.ui.inspector.custom.clockdiagram.model.ClockDiagramElementConsumer;
import com.lorridor.ui.inspector.custom.clockdiagram.model.ClockDiagramFactory;
import com.lorridor.ui.inspector.custom.clockdiagram.ui.ClockDiagramAppProvider;
import com.lorridor.ui.inspector.custom.clockdiagram.ui.ClockDiagramListener;
import com.lorridor.ui.inspector.custom.clockdiagram.ui.ClockDiagramObject;
import com.lorridor.ui.inspector.custom.clockdiagram.ui.ClockDiagramPersistency;
import com.lorridor.ui.inspector.custom.clockdiagram.ui.KlayLayout;
import com.lorridor.ui.inspector.custom.clockdiagram.ui.LayoutAlgorithm;
import com.lorridor.ui.inspector.ui.IInspectorCustomPage;
import com.lorridor.ui.progress.UIJobHelper;
import com.lorridor.utils.NonNull;
import com.lorridor.utils.Nullable;
import com.lorridor.utils.files.UtilsFile;
import com.lorridor.utils.text.UtilsText;
import com.lorridor.utils.xml.XmlUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

public class ClockDiagramPage implements IInspectorCustomPage, IPEBeanEventsListener {

    /**
     * Command IDs given to the two debug toolbar items built in createDebugMenus.
     */
    public static final int FLOWCHART_CMD_EDIT = 1025;
    public static final int FLOWCHART_CMD_SAVE_LAYOUT = 1026;
    /**
     * Appended to the diagram file name, after its extension is removed, to name the debug layout
     * file written by saveDiagramLayout.
     */
    @NonNull
    private static final String LAYOUT_FILENAME_SUFFIX = "_layout.xml";
    // ID of the flowchart instance in FlowchartFactory
    private String diagramId;
    // Configuration data loaded from XML file
    private ClockDiagramConfiguration clockDiagramConfigurations;
    // Clock diagram data for currently selected peripheral
    private ClockDiagram clockDiagram;
    // Component for which the flowchart is shown
    IComponent input;
    // File name with configuration (use for update detection)
    private String xmlConfigurationFileName;
    // List of diagram nodes that are part of currently loaded clock diagram
    private Collection<ClockDiagramObject> diagramObjects;

    // Flowchart object
    private IFlowchart flowchart;

    // Root container for the flowchart or the message panel
    Composite flowChartOrMessage;
    // Composite for the flowchart
    private Composite flowChartPanel;
    // Message panel instead of flowchart when there is a problem (or something similar)
    private Composite messagePanel;
    // Label containing the message
    private Label messageLabel;

    @Override
    public String getName() {
        return Messages.ClockDiagramPage_PageName;
    }

    /**
     * Removes the listener first, so change events stop scheduling updatePage, then frees the
     * factory instance and the flowchart view.
     */
    @Override
    public void dispose() {
        if (input != null) {
            ((Comp)input).removeListener(this);
        }
        if (diagramId != null) {
            FlowchartFactory.removeInstance(diagramId);
        }
        if (flowchart != null) {
            flowchart.disposeView(this);
            flowchart.exit();
        }
    }

    /**
     * Both panels sit in a one-column grid; the message panel starts hidden and excluded, so at
     * first only the flowchart takes space.
     */
    @Override
    public Control createControl(Composite parent) {
        flowChartOrMessage = new Composite(parent, SWT.NONE);
        flowChartOrMessage.setLayout(new GridLayout(1, false));
        GridData layoutData = new GridData(SWT.FILL, SWT.FILL, true, true);
        flowChartOrMessage.setLayoutData(layoutData);

        // Create flowchart panel
        flowChartPanel = buildFlowChart(flowChartOrMessage);

        // Create message panel
        messagePanel = new Composite(flowChartOrMessage, SWT.NONE);
        messagePanel.setVisible(false);
        GridData data = new GridData(SWT.FILL, SWT.FILL, true, true);
        // showMessagePanel reads this exclude flag as the current state of the message panel, so
        // it must start true while the panel is hidden.
        data.exclude = true;
        messagePanel.setLayoutData(data);

        messagePanel.setLayout(new GridLayout(1, false));
        messageLabel = new Label(messagePanel, SWT.NONE);
        messageLabel.setLayoutData(new GridData(SWT.CENTER,
                SWT.CENTER, true, true));
        return flowChartOrMessage;
    }

    @Override
    public boolean showFor(IComponent component) {
        // Only checked when assertions are enabled; otherwise a null component fails at
        // getProject.
        assert component != null;
        CPU activeCPU = component.getProject().getActiveCpu();
        if (activeCPU == null) {
            return false;
        }
        String xmlFileName = getXmlConfigurationFileName(component, activeCPU, component instanceof CPU);
        if (!xmlFileName.isEmpty()) {
            diagramId = String.valueOf(hashCode());
            return true;
        } else {
            return false;
        }
    }

    @NonNull
    private static String getXmlConfigurationFileName(@NonNull IComponent component,
            @Nullable CPU activeCPU, boolean isCPU) {
        if (activeCPU == null) {
            return "";
        }
        String subdir = UtilsText.safeString(component.getScriptVariable("PEx_ClockDiagramComponentSubDir"));
        String compDir = (isCPU ? "CPUs" : "Beans") + File.separator + component.getType() + File.separator + subdir;
        String xmlFileName = component.getType() + "_ClockDiagram4" + activeCPU.getType() + ".xml";
        if (PEApi.getPEApplicationNonNull().fileExists(component,compDir+xmlFileName)) {
            return compDir + xmlFileName;
        }
        // Try if file exists for the processor family
        xmlFileName = component.getType() + "_ClockDiagram4" + activeCPU.getCpuFamily() + ".xml";
        if (PEApi.getPEApplicationNonNull().fileExists(component,compDir+xmlFileName)) {
            return compDir + xmlFileName;
        }
        return "";
    }

    @NonNull
    private static String getXmlDiagramFileName(@NonNull IComponent component,
            @NonNull String xmlFileName, boolean isCPU) {
        String subdir;
        String compDir;
        String compType = component.getType();
        if (compType == null) {
            return "";
        }
        subdir = UtilsText.safeString(component.getScriptVariable("PEx_ClockDiagramComponentSubDir"));
        compDir = (isCPU ? "CPUs" : "Beans") + File.separator + component.getType() + File.separator + subdir;
        return UtilsFile.removeRelativePath(UtilsFile.convertToOSPathFormat(compDir + xmlFileName));
    }

    @Override
    public void setInput(IComponent input) {
        if ((this.input == null) && (input != null)) {
            ((Comp)input).addListener(this);
            this.input = input;
            if (input.isReadyToEdit()) {
                updatePage();
            } else {
                showMessagePanel(Messages.ClockDiagram_LoadingComponent);
            }
        } else {
            if (input != null) {
                updatePage();
            }
        }
    }

    // Update diagrams (possibly reload the diagram because selected CPU may have changed)
    void updatePage() {
        // A UI job queued by beanChanged can still run after the widgets are disposed.
        if (flowChartOrMessage.isDisposed()) {
            return;
        }
        // Clearing the selected configuration component drops the old shapes before the diagram is
        // rebuilt from scratch.
        if (clockDiagram != null && clockDiagramShouldBeReloaded()) {
            // Reload whole diagram, first delete old diagram objects
            clockDiagram = null;
            flowchart.clearConfigurationComponent(flowchart.getSelectedConfigurationComponent());
        }

        // Full build: layout must be initialized, computed and applied in that order before flows
        // are highlighted. A null diagram after loading, whatever the reason, shows the
        // processor-not-supported message.
        if (clockDiagram == null) {
            loadClockData();
            if (clockDiagram != null) {
                // Create new flowchart objects
                diagramObjects = createDiagramObjects();

                // Update diagram layout and routing
                LayoutAlgorithm layoutAlg = new KlayLayout(diagramObjects, flowchart);
                layoutAlg.initializeLayout();
                layoutAlg.computeLayout();
                layoutAlg.applyLayout();

                // Refresh diagram flows
                refreshDiagramFlows();
                showMessagePanel(false);
            } else {
                showMessagePanel(Messages.ClockDiagram_ProcessorNotSupported);
            }
        } else {
            // Same diagram as before: no layout is run again; only flow marks and the values shown
            // on each object are refreshed from the model.
            if (diagramObjects != null) {
                refreshDiagramFlows();

                // Update all diagram objects from the model
                for (ClockDiagramObject obj : diagramObjects) {
                    obj.refreshDataFromModel();
                }
            }
        }

        // Refresh the view so that shapes and connections are redrawn
        flowchart.refreshView(this);
    }

    // Not used for now
    public void setEditMode(boolean toggled) {
        if (PEDebug.isFSLdebug()) {
        }
    }

    // Save diagram object layout into XML file for debugging
    public void saveDiagramLayout() {
        // Runs only in debug mode with an input set, and needs clockDiagram to be loaded, because
        // its file name is read next.
        if (input == null || !PEDebug.isFSLdebug()) {
            return;
        }
        // The layout file goes next to the diagram XML in the same component directory, under the
        // diagram file's base name plus the suffix.
        String xmlLayoutFileName = getXmlDiagramFileName(input,
                UtilsFile.changeFileExtension(UtilsText.safeString(clockDiagram.getFileName()), "") +
                        LAYOUT_FILENAME_SUFFIX, input instanceof CPU);
        storeDiagramLayout(xmlLayoutFileName, diagramObjects);
    }

    // Save clock diagram layout into file
    private static void storeDiagramLayout(String fileName, Collection<ClockDiagramObject> diagrams) {
        // The persistence helper writes the objects under a fresh root element; the document is
        // then saved under the system directory.
        ClockDiagramPersistency pers = new ClockDiagramPersistency();
        Document doc = new Document();
        Element root = new Element("clock_diagram_locations");
        doc.setRootElement(root);
        // Store data
        pers.save(diagrams, doc.getRootElement());
        try {
            XmlUtils.saveXmlDocument(doc, PEConfiguration.SystemDirectory + File.separator + fileName);
        } catch (IOException e) {
            e.printStackTrace();
            Logging.log(e.getLocalizedMessage(), null);
        }
    }

    @Override
    public void beanChanged(IComponent component, int changeType) {
        // Only change type 2 leads to a refresh; any other value is ignored.
        switch (changeType) {
            case 2:
                // The refresh waits until the component is ready, and it runs as a UI job on the
                // widget's display, because updatePage touches SWT controls.
                if (component.isReadyToEdit() && !flowChartOrMessage.isDisposed()) {
                    UIJobHelper.runUIJob(new Runnable() {
                            @Override
                            public void run() {
                                // Updating flowchart layout can be slow, so do it only when user sees it
                                if (flowChartOrMessage.isVisible()) {
                                    updatePage();
                                }
                            }
                        }, "Refresh clock diagram", true, flowChartOrMessage.getDisplay());
                }
            break;
            default:
        }
    }

    // Shows(hide) error panel instead of the flow chart
    private void showMessagePanel(boolean show) {
        // The message panel's exclude flag is the state: true means hidden. If exclude differs
        // from show, the panel is already in the requested state and nothing changes, e.g.
        // show=true with exclude=false returns at once.
        GridData messageData = (GridData)messagePanel.getLayoutData();
        if (messageData.exclude != show) {
            return;
        }
        messagePanel.setVisible(show);
        messageData.exclude=!show;
        // The flowchart panel always takes the opposite visibility and exclusion to the message
        // panel, and the parent is laid out again so the visible one fills the space.
        GridData flowData = (GridData)flowChartPanel.getLayoutData();
        flowData.exclude=show;
        flowChartPanel.setVisible(!show);
        flowChartOrMessage.layout();
    }

    // Set text for error panel and enables it
    private void showMessagePanel(String message) {
        // The label is resized to fit the new text before the panel is shown.
        messageLabel.setText(message);
        messageLabel.pack();
        showMessagePanel(true);
    }

    // Returns true if the diagram has to be reloaded because something changed in the component
    private boolean clockDiagramShouldBeReloaded() {
        // Reload when the configuration file path changes (a different active CPU), when the
        // peripheral property is gone, or when its text no longer matches the peripheral of the
        // loaded diagram.
        if (clockDiagram == null) {
            return true;
        }
        String xmlFileName = getXmlConfigurationFileName(input, input.getProject().getActiveCpu(),
                input instanceof CPU);
        if (!xmlFileName.equals(xmlConfigurationFileName)) {
            return true;
        }
        // The configuration is loaded before the diagram in loadClockData, so it is set whenever
        // clockDiagram is not null.
        InspItem peripheralProperty = input.findBySymbol(clockDiagramConfigurations.getPeripheralPropertySymbol());
        if (peripheralProperty == null) {
            return true;
        }
        String peripheralName = peripheralProperty.getText();
        return (peripheralName == null || !peripheralName.equals(clockDiagram.getPeripheralName()));
    }

    /**
     * Needs diagramObjects to be built. The three passes must run in order: old marks are cleared
     * first so they do not persist, and every consumer marks its path back to the input before any
     * object highlights its inputs, so highlighting sees the final marks.
     */
    public void refreshDiagramFlows() {
        // First step is to reset active links of all nodes
        ArrayList<ClockDiagramElementConsumer> consumers = new ArrayList<ClockDiagramElementConsumer>();
        for (ClockDiagramObject diagramObj : diagramObjects) {
            diagramObj.resetMarkLinksActive();
            if (diagramObj.getElement().getType().equals(ClockElementType.CONSUMER)) {
                consumers.add((ClockDiagramElementConsumer)diagramObj.getElement());
            }
        }
        // Trace active connections to input port from all consumers
        for (ClockDiagramElementConsumer consumer : consumers) {
            consumer.markActiveFlow();
        }
        // Highlights all active input flows
        for (ClockDiagramObject diagramObj : diagramObjects) {
            diagramObj.highlightActiveInputFlows();
        }
    }

    // Create collection of graphics object representing the flow diagram
    private Collection<ClockDiagramObject> createDiagramObjects() {
        // Each model element supplies its own flowchart object; init is called once after all of
        // them are created.
        ArrayList<ClockDiagramObject> newDiagramObjects = new ArrayList<ClockDiagramObject>();
        Collection<ClockDiagramElement> elements = clockDiagram.getElements();
        for (ClockDiagramElement clockDiagramElement : elements) {
            newDiagramObjects.add(clockDiagramElement.getDiagramObject(flowchart));
        }
        flowchart.init();
        return newDiagramObjects;
    }

    // Load configuration file and then load clock diagram that corresponds
    // to the selected peripheral.
    private void loadClockData() {
        // Kept in a final local so the busy-indicator runnable below can use it.
        final IComponent curComponent = input;

        if (curComponent == null) {
            return;
        }
        CPU activeCpu = curComponent.getProject().getActiveCpu();
        if (activeCpu == null) {
            return;
        }
        String cfgFileName = getXmlConfigurationFileName(curComponent, activeCpu, curComponent instanceof CPU);
        // Stored so that clockDiagramShouldBeReloaded can notice when the active CPU selects
        // another file.
        xmlConfigurationFileName = cfgFileName;
        // One builder parses both the configuration and the diagram document, with external
        // entities turned off for both.
        SAXBuilder saxBuilder = new SAXBuilder();
        // Do not resolve external entities
        saxBuilder.setFeature("http://xml.org/sax/features/external-general-entities", false);
        saxBuilder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        try {
            InputStream confFileStream = PEApi.getPEApplicationNonNull().getSystemFile(curComponent, cfgFileName);
            // With no configuration stream there is no diagram, and updatePage shows the
            // not-supported message.
            if (confFileStream != null) {
                Document doc;
                try {
                    doc = saxBuilder.build(confFileStream);
                } finally {
                    // The stream is closed even when parsing fails; a close error is only printed
                    // in debug mode.
                    try {
                        confFileStream.close();
                    } catch (IOException e) {
                        PEDebug.printStackTraceForDebug(e);
                    }
                }
                // Deserialize configuration XML
                Element rootCfg = doc.getRootElement();
                // Picks the configuration entry for the active CPU type; without one, loading
                // stops and clockDiagram stays null.
                clockDiagramConfigurations = ClockDiagramFactory.loadClockDiagramConfiguration(rootCfg,
                        activeCpu.getType());
                if (clockDiagramConfigurations == null) {
                    Logging.log(MessageFormat.format(
                            "Clock diagram: Cannot find the configuration for processor {0}", activeCpu.getType()),
                            null);
                    clockDiagram = null;
                    return;
                }
                // The text of this component property, the selected peripheral, chooses which
                // diagram file to load.
                InspItem peripheralProperty = input.findBySymbol(clockDiagramConfigurations
                        .getPeripheralPropertySymbol());
                if (peripheralProperty != null) {
                    String peripheralName = peripheralProperty.getText();
                    // An empty text means the value is not set yet, so the UI blocks under a busy
                    // cursor: it waits for the project if the component is not ready (limit
                    // 30000), then for the component (limit 60000), and reads the text again.
                    if ("".equals(peripheralName)) {
                        // Selected peripheral isn't known - some initialization still in progress.
                        BusyIndicator.showWhile(Display.getCurrent(), new Runnable() {
                            public void run() {
                                if (!curComponent.isReadyToEdit()) {
                                    curComponent.getProject().waitForUpdated(false,30000);
                                }
                                curComponent.waitForUpdated(false,60000);
                            }
                        });
                        peripheralName = peripheralProperty.getText();
                    }
                    String diagramFileName = clockDiagramConfigurations.getDiagramFileName(peripheralName);
                    // No diagram is mapped to this peripheral; this is only logged, and
                    // clockDiagram stays null.
                    if (diagramFileName == null) {
                        Logging.log(MessageFormat.format(Messages.ClockDiagram_NoPeripheryForComponent,
                                input.getName()), null);
                    } else {
                        String fullXmlFileName = getXmlDiagramFileName(curComponent, diagramFileName,
                                curComponent instanceof CPU);
                        Document diagramDoc;
                        // The diagram stream is closed by try-with-resources once parsing ends.
                        try (InputStream diagramFileStream = PEApi.getPEApplicationNonNull().getSystemFile(curComponent, fullXmlFileName)) {
                            diagramDoc = saxBuilder.build(diagramFileStream);
                        }
                        Element elClockDiagram = diagramDoc.getRootElement();
                        // Deserialize clock diagram XML
                        clockDiagram = ClockDiagramFactory.loadClockDiagram(elClockDiagram);
                        // The file name is later used by saveDiagramLayout, and the peripheral
                        // name by the reload check.
                        clockDiagram.setFileName(diagramFileName);
                        clockDiagram.setPeripheralName(peripheralName);
                    }
                } else {
                    Logging.log(MessageFormat.format(Messages.ClockDiagram_PeripheralNotFound,
                            clockDiagramConfigurations.getPeripheralPropertySymbol()), null);
                }
            } else {
                clockDiagram = null;
            }
        } catch (JDOMException e) {
            Logging.log(MessageFormat.format(Messages.ClockDiagram_InvalidFileFormat, e.getLocalizedMessage()),
                    null);
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
            Logging.log(e.getLocalizedMessage(), null);
        }
        if (clockDiagram != null) {
            // The loaded diagram is tied to the component it was read for.
            clockDiagram.setComponent(input);
        } else {
            System.out.println("Clock diagram is not available");
        }
    }

    /** Build flowchart control for the GUI */
    private Composite buildFlowChart(Composite parent) {
        FlowchartFactory.printConsoleOutputMessages(PEDebug.isDebugClockDiagramStatus());
        // The instance is looked up by the ID that showFor set.
        flowchart = FlowchartFactory.getInstance(diagramId);

        flowchart.setZoomingMethod(ZoomMethod.ZoomMethod_Percentage, 10);
        flowchart.setGrid(false);
        flowchart.setGridGap(10);
        flowchart.setCommandBarButtons(false, false);
        flowchart.setShowCommandBar(false);
        flowchart.setShowHorizontalToolbar(true);
        flowchart.setShowApplicationToolbar(false);
        flowchart.setShowLinkIntermediatePoints(false);
        flowchart.setShowLinksOverShapes(true);
        flowchart.setShowMultipleConfigurationButton(false);
        flowchart.setShowRuler(false);
        flowchart.setShowDesignAreaBorder(false);
        flowchart.setShowSelectionRectangle(false);


        // Only the zoom-in, zoom-out and 1x items stay on the horizontal toolbar; every other item
        // is hidden.
        for (HorizontalToolbarItem item : HorizontalToolbarItem.values()) {
            switch (item) {
                case HorizontalToolbarItem_ZoomIn:
                case HorizontalToolbarItem_ZoomOut:
                case HorizontalToolbarItem_Zoom1x:
                flowchart.setShowHorizontalToolbarItem(item, true);
                break;
            default:
                flowchart.setShowHorizontalToolbarItem(item, false);
                break;
            }
        }

        // The edit and save-layout toolbar items exist only in debug mode.
        if (PEDebug.isFSLdebug()) {
            createDebugMenus();
        }

        // Register listener
        flowchart.registerFlowchartListener(new ClockDiagramListener(this));
        flowchart.registerHostApplicationProvider(new ClockDiagramAppProvider());

        // Orthogonal links are switched on before init, and the view is created last, on the
        // parent composite.
        flowchart.getFlowchartSettings().setOrthogonalLinksOn(true);
        flowchart.init();
        flowchart.enableFlowchartUI(true);
        return flowchart.createView(parent, this);
    }

    /** Add debugging menus to context menu */
    private void createDebugMenus() {
        IFlowchartToolbarItem toolbarItem;
        // A check-style edit toggle and a command item that saves the layout, each tagged with one
        // of the command IDs.
        toolbarItem = flowchart.createToolbarItem(ToolbarItemStyle.ToolbarItemStyle_Check);
        toolbarItem.setCommandId(FLOWCHART_CMD_EDIT);
        toolbarItem.setName(Messages.ClockDiagram_Menu_Edit);
        toolbarItem.setTooltip(Messages.ClockDiagram_Tooltip_EditMode);
        toolbarItem = flowchart.createToolbarItem(ToolbarItemStyle.ToolbarItemStyle_CommandMenu);
        toolbarItem.setCommandId(FLOWCHART_CMD_SAVE_LAYOUT);
        toolbarItem.setName(Messages.ClockDiagram_Menu_Save);
        toolbarItem.setTooltip(Messages.ClockDiagram_Tooltip_SaveLayout);
    }

    @Override
    public IStatus getStatus() {
        // The page never reports a problem status.
        return Status.OK_STATUS;
    }

    public ClockDiagramObject findObject(IFlowchartShape shape) {
        // Nested shapes are first walked up to their top-level parent, since objects are matched
        // by their own shape; returns null when no objects are built yet or none matches.
        if (diagramObjects != null) {
            // Search for the top-level parent of a nested shape
            while (shape.getParentShape() != null) {
                shape = shape.getParentShape();
                if (PEDebug.isDebugClockDiagramStatus()) {
                    System.out.println("Inner shape");
                }
            }
            for (ClockDiagramObject diagramObj : diagramObjects) {
                if (diagramObj.getShape().equals(shape)) {
                    return diagramObj;
                }
            }
        }
        return null;
    }
}
