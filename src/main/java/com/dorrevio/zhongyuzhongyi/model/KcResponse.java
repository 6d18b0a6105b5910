/*
 * Holds a reply of two address strings, bmURL and kcURL, with an integer result code; both strings
 * stay null until set, so callers check them before loading.
 */
package com.dorrevio.zhongyuzhongyi.model;

import java.io.Serializable;

public class KcResponse implements Serializable {
  private int resultCode;
  private String bmURL;
  private String kcURL;

  public String getBmURL() {
    return bmURL;
  }

  public String getKcURL() {
    return kcURL;
  }

  public int getResultCode() {
    return resultCode;
  }

  public void setBmURL(String bmURL) {
    this.bmURL = bmURL;
  }

  public void setKcURL(String kcURL) {
    this.kcURL = kcURL;
  }

  public void setResultCode(int resultCode) {
    this.resultCode = resultCode;
  }
}
