/*
 * Wraps one page of video entries with title, image URL and video URL strings, plus a last-page
 * flag that reads false when absent.
 */
package com.bravevex.club.education.bean;

import java.util.List;

public class VideoListModelBean {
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
            private String title;
            /**
             * Named videoImageUrl here, while the other video beans call this kind of field
             * imageUrl.
             */
            private String videoImageUrl;
            private String videoUrl;

            public String getTitle() {
                return title;
            }

            public String getVideoImageUrl() {
                return videoImageUrl;
            }

            public String getVideoUrl() {
                return videoUrl;
            }
        }
    }
}
