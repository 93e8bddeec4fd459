/*
 * Holds a total points value, a minimum usable points value and a list of money options, each with
 * an id, a total money value and usable points and money, all as strings.
 */
package com.bravevex.club.education.bean;

import java.io.Serializable;
import java.util.List;

public class NewCampSingUpBean implements Serializable {
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    /**
     * Every nested class is Serializable too, because Java serialization of the outer bean fails
     * with NotSerializableException if any reachable object isn't.
     */
    public static class ResultBean implements Serializable {
        private String totalPoints;
        /**
         * minUseablePoints and totalPoints are strings; parse both before checking one against the
         * other.
         */
        private String minUseablePoints;
        private List<ListBean> list;

        public String getTotalPoints() {
            return totalPoints;
        }

        public String getMinUseablePoints() {
            return minUseablePoints;
        }

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean implements Serializable {
            private String moneyId;
            private String totalMoney;
            private String useablePoints;
            private String useableMoney;

            public String getMoneyId() {
                return moneyId;
            }

            public String getTotalMoney() {
                return totalMoney;
            }

            public String getUseablePoints() {
                return useablePoints;
            }

            public String getUseableMoney() {
                return useableMoney;
            }
        }
    }
}
