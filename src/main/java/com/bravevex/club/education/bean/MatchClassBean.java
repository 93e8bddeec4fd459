/*
 * Wraps one result with uqId, a total score and the matched class id and name, all as strings.
 */
package com.bravevex.club.education.bean;

/**
 * 入学测试成绩及匹配的班级
 */
public class MatchClassBean {
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private String uqId;
        /**
         * The score is a string, so numeric comparison needs parsing; as text, "95" sorts after
         * "100".
         */
        private String totalScoreNum;
        private String classId;
        private String className;

        public String getUqId() {
            return uqId;
        }

        public String getTotalScoreNum() {
            return totalScoreNum;
        }

        public String getClassId() {
            return classId;
        }

        public String getClassName() {
            return className;
        }
    }
}
