/*
 * Wraps one page of entries, each with uqId, questionsName, subjectType, trueNum and falseNum
 * strings. The primitive last-page flag reads false when absent.
 */
package com.bravevex.club.education.bean;

import java.util.List;

/**
 * 入学测试历史成绩
 */
public class TestHistoryBean {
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

        public boolean isIsLastPage() {
            return isLastPage;
        }

        public static class ListBean {
            private String uqId;
            private String questionsName;
            private String subjectType;
            /**
             * trueNum and falseNum are Strings, so any arithmetic needs parsing first; for "7" and
             * "3" the parsed sum is 10.
             */
            private String trueNum;
            private String falseNum;

            public String getUqId() {
                return uqId;
            }

            public String getQuestionsName() {
                return questionsName;
            }

            public String getSubjectType() {
                return subjectType;
            }

            public String getTrueNum() {
                return trueNum;
            }

            public String getFalseNum() {
                return falseNum;
            }
        }
    }
}
