/*
 * Wraps a response whose result object carries two paper id strings; result stays null when the
 * response has no result.
 */
package com.bravevex.club.education.bean;

public class OrTestName {
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private String testPaperId;
        private String userTestPaperId;

        public String getTestPaperId() {
            return testPaperId;
        }

        public String getUserTestPaperId() {
            return userTestPaperId;
        }
    }
}
