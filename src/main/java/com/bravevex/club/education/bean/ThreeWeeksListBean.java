/*
 * Wraps a list of papers: each entry carries testPaperId, userTestPaperId, name, subjectType,
 * lengthTime and isTest, all strings. There is no paging flag.
 */
package com.bravevex.club.education.bean;

import java.util.List;

/**
 * 训练营三次测试试卷列表
 */
public class ThreeWeeksListBean {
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
            private String testPaperId;
            private String userTestPaperId;
            private String testPaperName;
            private String subjectType;
            /**
             * lengthTime is a String, so a timer needs it parsed first; "30" parses to 30.
             */
            private String lengthTime;
            /**
             * isTest is text, not a boolean, so it is compared as a string and is null when
             * absent.
             */
            private String isTest;

            public String getTestPaperId() {
                return testPaperId;
            }

            public String getUserTestPaperId() {
                return userTestPaperId;
            }

            public String getTestPaperName() {
                return testPaperName;
            }

            public String getSubjectType() {
                return subjectType;
            }

            public String getLengthTime() {
                return lengthTime;
            }

            public String getIsTest() {
                return isTest;
            }
        }
    }
}
