/*
 * Builds a diagram object for every element of the sample SPI0 diagram on a flowchart of its own,
 * runs SimpleLayout, and checks that all objects of one display level share one left edge. The
 * first column starts at the grid gap, columns move right as the level rises, and bus is placed
 * above irc.
 */
package com.lorridor.ui.inspector.custom.clockdiagram.ui;

import static org.junit.Assert.*;

import com.freescale.flowchart.api.FlowchartFactory;
import com.freescale.flowchart.api.IFlowchart;
import com.lorridor.example.ClockDiagramExample;
import com.lorridor.ui.inspector.custom.clockdiagram.model.ClockDiagram;
import com.lorridor.ui.inspector.custom.clockdiagram.model.ClockDiagramElement;
import com.lorridor.ui.inspector.custom.clockdiagram.model.ClockDiagramFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.jdom.input.SAXBuilder;
import org.junit.After;
import org.junit.Test;

/** The level-by-level layout of the sample diagram. */
public class SimpleLayoutTest {

    /**
     * A named flowchart that tearDown removes, so that each test gets a fresh one.
     */
    private final IFlowchart flowchart = FlowchartFactory.getInstance("SimpleLayoutTest");

    @After
    public void tearDown() {
        FlowchartFactory.removeInstance("SimpleLayoutTest");
    }

    @Test
    public void placesObjectsInColumnsByLevel() throws Exception {
        ClockDiagram diagram = ClockDiagramFactory.loadClockDiagram(new SAXBuilder()
                .build(new File("example/data/Beans/Init_SPI/ClockDiagrams/SPI0_Clock.xml")).getRootElement());
        diagram.setComponent(ClockDiagramExample.createComponent());
        flowchart.setGridGap(10);
        List<ClockDiagramObject> objects = new ArrayList<>();
        for (ClockDiagramElement element : diagram.getElements()) {
            objects.add(element.getDiagramObject(flowchart));
        }
        new SimpleLayout(objects, flowchart).applyLayout();

        // Assumes display levels 0 to 5. A zero entry means "not yet seen", which works because
        // every left edge is at least the grid gap of 10.
        int[] x = new int[6];
        for (ClockDiagramObject obj : objects) {
            int level = obj.getDisplayLevel();
            int left = obj.getShape().getTopLeftCornerPositionX();
            if (x[level] == 0) {
                x[level] = left;
            }
            assertEquals(obj.getElement().getId(), x[level], left);
        }
        assertEquals(10, x[0]);
        for (int level = 1; level < x.length; level++) {
            assertTrue(x[level - 1] < x[level]);
        }
        assertTrue(diagram.getElement("bus").getDiagramObject(flowchart).getShape().getTopLeftCornerPositionY()
                < diagram.getElement("irc").getDiagramObject(flowchart).getShape().getTopLeftCornerPositionY());
    }
}
