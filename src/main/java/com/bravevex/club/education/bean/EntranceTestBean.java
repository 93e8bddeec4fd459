/*
 * Holds one page of test entries with an isLastPage flag; each entry keeps questionsId,
 * questionsName, recommendName and subjectType as strings.
 */
package com.bravevex.club.education.bean;

import java.util.List;

/**
 * 入学测试列表
 */
public class EntranceTestBean {
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private List<ListBean> list;
        private boolean isLastPage;

        public List<ListBean> getList() {
            return list;
        }

        /**
         * Reads false when the flag was never set.
         */
        public boolean isIsLastPage() {
            return isLastPage;
        }

        public static class ListBean {
            private String questionsId;
            private String questionsName;
            private String recommendName;
            /**
             * subjectType is a string, so compare it with equals, not ==, and guard against null.
             */
            private String subjectType;

            public String getQuestionsId() {
                return questionsId;
            }

            public String getQuestionsName() {
                return questionsName;
            }

            public String getRecommendName() {
                return recommendName;
            }

            public String getSubjectType() {
                return subjectType;
            }
        }
    }
}
