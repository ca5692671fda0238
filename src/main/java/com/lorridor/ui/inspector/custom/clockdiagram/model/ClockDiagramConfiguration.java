/*
 * Holds the settings that pick a clock diagram for a peripheral: a table from peripheral name to
 * diagram file name, plus a peripheral property symbol and an optional processor component name.
 * `add` fills the table and `getDiagramFileName` reads it back.
 */
package com.lorridor.ui.inspector.custom.clockdiagram.model;

import com.lorridor.utils.Nullable;

import java.util.Hashtable;

public class ClockDiagramConfiguration {
  private String peripheralPropertySymbol;
  private String processorComponent;
  private Hashtable<String, String> mapping = new Hashtable<>();

  public void setPeripheralPropertySymbol(String peripheralPropertySymbol) {
    this.peripheralPropertySymbol = peripheralPropertySymbol;
  }

  public String getPeripheralPropertySymbol() {
    return peripheralPropertySymbol;
  }

  /**
   * Returns the live table, so changes made through it are seen by `getDiagramFileName`.
   */
  public Hashtable<String, String> getMapping() {
    return mapping;
  }

  public String getDiagramFileName(String periphery) {
    return mapping.get(periphery);
  }

  /**
   * `Hashtable` throws `NullPointerException` on a null key or value, and a second `add` for the
   * same periphery replaces its file name.
   */
  public void add(String periphery, String fileName) {
    mapping.put(periphery, fileName);
  }

  public void setProcessorComponent(String processorComponent) {
    this.processorComponent = processorComponent;
  }

  @Nullable
  public String getProcessorComponent() {
    return processorComponent;
  }

  @Override
  public String toString() {
    return "ClockDiagramConfiguration [processorComponent=" + processorComponent + ", peripheralPropertySymbol=" + peripheralPropertySymbol + "]";
  }

}
