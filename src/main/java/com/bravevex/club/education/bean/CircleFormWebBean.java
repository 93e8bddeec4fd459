/*
 * Holds one page of entries plus an isLastPage flag for paging; each entry keeps its image URL,
 * link type, link URL and link id as strings.
 */
package com.bravevex.club.education.bean;

import java.util.List;

/**
 * 轮播图列表（首页、家庭教育）
 */
public class CircleFormWebBean {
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
         * Named isIsLastPage because the field is isLastPage; it returns false when the flag was
         * never set.
         */
        public boolean isIsLastPage() {
            return isLastPage;
        }

        public static class ListBean {
            private String imageUrl;
            private String linkType;
            private String carouselUrl;
            private String linkId;

            public String getImageUrl() {
                return imageUrl;
            }

            public String getLinkType() {
                return linkType;
            }

            public String getCarouselUrl() {
                return carouselUrl;
            }

            public String getLinkId() {
                return linkId;
            }
        }
    }
}
