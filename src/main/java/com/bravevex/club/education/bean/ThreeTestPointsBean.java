/*
 * Wraps one page of point records together with totals. Result holds totalPoints, balancePoints
 * and endTime as strings beside the record list and last-page flag, and each record has a
 * description, a points value and a creation time.
 */
package com.bravevex.club.education.bean;

import java.util.List;

/**
 * 我的积分及积分记录
 */
public class ThreeTestPointsBean {
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private List<ListBean> list;
        private boolean isLastPage;
        /**
         * The totals are Strings, so comparing them needs parsing; as text, "9" sorts after "10".
         */
        private String totalPoints;
        private String balancePoints;
        private String endTime;

        public List<ListBean> getList() {
            return list;
        }

        public boolean isIsLastPage() {
            return isLastPage;
        }

        public String getTotalPoints() {
            return totalPoints;
        }

        public String getBalancePoints() {
            return balancePoints;
        }

        public String getEndTime() {
            return endTime;
        }

        public static class ListBean {
            private String pointsDesc;
            private String points;
            private String createTime;

            public String getPointsDesc() {
                return pointsDesc;
            }

            public String getPoints() {
                return points;
            }

            public String getCreateTime() {
                return createTime;
            }
        }
    }
}
