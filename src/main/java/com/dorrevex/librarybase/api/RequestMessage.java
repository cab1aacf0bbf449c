/*
 * Immutable pair of a message and a MessageCode, passed to onResponseComplete. The one-argument
 * constructors fill the missing part with MessageCode.UNKNOWN or the text "Unknown".
 */
package com.dorrevex.librarybase.api;

import java.io.Serializable;

public class RequestMessage implements Serializable {
  private final CharSequence message;
  private final Enum<MessageCode> code;

  public RequestMessage(CharSequence message, Enum<MessageCode> code) {
    this.message = message;
    this.code = code;
  }

  public RequestMessage(CharSequence message) {
    this.message = message;
    code = MessageCode.UNKNOWN;
  }

  public RequestMessage(Enum<MessageCode> code) {
    this.message = "Unknown";
    this.code = code;
  }

  public CharSequence getMessage() {
    return message;
  }

  public Enum<MessageCode> getCode() {
    return code;
  }

  public enum MessageCode {
    SUCCESSFUL, FAILURE, UNKNOWN
  }
}
