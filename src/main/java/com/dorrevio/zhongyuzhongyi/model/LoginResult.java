/*
 * Holds a login reply made of an integer result code and a UserInfo result; the result stays null
 * until set, so callers check both before use.
 */
package com.dorrevio.zhongyuzhongyi.model;

import java.io.Serializable;

public class LoginResult implements Serializable{
    private int resultCode;
    private UserInfo result;

    public int getResultCode() {
        return resultCode;
    }

    public UserInfo getResult() {
        return result;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public void setResult(UserInfo result) {
        this.result = result;
    }
}
