package com.bravevex.club.education.bean;

import java.util.List;

public class RecordedLessonBean {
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
            private String sectionName;

            public String getSectionName() {
                return sectionName;
            }
        }
    }
}
