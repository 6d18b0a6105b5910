/*
 * Pairs a date string with a step-count string for one day.
 */
package com.dorrevio.zhongyuzhongyi.model;

import java.io.Serializable;

/**
 * One day of step counts as stored by StepDao.
 */
public class StepEntity implements Serializable {
    private String curDate;
    private String steps;

    public StepEntity(String curDate, String steps) {
        this.curDate = curDate;
        this.steps = steps;
    }

    public String getCurDate() {
        return curDate;
    }

    public String getSteps() {
        return steps;
    }

    /**
     * Only the count can change after construction; the date stays as it was built.
     */
    public void setSteps(String steps) {
        this.steps = steps;
    }
}
