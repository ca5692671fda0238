/*
 * Calls ClockDiagramFactory directly, on the sample files under DATA and on inline XML, without
 * any UI. It checks configuration lookup by CPU type in both file forms, the exception class
 * raised for each kind of malformed element or invalid diagram, selector activation rules, and the
 * printout of the factory's main method.
 */
package com.lorridor.ui.inspector.custom.clockdiagram.model;

import static org.junit.Assert.*;

import com.lorridor.example.ClockDiagramExample;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.junit.Test;

/** Loading configurations and diagrams, and the checks made on them. */
public class ClockDiagramFactoryTest {

    /**
     * A relative path resolved against the working directory; ParameterTest reuses file() with it.
     */
    static final String DATA = "example/data/Beans/Init_SPI/ClockDiagrams/";

    static Element file(String name) throws Exception {
        return new SAXBuilder().build(new File(DATA + name)).getRootElement();
    }

    private static Element xml(String text) throws Exception {
        return new SAXBuilder().build(new StringReader(text)).getRootElement();
    }

    /**
     * Wraps a fragment in a clock_diagram root and expects loading to throw exactly the given
     * exception class.
     */
    private static void assertRejected(Class<? extends RuntimeException> expected, String diagram) throws Exception {
        Element root = xml("<clock_diagram>" + diagram + "</clock_diagram>");
        assertThrows(expected, () -> ClockDiagramFactory.loadClockDiagram(root));
    }

    @Test
    public void loadsConfigurationInBothForms() throws Exception {
        Element root = file("Init_SPI_ClockDiagram4MCU_A.xml");
        // The CPU type is given in lower case and still matches, so the lookup ignores case.
        // MCU_A200 maps SPI0 to SPI1_Clock.xml, so each CPU has its own peripheral-to-file table,
        // and MCU_A300 has no entry, which gives null.
        ClockDiagramConfiguration a100 = ClockDiagramFactory.loadClockDiagramConfiguration(root, "mcu_a100");
        assertEquals("Peripheral", a100.getPeripheralPropertySymbol());
        assertEquals("SPI1_Clock.xml", a100.getDiagramFileName("SPI1"));
        assertEquals("SPI1_Clock.xml",
                ClockDiagramFactory.loadClockDiagramConfiguration(root, "MCU_A200").getDiagramFileName("SPI0"));
        assertNull(ClockDiagramFactory.loadClockDiagramConfiguration(root, "MCU_A300"));

        // The single form has the PeripheralProperty attribute on the root and no per-CPU
        // grouping, so any CPU type gets the same mapping.
        Element single = xml("<clock_diagrams PeripheralProperty='P'>"
                + "<clock_diagram peripheralName='X' cfgFile='x.xml'/></clock_diagrams>");
        assertEquals("x.xml", ClockDiagramFactory.loadClockDiagramConfiguration(single, "ANY").getDiagramFileName("X"));
    }

    @Test
    public void rejectsMalformedElements() throws Exception {
        // Each fragment breaks a structural rule, and the expected class tells which kind of error
        // it is: a switch with no children counts as missing content, and the others as illegal
        // content.
        assertRejected(IllegalElementException.class,
                "<divider_element id='d'><parameter id='p'/></divider_element>");
        assertRejected(IllegalElementException.class,
                "<source_element id='s'><output signal_id='a'><displayed_value/></output></source_element>");
        assertRejected(MissingElementException.class, "<switch_element id='g'/>");
        assertRejected(IllegalElementException.class,
                "<expression_element id='e'><output signal_id='a'><pow/></output></expression_element>");
    }

    @Test
    public void checkDiagramRejectsUnreadSignalMissingInputAndCycle() throws Exception {
        // The three diagrams have, in order, an output that no one reads, a divider with no input,
        // and two dividers that feed each other in a cycle.
        String param = "<parameter id='p'><const>2</const></parameter>";
        assertRejected(InvalidDiagramException.class, "<source_element id='s'><output signal_id='a'/></source_element>");
        assertRejected(InvalidDiagramException.class,
                "<divider_element id='d'><output signal_id='a'/>" + param + "</divider_element>"
                + "<consumer_element id='c'><input signal='a'/></consumer_element>");
        assertRejected(InvalidDiagramException.class,
                "<divider_element id='d1'><input signal='b'/><output signal_id='a'/>" + param + "</divider_element>"
                + "<divider_element id='d2'><input signal='a'/><output signal_id='b'/>" + param + "</divider_element>"
                + "<consumer_element id='c'><input signal='a'/></consumer_element>");
    }

    @Test
    public void selectorInputWithoutActivationValueIsNeverChosen() throws Exception {
        // The selector feeds no consumer, so the check does not ask for its activation values.
        ClockDiagram diagram = ClockDiagramFactory.loadClockDiagram(xml("<clock_diagram>"
                + "<source_element id='s1'><output signal_id='a'/></source_element>"
                + "<source_element id='s2'><output signal_id='b'/></source_element>"
                + "<consumer_element id='c1'><input signal='a'/></consumer_element>"
                + "<consumer_element id='c2'><input signal='b'/></consumer_element>"
                + "<selector_element id='x'><input signal='a'/><input signal='b'><activation parameter_value='bus'/></input>"
                + "<parameter id='p'><property_ref>ClockSource</property_ref><mapping>"
                + "<value_mapping parameter_value='bus' property_value='Bus clock'/></mapping></parameter></selector_element>"
                + "</clock_diagram>"));
        // A component is needed before the selector can resolve ClockSource to its parameter value
        // "bus".
        diagram.setComponent(ClockDiagramExample.createComponent());
        ClockDiagramElementSelector selector = (ClockDiagramElementSelector)diagram.getElement("x");
        List<InputSignal> inputs = new ArrayList<>(selector.getInputs());
        // Only input b has an activation value, and it matches "bus". Choosing input a is ignored,
        // because a has no value that could be written to the property.
        assertSame(inputs.get(1), selector.getActiveInput());
        selector.setActiveInput(inputs.get(0));
        assertSame(inputs.get(1), selector.getActiveInput());
    }

    @Test
    public void mainPrintsTheModelOfItsFile() throws Exception {
        // Standard output is redirected to a buffer and restored in finally, even if main throws.
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            ClockDiagramFactory.main(new String[] { DATA + "SPI0_Clock.xml" });
        } finally {
            System.setOut(out);
        }
        assertTrue(printed.toString(), printed.toString().contains("diagram loaded"));
        assertTrue(printed.toString(), printed.toString().contains("ClockDiagramElementDivider [name=Prescaler id=div"));
    }
}
