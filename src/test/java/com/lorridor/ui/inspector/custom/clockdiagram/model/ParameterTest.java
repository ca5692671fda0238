/*
 * Loads the sample SPI0 diagram bound to the example component and checks how parameters convert
 * between parameter values and property texts. It covers value, default and exponential mappings
 * in both directions, drop-down lists, the timing texts taken from component and CPU settings,
 * expression texts with parameter links, and when setValue writes or refuses.
 */
package com.lorridor.ui.inspector.custom.clockdiagram.model;

import static org.junit.Assert.*;

import com.lorridor.core.Comp;
import com.lorridor.core.PEProject;
import com.lorridor.core.items.CommonStrings;
import com.lorridor.core.items.InspItem;
import com.lorridor.example.ClockDiagramExample;
import com.lorridor.ui.inspector.custom.clockdiagram.model.mapping.DefaultValue;
import com.lorridor.ui.inspector.custom.clockdiagram.model.mapping.ValueExpMapping;
import com.lorridor.ui.inspector.custom.clockdiagram.model.mapping.ValueMapping;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

/** Parameters, mappings, referenced values and expression texts of the sample diagram. */
public class ParameterTest {

    private Comp comp;
    private ClockDiagram diagram;

    @Before
    public void setUp() throws Exception {
        comp = ClockDiagramExample.createComponent();
        diagram = ClockDiagramFactory.loadClockDiagram(ClockDiagramFactoryTest.file("SPI0_Clock.xml"));
        diagram.setComponent(comp);
    }

    private static ValueMapping value(String param, String property) {
        ValueMapping mapping = new ValueMapping();
        mapping.setParameterValue(param);
        mapping.setPropertyValue(property);
        return mapping;
    }

    private String timing(String signal) {
        return diagram.findOutputSignal(signal).getOutputSignalTimingText();
    }

    @Test
    public void mapsValuesBothWays() {
        // The property holds 3 and the parameter shows 4, so the mapping adds one: 16 maps back to
        // 15, and 17 lies outside the range and gives null.
        Parameter divider = diagram.findParameter("divider");
        assertEquals("4", divider.getText());
        assertEquals("15", divider.getPropertyValueFromParamValue("16"));
        assertNull(divider.getPropertyValueFromParamValue("17"));
        assertEquals("bus", diagram.findParameter("src").getText());
        // The drop-down form "value {property}" is accepted and resolves to the property text
        // inside the braces.
        assertEquals("Internal oscillator", diagram.findParameter("src").getPropertyValueFromParamValue("irc {Internal oscillator}"));
        assertEquals("2", diagram.findParameter("br").getText());

        // Parameters 2^0 to 2^3 (1, 2, 4, 8) map to properties 0 to 3, plus an offset of 1. So 5
        // is 4+1, giving property 2; property 3 is 8+1, giving 9; and 4 is 3+1, where 3 is no
        // power of two, so it gives null.
        ValueExpMapping exp = new ValueExpMapping();
        exp.setLoParameterLog2(0);
        exp.setHiParameterLog2(3);
        exp.setStepParameterLog2(1);
        exp.setLoPropertyValue(BigInteger.ZERO);
        exp.setHiPropertyValue(BigInteger.valueOf(3));
        exp.setStepPropertyValue(BigInteger.ONE);
        exp.setOffsetParameterValue(1);
        assertEquals("2", exp.getPropertyValueFromParamValue("5"));
        assertEquals("2", exp.getPropertyValueFromParamValue("5 {2}"));
        assertEquals("9", exp.getParamValueFromPropertyValue("3"));
        assertNull(exp.getPropertyValueFromParamValue("4"));

        ParameterMapping gate = diagram.findParameter("gate").getMapping();
        assertEquals("on", gate.getParamValueFromPropertyValue("Enabled"));
        // Any property text other than "Enabled" is expected to map to "off".
        assertEquals("off", gate.getParamValueFromPropertyValue("anything"));
        assertEquals("Disabled", gate.getPropertyValueFromParamValue("off"));
        assertEquals("3", diagram.findParameter("mul").getPropertyValueFromParamValue("3"));
    }

    @Test
    public void offersDropDownValuesThroughMappings() {
        // br and mul offer lists, and divider gives null, which matches the free Text field the
        // page shows for it.
        assertEquals(List.of("1", "2", "4", "8"), diagram.findParameter("br").getDropDownValues());
        assertEquals(List.of("2", "3", "4"), diagram.findParameter("mul").getDropDownValues());
        assertNull(diagram.findParameter("divider").getDropDownValues());

        // Two property values for one parameter value: every value is offered as "param {prop}"
        ParameterMapping mapping = new ParameterMapping();
        // Because two property values share parameter "1", every entry, including "2 {C}", carries
        // its property in braces so that the choices stay distinct.
        mapping.add(value("1", "A"));
        mapping.add(value("1", "B"));
        DefaultValue other = new DefaultValue();
        other.setParameterValue("2");
        other.setPropertyValue("C");
        mapping.add(other);
        assertEquals(List.of("1 {A}", "1 {B}", "2 {C}"), mapping.getDropDownValues(new ArrayList<>(List.of("A", "B", "C"))));
    }

    @Test
    public void showsTextOfEachReferenceKind() {
        // The expected texts match the settings made by createComponent: BusClockText, the
        // ClockSource value, DividedClockText and CoreClock.
        assertEquals("48 MHz", timing("bus_clk"));
        assertEquals("4 MHz", timing("irc_clk"));
        assertEquals("Bus clock", timing("sel_clk"));
        assertEquals("12 MHz", timing("div_clk"));
        assertEquals("96 MHz", timing("pll_clk"));
        assertEquals("baud clock", timing("baud_clk"));

        InspItem source = comp.findBySymbol("ClockSource");
        source.setAutoSelectedText("Internal oscillator");
        // When the item is set to automatic, the auto-selected text is used both for the timing
        // text and for the parameter value.
        source.setTextOnBackground(CommonStrings.AUTOMATIC_ITEM_VALUE);
        assertEquals("Internal oscillator", timing("sel_clk"));
        assertEquals("irc", diagram.findParameter("src").getText());
    }

    @Test
    public void buildsExpressionTexts() {
        ClockDiagramElementExpression baud = (ClockDiagramElementExpression)diagram.getElement("baud");
        OutputSignal out = diagram.findOutputSignal("baud_clk");
        // Each parameter appears as a link whose href is the parameter id. The whole-signal text
        // begins with "= " and the input signal, while the element's own text begins with its
        // operator.
        assertEquals("= pll_clk * (= 1 / <a href=\"br\">2</a>)", out.getExpression().getExpressionText(true, null));
        assertEquals(" * (= 1 / <a href=\"br\">2</a>)", baud.getExpressionText(out));
        ClockDiagramElementDivider div = (ClockDiagramElementDivider)diagram.getElement("div");
        assertEquals("/ <a href=\"divider\">4</a>", div.getExpressionText(diagram.findOutputSignal("div_clk")));
    }

    @Test
    public void setValueWritesPropertyOrRefuses() {
        Parameter divider = diagram.findParameter("divider");
        // null means success; 8 is stored as 7 because of the offset of one.
        assertNull(divider.setValue("8"));
        assertEquals("7", comp.findBySymbol("Divider").getText());
        assertEquals("Unsupported parameter value", divider.setValue("20"));
        ((PEProject)comp.getProject()).setCodeGenerationFrozen(true);
        assertNotNull(divider.setValue("2"));
        assertEquals("7", comp.findBySymbol("Divider").getText());
    }
}
