package com.lorridor.ui.inspector.custom.clockdiagram.model;

/**
 * Unchecked exception carrying only a message, so callers need not declare it.
 */
public class IllegalElementException extends RuntimeException {

  private static final long serialVersionUID = -4377320241358300868L;

  public IllegalElementException(String message) {
    super(message);
  }
}
