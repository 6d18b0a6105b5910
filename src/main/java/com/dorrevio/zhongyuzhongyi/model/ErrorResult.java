/*
 * Holds an error reply as a text result and an integer code; the field is spelled resultcode, but
 * its accessors use the getResultCode and setResultCode names.
 */
package com.dorrevio.zhongyuzhongyi.model;

import java.io.Serializable;

public class ErrorResult implements Serializable {
  private String result;
  private int resultcode;

  public String getResult() {
    return result;
  }

  public int getResultCode() {
    return resultcode;
  }

  public void setResult(String result) {
    this.result = result;
  }

  public void setResultCode(int resultcode) {
    this.resultcode = resultcode;
  }
}
