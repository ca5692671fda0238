/*
 * Unchecked exception holding only a message string, so callers need not declare it.
 */
package com.lorridor.ui.inspector.custom.clockdiagram.model;

public class MissingElementException extends RuntimeException {
  
  private static final long serialVersionUID = -2188095031296172239L;

  public MissingElementException(String message) {
    super(message);
  }
}
