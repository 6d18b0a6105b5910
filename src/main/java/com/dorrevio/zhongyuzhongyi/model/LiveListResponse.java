/*
 * Holds a reply with a result code and two separate VideoInfo lists, list and result; the getters
 * return the fields as stored, so either can be null independently of the other.
 */
package com.dorrevio.zhongyuzhongyi.model;

import java.io.Serializable;
import java.util.List;

public class LiveListResponse implements Serializable {
  private int resultCode;
  private List<VideoInfo> list;
  private List<VideoInfo> result;

  public List<VideoInfo> getList() {
    return list;
  }

  public List<VideoInfo> getResult() {
    return result;
  }

  public int getResultCode() {
    return resultCode;
  }

  public void setList(List<VideoInfo> list) {
    this.list = list;
  }

  public void setResult(List<VideoInfo> result) {
    this.result = result;
  }

  public void setResultCode(int resultCode) {
    this.resultCode = resultCode;
  }
}
