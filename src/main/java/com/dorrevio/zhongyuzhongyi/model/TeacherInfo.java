/*
 * Wraps a teacher reply: a result code, the user's follow state, an int num and a nested Teacher
 * with id, name, icon and mes. No setters exist, so all values come from reflection-based filling.
 */
package com.dorrevio.zhongyuzhongyi.model;

import java.io.Serializable;

/**
 * A teacher with the follow state of the current user (user 0 means not followed).
 */
public class TeacherInfo implements Serializable {
    private int resultCode;
    private int user;
    /**
     * An int, so it reads 0 when the reply omits it.
     */
    private int num;
    private Teacher teacher;

    public int getResultCode() {
        return resultCode;
    }

    public int getUser() {
        return user;
    }

    public int getNum() {
        return num;
    }

    public Teacher getTeacher() {
        return teacher;
    }

    public static class Teacher implements Serializable {
        private String id;
        private String name;
        private String icon;
        private String mes;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getIcon() {
            return icon;
        }

        public String getMes() {
            return mes;
        }
    }
}
