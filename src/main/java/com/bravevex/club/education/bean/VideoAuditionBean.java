/*
 * Wraps one page of videos: each entry has id, name, video URL and image URL strings, and the page
 * carries a last-page flag.
 */
package com.bravevex.club.education.bean;

import java.util.List;

/**
 * 免费试听视频列表
 */
public class VideoAuditionBean {
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private List<ListBean> list;
        /**
         * This is a primitive boolean, so a response without the key reads as false, that is, not
         * the last page.
         */
        private boolean isLastPage;

        public List<ListBean> getList() {
            return list;
        }

        public boolean isIsLastPage() {
            return isLastPage;
        }

        public static class ListBean {
            private String videoId;
            private String videoName;
            /**
             * This is null when absent, and no URL check is made here.
             */
            private String videoUrl;
            private String imageUrl;

            public String getVideoId() {
                return videoId;
            }

            public String getVideoName() {
                return videoName;
            }

            public String getVideoUrl() {
                return videoUrl;
            }

            public String getImageUrl() {
                return imageUrl;
            }
        }
    }
}
