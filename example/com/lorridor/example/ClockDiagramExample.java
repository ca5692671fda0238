// Example start: does the component inspector's part (the inspector itself is not rebuilt) and
// opens the clock diagram page for one component of a project, on the sample data of example/data.
package com.lorridor.example;

import com.lorridor.configuration.PEConfiguration;
import com.lorridor.core.CPU;
import com.lorridor.core.Comp;
import com.lorridor.core.HWitems.PrescalerItem;
import com.lorridor.core.PEProject;
import com.lorridor.core.items.BoolItem;
import com.lorridor.core.items.EnumItem;
import com.lorridor.core.items.IntegerItem;
import com.lorridor.ui.inspector.custom.clockdiagram.ClockDiagramPage;

import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

public class ClockDiagramExample {

    /** Builds the sample project: CPU type and family from settings, one SPI component. */
    public static Comp createComponent() {
        // Falls back to the sample data only when lorridor.systemDirectory is not set. When it is
        // set, PEConfiguration.SystemDirectory is left as it is.
        if (System.getProperty("lorridor.systemDirectory") == null) {
            PEConfiguration.SystemDirectory = "example/data";
        }
        PEProject project = new PEProject();
        // Defaults to type MCU_A100 of family MCU_A. The sample data has only a family file for
        // MCU_A, so the page is offered through the family. Override with -Dexample.cpu and
        // -Dexample.cpuFamily.
        CPU cpu = new CPU(project, "Cpu", System.getProperty("example.cpu", "MCU_A100"),
                System.getProperty("example.cpuFamily", "MCU_A"));
        // The sample diagram shows this text as the bus clock's timing ("48 MHz").
        cpu.setScriptVariable("BusClockText", "48 MHz");
        cpu.addItem(new EnumItem("CoreClock", "96 MHz", "48 MHz", "96 MHz"));
        project.setActiveCpu(cpu);

        Comp comp = new Comp(project, "SPI_Init", "Init_SPI");
        // Tests put the diagram files under Beans/Init_SPI/ClockDiagrams of the system directory.
        comp.setScriptVariable("PEx_ClockDiagramComponentSubDir", "ClockDiagrams/");
        comp.setScriptVariable("DividedClockText", "12 MHz");
        comp.addItem(new EnumItem("Peripheral", "SPI0", "SPI0", "SPI1"));
        comp.addItem(new EnumItem("ClockSource", "Bus clock", "Bus clock", "Internal oscillator"));
        // Property range 0..15, with the value 3 shown as divisor 4. The diagram offers divisors 1
        // to 16 (property + 1).
        IntegerItem divider = new IntegerItem("Divider", 3, 0, 15);
        divider.setItemHint("Divides the selected clock by 1 to 16");
        comp.addItem(divider);
        comp.addItem(new BoolItem("ClockGate", "Enabled", "Enabled", "Disabled"));
        comp.addItem(new EnumItem("PllFactor", "2", "2", "3", "4"));
        comp.addItem(new PrescalerItem("BaudPrescaler", "1", "0", "1", "2", "3"));
        return comp;
    }

    public static void main(String[] args) {
        Comp comp = createComponent();
        ClockDiagramPage page = new ClockDiagramPage();
        // Returns before any Display is created, so nothing needs disposing.
        if (!page.showFor(comp)) {
            System.out.println("The clock diagram page is not offered for this component and CPU");
            return;
        }
        Display display = new Display();
        Shell shell = new Shell(display);
        shell.setText(page.getName());
        shell.setLayout(new GridLayout(1, false));
        page.createControl(shell);
        // The inspector opens the page while the component still initializes; it becomes ready
        // a moment later.
        page.setInput(comp);
        // Until this timer fires on the UI thread, the page shows its loading message instead of
        // the diagram.
        display.timerExec(1000, () -> comp.setReadyToEdit(true));
        shell.setSize(1400, 800);
        shell.open();
        while (!shell.isDisposed()) {
            if (!display.readAndDispatch()) {
                display.sleep();
            }
        }
        // The page is disposed before the display it was created on.
        page.dispose();
        display.dispose();
    }
}
