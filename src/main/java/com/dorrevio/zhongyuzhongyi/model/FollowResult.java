/*
 * Holds a list reply of TeacherInfo.Teacher entries plus an integer result code; the list is null
 * until set, and no accessor replaces null with an empty list.
 */
package com.dorrevio.zhongyuzhongyi.model;

import java.io.Serializable;
import java.util.List;

public class FollowResult implements Serializable {
  private List<TeacherInfo.Teacher> list;
  private int resultCode;

  public List<TeacherInfo.Teacher> getList() {
    return list;
  }

  public int getResultCode() {
    return resultCode;
  }

  public void setList(List<TeacherInfo.Teacher> list) {
    this.list = list;
  }

  public void setResultCode(int resultCode) {
    this.resultCode = resultCode;
  }
}
