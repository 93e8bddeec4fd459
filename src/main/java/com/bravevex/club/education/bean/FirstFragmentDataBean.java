/*
 * Carries three independent lists in one result, classRecommonedList, videoFreeList and
 * articleList, whose entries hold ids, names or titles, and URLs, all as strings.
 */
package com.bravevex.club.education.bean;

import java.util.List;

public class FirstFragmentDataBean {
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    /**
     * The three lists share nothing, so one being null or empty says nothing about the others;
     * check each before use.
     */
    public static class ResultBean {
        private List<ClassRecommonedListBean> classRecommonedList;
        private List<VideoFreeListBean> videoFreeList;
        private List<ArticleListBean> articleList;

        public List<ClassRecommonedListBean> getClassRecommonedList() {
            return classRecommonedList;
        }

        public List<VideoFreeListBean> getVideoFreeList() {
            return videoFreeList;
        }

        public List<ArticleListBean> getArticleList() {
            return articleList;
        }

        /**
         * Only an id, a name and one URL per class; it holds no price or time fields, unlike
         * CourseListBean entries.
         */
        public static class ClassRecommonedListBean {
            private String classId;
            private String className;
            private String classUrl;

            public String getClassId() {
                return classId;
            }

            public String getClassName() {
                return className;
            }

            public String getClassUrl() {
                return classUrl;
            }
        }

        public static class VideoFreeListBean {
            private String videoId;
            private String videoName;
            private String videoUrl;
            private String imageUrl;
            /**
             * watchNum is a string, so a count must be parsed before numeric use; an empty or
             * non-numeric value makes Integer.parseInt throw.
             */
            private String watchNum;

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

            public String getWatchNum() {
                return watchNum;
            }
        }

        /**
         * Keeps articleUrl and articleInfoUrl as separate strings beside the description and full
         * content, so either may be empty independently of the other.
         */
        public static class ArticleListBean {
            private String articleId;
            private String articleTitle;
            private String articleDesc;
            private String articleContent;
            private String articleUrl;
            private String articleInfoUrl;

            public String getArticleId() {
                return articleId;
            }

            public String getArticleTitle() {
                return articleTitle;
            }

            public String getArticleDesc() {
                return articleDesc;
            }

            public String getArticleContent() {
                return articleContent;
            }

            public String getArticleUrl() {
                return articleUrl;
            }

            public String getArticleInfoUrl() {
                return articleInfoUrl;
            }
        }
    }
}
