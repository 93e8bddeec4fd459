/*
 * Wraps one page of entries: each item in result.list holds qrId, title, video URL and image URL
 * strings, and the isLastPage flag marks the final page.
 */
package com.bravevex.club.education.bean;

import java.util.List;

/**
 * 题库解析视频列表
 */
public class ProblemResolutionBean {
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private List<ListBean> list;
        /**
         * This is a primitive boolean, so an absent key leaves it false. The getter name
         * isIsLastPage keeps the whole field name after the is prefix.
         */
        private boolean isLastPage;

        public List<ListBean> getList() {
            return list;
        }

        public boolean isIsLastPage() {
            return isLastPage;
        }

        public static class ListBean {
            private String qrId;
            private String qrTitle;
            private String videoUrl;
            private String imageUrl;

            public String getQrId() {
                return qrId;
            }

            public String getQrTitle() {
                return qrTitle;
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
