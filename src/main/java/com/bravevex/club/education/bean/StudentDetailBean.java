/*
 * Wraps one student's details in a message, a status and a nested result record, each exposed
 * through plain getters and setters with no checks. The result holds the student's name, number,
 * current school and grade, and target school as strings, and it stays null until setResult is
 * called.
 */
package com.bravevex.club.education.bean;

import java.io.Serializable;

public class StudentDetailBean implements Serializable {

    private String msg;
    private ResultBean result;
    private String status;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public ResultBean getResult() {
        return result;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    @Override
    public String toString() {
        // ResultBean defines no toString of its own, so result prints as Object's default class
        // name and hash rather than its fields, and a null result prints as null.
        return "StudentDetailBean{" +
                "msg='" + msg + '\'' +
                ", result=" + result +
                ", status='" + status + '\'' +
                '}';
    }

    /**
     * Static nested class, so it can be created without an outer StudentDetailBean instance.
     */
    public static class ResultBean {

        private String readingSchool;
        private String stuNum;
        private String readingGrade;
        private String targetSchool;
        private String stuName;

        public String getReadingSchool() {
            return readingSchool;
        }

        public void setReadingSchool(String readingSchool) {
            this.readingSchool = readingSchool;
        }

        public String getStuNum() {
            return stuNum;
        }

        public void setStuNum(String stuNum) {
            this.stuNum = stuNum;
        }

        public String getReadingGrade() {
            return readingGrade;
        }

        public void setReadingGrade(String readingGrade) {
            this.readingGrade = readingGrade;
        }

        public String getTargetSchool() {
            return targetSchool;
        }

        public void setTargetSchool(String targetSchool) {
            this.targetSchool = targetSchool;
        }

        public String getStuName() {
            return stuName;
        }

        public void setStuName(String stuName) {
            this.stuName = stuName;
        }
    }
}
