/*
 * Holds one page of message entries and an isLastPage flag; each entry keeps msgId, title,
 * jpushInfo, createTime, isRead, payType and dno as strings.
 */
package com.bravevex.club.education.bean;

import java.util.List;

public class JpushListBean {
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
            private String msgId;
            private String title;
            private String jpushInfo;
            private String createTime;
            /**
             * isRead is a string, not a boolean, so read state is decided by comparing text, and
             * null must be handled.
             */
            private String isRead;
            private String payType;
            /**
             * payType and dno are carried as received, with no conversion or checks here.
             */
            private String dno;

            public String getMsgId() {
                return msgId;
            }

            public String getTitle() {
                return title;
            }

            public String getJpushInfo() {
                return jpushInfo;
            }

            public String getCreateTime() {
                return createTime;
            }

            public String getIsRead() {
                return isRead;
            }

            public String getPayType() {
                return payType;
            }

            public String getDno() {
                return dno;
            }
        }
    }
}
