/*
 * Wraps one detail result: a description, a teacher name, an isBuy flag and two lists, videos and
 * comments; the lists are independent and either may be null.
 */
package com.bravevex.club.education.bean;

import java.util.List;

/**
 * 录播课详情：简介、视频目录、评价
 */
public class LbVideoDetailBean {
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private String sectionDesc;
        private String teacherName;
        /**
         * isBuy is a string, so purchase state is read by text comparison, and null must be
         * treated as a case of its own.
         */
        private String isBuy;
        private List<VideoListBean> videoList;
        private List<CommentListBean> commentList;

        public String getSectionDesc() {
            return sectionDesc;
        }

        public String getTeacherName() {
            return teacherName;
        }

        public String getIsBuy() {
            return isBuy;
        }

        public List<VideoListBean> getVideoList() {
            return videoList;
        }

        public List<CommentListBean> getCommentList() {
            return commentList;
        }

        /**
         * Each video carries an id, a name and a URL; the URL is held as given, with no check that
         * it is non-empty.
         */
        public static class VideoListBean {
            private String videoId;
            private String videoName;
            private String videoUrl;

            public String getVideoId() {
                return videoId;
            }

            public String getVideoName() {
                return videoName;
            }

            public String getVideoUrl() {
                return videoUrl;
            }
        }

        /**
         * The author's nickname and avatar URL travel with each comment, so rendering needs no
         * extra lookup.
         */
        public static class CommentListBean {
            private String commentDesc;
            private String createTime;
            private String nickName;
            private String avatarUrl;

            public String getCommentDesc() {
                return commentDesc;
            }

            public String getCreateTime() {
                return createTime;
            }

            public String getNickName() {
                return nickName;
            }

            public String getAvatarUrl() {
                return avatarUrl;
            }
        }
    }
}
