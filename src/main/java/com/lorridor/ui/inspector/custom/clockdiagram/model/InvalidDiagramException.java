/*
 * Unchecked exception that carries only a message text, with no cause.
 */
package com.lorridor.ui.inspector.custom.clockdiagram.model;

public class InvalidDiagramException extends RuntimeException {
  
  private static final long serialVersionUID = 878047345203498918L;

  public InvalidDiagramException(String message) {
    super(message);
  }
}
