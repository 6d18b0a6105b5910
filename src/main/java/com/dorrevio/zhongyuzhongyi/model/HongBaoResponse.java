/*
 * Carries a reply of four integers: a result code and the values d, p and s, all of which stay 0
 * until set.
 */
package com.dorrevio.zhongyuzhongyi.model;

import java.io.Serializable;

public class HongBaoResponse implements Serializable {

  // field names match the keys of the server response
  private int d;
  private int p;
  private int resultCode;
  private int s;

  public int getD() {
    return d;
  }

  public int getP() {
    return p;
  }

  public int getResultCode() {
    return resultCode;
  }

  public int getS() {
    return s;
  }

  public void setD(int d) {
    this.d = d;
  }

  public void setP(int p) {
    this.p = p;
  }

  public void setResultCode(int resultCode) {
    this.resultCode = resultCode;
  }

  public void setS(int s) {
    this.s = s;
  }
}
