/*
 * Drives the clock diagram page the way the inspector does. Each test builds the example's SPI
 * component, shows the page in a shell, passes the component in with setInput and drains SWT
 * events before it checks anything. Shapes are reached through the flowchart registered for the
 * page and mapped back to diagram objects with findObject. Element ids from the sample XML ("sel",
 * "div", "gate", ...) then name what a test clicks or edits. Widgets inside the page are found by
 * a recursive search under flowChartOrMessage, and property changes are read back from the
 * component by item symbol.
 */
package com.lorridor.ui.inspector.custom.clockdiagram;

import static org.junit.Assert.*;

import com.freescale.flowchart.api.FlowchartFactory;
import com.freescale.flowchart.api.impl.FlowchartImpl;
import com.freescale.flowchart.api.interaction.IFlowchartShape;
import com.freescale.flowchart.api.interaction.predefined.IFlowchartSwitch;
import com.freescale.flowchart.api.interaction.predefined.IFlowchartSwitch.SwitchState;
import com.lorridor.configuration.PEConfiguration;
import com.lorridor.core.CPU;
import com.lorridor.core.Comp;
import com.lorridor.core.IComponent;
import com.lorridor.core.PEProject;
import com.lorridor.example.ClockDiagramExample;
import com.lorridor.ui.inspector.custom.clockdiagram.model.InputSignal;
import com.lorridor.ui.inspector.custom.clockdiagram.ui.ClockDiagramObject;
import com.lorridor.ui.inspector.custom.clockdiagram.ui.ClockDiagramPersistency;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolItem;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The page as the inspector drives it, on the example's component and sample data. */
public class ClockDiagramPageTest {

    /**
     * Gives each test a fresh directory, deleted afterwards, that can serve as a system directory
     * holding its own diagram files.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final Display display = Display.getDefault();
    private Shell shell;
    private ClockDiagramPage page;
    private Comp comp;
    /**
     * Counts the beanChanged calls the page receives, so the dispose test can prove that no
     * notification arrives once the page is gone.
     */
    private int beanChanges;

    @Before
    public void setUp() {
        comp = ClockDiagramExample.createComponent();
        // Marked ready so that the page builds the diagram straight away; the loading test
        // replaces this with a component that is not ready.
        comp.setReadyToEdit(true);
        // The subclass only counts notifications and then delegates, so the page behaves as it
        // does in the inspector.
        page = new ClockDiagramPage() {
            @Override
            public void beanChanged(IComponent component, int changeType) {
                beanChanges++;
                super.beanChanged(component, changeType);
            }
        };
        shell = new Shell(display);
        shell.setLayout(new GridLayout());
    }

    @After
    public void tearDown() {
        page.dispose();
        shell.dispose();
        // The debug property and the system directory are process-wide; resetting them stops one
        // test's changes from leaking into later tests, and "example/data" matches what
        // createComponent sets when no system directory property is given.
        System.clearProperty("lorridor.debug.fsl");
        PEConfiguration.SystemDirectory = "example/data";
    }

    /**
     * The order follows the inspector: showFor must succeed first, controls are created and the
     * shell is shown, and only then does setInput arrive; the final pump lets layout and event
     * handling finish.
     */
    private void open() {
        assertTrue(page.showFor(comp));
        page.createControl(shell);
        shell.setSize(1400, 700);
        shell.open();
        page.setInput(comp);
        pump();
    }

    /**
     * readAndDispatch returns false once the queue is empty, so this drains pending events without
     * sleeping and never waits for timers.
     */
    private void pump() {
        while (display.readAndDispatch()) {
        }
    }

    /**
     * The page's flowchart is looked up under the decimal text of its hash code; the cast gives
     * access to clickAt and getDecoration.
     */
    private FlowchartImpl flowchart() {
        return (FlowchartImpl)FlowchartFactory.getInstance(String.valueOf(page.hashCode()));
    }

    /**
     * Shapes for which findObject returns null are skipped, so only shapes that belong to a
     * diagram element are counted.
     */
    private List<ClockDiagramObject> objects() {
        List<ClockDiagramObject> objects = new ArrayList<>();
        for (IFlowchartShape shape : flowchart().getShapes()) {
            ClockDiagramObject obj = page.findObject(shape);
            if (obj != null) {
                objects.add(obj);
            }
        }
        return objects;
    }

    /**
     * Returns null when no element has the id, so a mistyped id fails at the caller's next call.
     */
    private ClockDiagramObject object(String id) {
        return objects().stream().filter(o -> id.equals(o.getElement().getId())).findFirst().orElse(null);
    }

    /**
     * The inputs are copied into a list so that an index picks an input by the collection's
     * iteration order.
     */
    private InputSignal input(String id, int index) {
        return new ArrayList<>(object(id).getElement().getInputs()).get(index);
    }

    /**
     * Clicks the horizontal centre of the shape at its centre height, then pumps so the page's
     * click handling and the property update both run.
     */
    private void click(IFlowchartShape shape) {
        flowchart().clickAt(shape.getTopLeftCornerPositionX() + shape.getWidth() / 2, shape.getCenterPositionY());
        pump();
    }

    private String text(String symbol) {
        return comp.findBySymbol(symbol).getText();
    }

    /**
     * Depth-first search with each parent before its children, so get(0) returns the first match
     * in that order.
     */
    private static <T> List<T> find(Control control, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(control)) {
            found.add(type.cast(control));
        }
        if (control instanceof Composite) {
            for (Control child : ((Composite)control).getChildren()) {
                found.addAll(find(child, type));
            }
        }
        return found;
    }

    private Label messageLabel() {
        return find(page.flowChartOrMessage, Label.class).get(0);
    }

    /**
     * DefaultSelection is the event SWT sends when Enter is pressed in a Text, so this commits the
     * value the way a user would.
     */
    private void commitDivider(String value) {
        Text text = find(page.flowChartOrMessage, Text.class).get(0);
        text.setText(value);
        text.notifyListeners(SWT.DefaultSelection, new Event());
        pump();
    }

    /**
     * Installs a new CPU with only a type and a family; both showFor and setInput consult the
     * active CPU.
     */
    private void useCpu(String type, String family) {
        ((PEProject)comp.getProject()).setActiveCpu(new CPU(comp.getProject(), "Cpu", type, family));
    }

    @Test
    public void pageIsOfferedForCpuTypeOrFamilyOnly() throws Exception {
        // The example CPU MCU_A100 has no file of its own, so the page is expected to be offered
        // through its family, MCU_A.
        assertTrue("family fallback", page.showFor(comp));
        useCpu("MCU_B1", "MCU_B");
        assertFalse("no configuration", page.showFor(comp));
        // An empty file named after the component type and the CPU type is enough for showFor,
        // which only checks whether a configuration exists.
        File dir = tmp.newFolder("Beans", "Init_SPI", "ClockDiagrams");
        new File(dir, "Init_SPI_ClockDiagram4MCU_B1.xml").createNewFile();
        PEConfiguration.SystemDirectory = tmp.getRoot().getPath();
        assertTrue("CPU type", page.showFor(comp));
        ((PEProject)comp.getProject()).setActiveCpu(null);
        assertFalse("no CPU", page.showFor(comp));
    }

    @Test
    public void showsLaidOutDiagramWithActiveFlow() {
        open();
        assertFalse(messageLabel().isVisible());
        // ClockSource is "Bus clock", so the selector's first input carries the active flow and
        // its second input does not.
        assertEquals(9, objects().size());
        assertTrue(input("sel", 0).isPartOfActiveFlow());
        assertFalse(input("sel", 1).isPartOfActiveFlow());
        assertTrue(input("spi", 0).isPartOfActiveFlow());
        assertNotNull("shared output dot", object("div").getOutShape());
        // ClockGate is "Enabled" in the example, which shows as the switch in its ON state.
        assertEquals(SwitchState.SwitchState_ON, ((IFlowchartSwitch)object("gate").getShape()).getSwitchState());
        // Left to right by layers
        int[] xs = Stream.of("bus", "sel", "div", "pll", "baud", "baudgen")
                .mapToInt(id -> object(id).getShape().getTopLeftCornerPositionX()).toArray();
        // Strictly increasing x positions mean that each element of the chain sits in a column to
        // the right of its predecessor.
        for (int i = 1; i < xs.length; i++) {
            assertTrue(xs[i - 1] < xs[i]);
        }
    }

    @Test
    public void showsLoadingUntilComponentIsReady() {
        // A new component that has not been marked ready replaces the one from setUp.
        comp = ClockDiagramExample.createComponent();
        open();
        assertTrue(messageLabel().isVisible());
        assertEquals(Messages.ClockDiagram_LoadingComponent, messageLabel().getText());
        // Becoming ready, with no second setInput, is enough for the page to replace the message
        // with the diagram.
        comp.setReadyToEdit(true);
        pump();
        assertFalse(messageLabel().isVisible());
        assertEquals(9, objects().size());
    }

    @Test
    public void showsNotSupportedForCpuWithoutDiagram() {
        // MCU_A300 is in family MCU_A, so showFor passes, but the family configuration lists no
        // diagram for it.
        useCpu("MCU_A300", "MCU_A");
        open();
        assertTrue(messageLabel().isVisible());
        assertEquals(Messages.ClockDiagram_ProcessorNotSupported, messageLabel().getText());
    }

    @Test
    public void clickOnSelectorInputChoosesIt() {
        open();
        // Inner shape 1 is the selector's second input; clicking it writes that input's property
        // value and moves the active flow to it.
        click(object("sel").getShape().getInnerShape(1));
        assertEquals("Internal oscillator", text("ClockSource"));
        assertFalse(input("sel", 0).isPartOfActiveFlow());
        assertTrue(input("sel", 1).isPartOfActiveFlow());
    }

    @Test
    public void clickOnGateTogglesIt() {
        open();
        // Each click toggles ClockGate, and "Disabled" cuts the flow into the spi element's input.
        click(object("gate").getShape());
        assertEquals("Disabled", text("ClockGate"));
        assertFalse(input("spi", 0).isPartOfActiveFlow());
        click(object("gate").getShape());
        assertEquals("Enabled", text("ClockGate"));
        assertTrue(input("spi", 0).isPartOfActiveFlow());
    }

    @Test
    public void editedDividerSetsPropertyOrShowsError() {
        open();
        // The divider parameter is the property plus one, so entering 8 stores 7; the shape then
        // carries no error decoration.
        commitDivider("8");
        assertEquals("7", text("Divider"));
        assertNull(flowchart().getDecoration(object("div").getShape()));
        // 20 has no mapping, so the property keeps 7, the field goes back to the last valid 8, and
        // the error is shown as a decoration on the shape.
        commitDivider("20");
        assertEquals("7", text("Divider"));
        assertEquals("8", find(page.flowChartOrMessage, Text.class).get(0).getText());
        assertEquals("Unsupported parameter value", flowchart().getDecoration(object("div").getShape()));
    }

    @Test
    public void editedSingleTermExpressionSetsProperty() throws Exception {
        // Writes a minimal SPI0 diagram next to a copy of the family configuration, so the
        // peripheral still maps to SPI0_Clock.xml. With default_values_equal the parameter equals
        // the property, so the field shows 3 and entering 9 stores 9, not 8.
        Path dir = Files.createDirectories(tmp.getRoot().toPath().resolve("Beans/Init_SPI/ClockDiagrams"));
        Files.copy(Path.of("example/data/Beans/Init_SPI/ClockDiagrams/Init_SPI_ClockDiagram4MCU_A.xml"),
                dir.resolve("Init_SPI_ClockDiagram4MCU_A.xml"));
        Files.writeString(dir.resolve("SPI0_Clock.xml"), "<clock_diagram>"
                + "<source_element id='s'><output signal_id='a'/></source_element>"
                + "<expression_element id='e'><input signal='a'/><output signal_id='b'><parameter parameter='p'/></output>"
                + "<parameter id='p'><property_ref>Divider</property_ref><mapping><default_values_equal/></mapping></parameter>"
                + "</expression_element><consumer_element id='c'><input signal='b'/></consumer_element></clock_diagram>");
        PEConfiguration.SystemDirectory = tmp.getRoot().getPath();
        open();
        assertEquals("3", find(page.flowChartOrMessage, Text.class).get(0).getText());
        commitDivider("9");
        assertEquals("9", text("Divider"));
    }

    @Test
    public void followsComponentChanges() {
        open();
        // The change is made on the component rather than through the page; the page has to pick
        // it up through its bean listener.
        comp.findBySymbol("Divider").setTextOnBackground("D:1");
        pump();
        assertEquals("2", find(page.flowChartOrMessage, Text.class).get(0).getText());
        // Selecting SPI1 makes the page load a different diagram file, which has two objects.
        comp.findBySymbol("Peripheral").setTextOnBackground("SPI1");
        pump();
        assertEquals(2, objects().size());
        assertEquals("SPI1 module", object("spi").getElement().getCaptionText());
        useCpu("MCU_B1", "MCU_B");
        // After a CPU change the page has to be given its input again; the message is checked
        // without a pump, so setInput updates it directly.
        page.setInput(comp);
        assertEquals(Messages.ClockDiagram_ProcessorNotSupported, messageLabel().getText());
    }

    @Test
    public void hoverShowsHintTooltip() {
        open();
        IFlowchartShape shape = object("div").getShape();
        // A synthetic mouse move 5 pixels inside the divider shape. The tooltip is searched for in
        // every shell as a CLabel holding the Divider item's hint.
        Event move = new Event();
        move.x = shape.getTopLeftCornerPositionX() + 5;
        move.y = shape.getTopLeftCornerPositionY() + 5;
        find(page.flowChartOrMessage, Canvas.class).get(0).notifyListeners(SWT.MouseMove, move);
        pump();
        List<String> shown = new ArrayList<>();
        for (Shell s : display.getShells()) {
            find(s, CLabel.class).forEach(l -> shown.add(l.getText()));
        }
        assertTrue(shown.toString(), shown.contains("Divides the selected clock by 1 to 16"));
    }

    @Test
    public void debugModeSavesLayoutThatRestorePutsBack() throws Exception {
        Path data = tmp.getRoot().toPath();
        Path dir = Files.createDirectories(data.resolve("Beans/Init_SPI/ClockDiagrams"));
        // Every sample diagram file is copied so that the layout file is written to the temporary
        // folder and not to example/data.
        try (Stream<Path> files = Files.list(Path.of("example/data/Beans/Init_SPI/ClockDiagrams"))) {
            for (Path f : (Iterable<Path>)files::iterator) {
                Files.copy(f, dir.resolve(f.getFileName()));
            }
        }
        PEConfiguration.SystemDirectory = data.toString();
        // The debug property is set before open so that the page builds its toolbar, whose item at
        // index 1 saves the layout.
        System.setProperty("lorridor.debug.fsl", "true");
        open();
        ToolItem save = find(page.flowChartOrMessage, org.eclipse.swt.widgets.ToolBar.class).get(0).getItem(1);
        save.notifyListeners(SWT.Selection, new Event());
        // The saved layout is expected beside the diagram, named after it with a "_layout" suffix.
        File layout = dir.resolve("SPI0_Clock_layout.xml").toFile();
        assertTrue(layout.isFile());

        IFlowchartShape shape = object("div").getShape();
        Point saved = new Point(shape.getTopLeftCornerPositionX(), shape.getTopLeftCornerPositionY());
        // The shape is moved to the origin so that only restoring the saved file can bring back
        // its old position.
        shape.setTopLeftCornerPosition(0, 0);
        Element root = new SAXBuilder().build(layout).getRootElement();
        assertTrue(new ClockDiagramPersistency().restore(objects(), root));
        assertEquals(saved, new Point(shape.getTopLeftCornerPositionX(), shape.getTopLeftCornerPositionY()));
    }

    @Test
    public void disposeDropsListenerFlowchartAndView() {
        open();
        FlowchartImpl flowchart = flowchart();
        Composite view = find(page.flowChartOrMessage, Canvas.class).get(0).getParent();
        page.dispose();
        assertTrue(view.isDisposed());
        // After dispose, a new lookup under the same id must return a different flowchart.
        assertNotSame(flowchart, flowchart());
        int changes = beanChanges;
        // No beanChanged call may arrive after dispose, which shows that the page has removed its
        // listener from the component.
        comp.findBySymbol("Divider").setTextOnBackground("D:5");
        assertEquals(changes, beanChanges);
    }
}
