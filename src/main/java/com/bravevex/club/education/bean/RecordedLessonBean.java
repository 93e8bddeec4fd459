/*
 * Wraps a page of sections: each list entry holds id, name, image URL and payType as strings, with
 * a last-page flag beside the list.
 */
package com.bravevex.club.education.bean;

import java.util.List;

public class RecordedLessonBean {
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private List<ListBean> list;
        /**
         * This is a primitive boolean, so it reads false when the key is absent.
         */
        private boolean isLastPage;

        public List<ListBean> getList() {
            return list;
        }

        public boolean isIsLastPage() {
            return isLastPage;
        }

        public static class ListBean {
            private String sectionId;
            private String sectionName;
            private String imageUrl;
            /**
             * payType is text and this class sets no allowed values, so checks against it compare
             * strings.
             */
            private String payType;

            public String getSectionId() {
                return sectionId;
            }

            public String getSectionName() {
                return sectionName;
            }

            public String getImageUrl() {
                return imageUrl;
            }

            public String getPayType() {
                return payType;
            }
        }
    }
}
