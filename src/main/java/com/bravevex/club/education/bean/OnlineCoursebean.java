/*
 * Holds one page of section entries, each just a sectionId and sectionName string, plus an
 * isLastPage flag.
 */
package com.bravevex.club.education.bean;

import java.util.List;

public class OnlineCoursebean {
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
         * The getter name repeats 'is' because the field is isLastPage; the value is false when
         * the flag is absent.
         */
        public boolean isIsLastPage() {
            return isLastPage;
        }

        public static class ListBean {
            private String sectionId;
            private String sectionName;

            public String getSectionId() {
                return sectionId;
            }

            public String getSectionName() {
                return sectionName;
            }
        }
    }
}
