/*
 * Wraps a list of tests: each entry carries userTestPaperId, paper name, creation time, hourTime
 * and score, all strings. There is no last-page flag, so the list arrives whole.
 */
package com.bravevex.club.education.bean;

import java.util.List;

/**
 * 我的测试列表
 */
public class ThreeTestResultsBean {
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {
            private String userTestPaperId;
            private String testPaperName;
            private String createTime;
            private String hourTime;
            private String score;

            public String getUserTestPaperId() {
                return userTestPaperId;
            }

            public String getTestPaperName() {
                return testPaperName;
            }

            public String getCreateTime() {
                return createTime;
            }

            public String getHourTime() {
                return hourTime;
            }

            /**
             * score is a String, so parse it before any numeric comparison; a null score means the
             * key was absent.
             */
            public String getScore() {
                return score;
            }
        }
    }
}
