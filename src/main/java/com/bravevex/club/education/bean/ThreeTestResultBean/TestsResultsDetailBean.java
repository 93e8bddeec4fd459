/*
 * Models a test result as a three-level tree: the outer msg, status and result envelope, a
 * ResultBean with the paper's score, media links, flags and images, a list of TopicTypeListBean
 * groups, and under each group a list of DetailListBean answers. Every scalar is kept as a String,
 * including score and the is-flags, so no numeric or boolean parsing happens here. OrderDataHelper
 * walks topicTypeList and each detailList to build its flat list.
 */
package com.bravevex.club.education.bean.ThreeTestResultBean;

import java.io.Serializable;
import java.util.List;

public class TestsResultsDetailBean implements Serializable {

    private String msg;
    /**
     * Null until setResult is called, so callers reading getResult().getTopicTypeList() must
     * handle that.
     */
    private ResultBean result;
    private String status;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public ResultBean getResult() {
        return result;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Holds the per-paper data; its list fields start null, not empty, until set.
     */
    public static class ResultBean {

        private String userId;
        private String userTestPaperId;
        private String testPaperVideoUrl;
        private String isChangeImage;
        private String ponits;
        private String videoImageUrl;
        private String score;
        /**
         * Flags such as isImgPoints and isChangeImage stay strings, and their accepted values are
         * not checked here.
         */
        private String isImgPoints;
        private List<TopicTypeListBean> topicTypeList;
        private List<String> imageList;

        public String getIsImgPoints() {
            return isImgPoints;
        }

        public void setIsImgPoints(String isImgPoints) {
            this.isImgPoints = isImgPoints;
        }

        public String getScore() {
            return score;
        }

        public void setScore(String score) {
            this.score = score;
        }

        public String getVideoImageUrl() {
            return videoImageUrl;
        }

        public void setVideoImageUrl(String videoImageUrl) {
            this.videoImageUrl = videoImageUrl;
        }

        public String getPonits() {
            return ponits;
        }

        public void setPonits(String ponits) {
            this.ponits = ponits;
        }

        public String getUserTestPaperId() {
            return userTestPaperId;
        }

        public void setUserTestPaperId(String userTestPaperId) {
            this.userTestPaperId = userTestPaperId;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getTestPaperVideoUrl() {
            return testPaperVideoUrl;
        }

        public void setTestPaperVideoUrl(String testPaperVideoUrl) {
            this.testPaperVideoUrl = testPaperVideoUrl;
        }

        public String getIsChangeImage() {
            return isChangeImage;
        }

        public void setIsChangeImage(String isChangeImage) {
            this.isChangeImage = isChangeImage;
        }

        /**
         * Returns the stored list itself, not a copy, so changes made through the returned list
         * are seen by every other holder of this bean.
         */
        public List<TopicTypeListBean> getTopicTypeList() {
            return topicTypeList;
        }

        public void setTopicTypeList(List<TopicTypeListBean> topicTypeList) {
            this.topicTypeList = topicTypeList;
        }

        /**
         * As with getTopicTypeList, the stored list is returned as is, and null if never set.
         */
        public List<String> getImageList() {
            return imageList;
        }

        public void setImageList(List<String> imageList) {
            this.imageList = imageList;
        }

        /**
         * One topic-type group: its title becomes the TestName header in OrderDataHelper, while
         * testPaperTopicTypeId is not copied there.
         */
        public static class TopicTypeListBean {

            private String topicTypeTitle;
            private String testPaperTopicTypeId;
            /**
             * The order of this list decides the order of the TestItem rows OrderDataHelper
             * produces, and a null list makes that helper throw.
             */
            private List<DetailListBean> detailList;

            public String getTestPaperTopicTypeId() {
                return testPaperTopicTypeId;
            }

            public void setTestPaperTopicTypeId(String testPaperTopicTypeId) {
                this.testPaperTopicTypeId = testPaperTopicTypeId;
            }

            public String getTopicTypeTitle() {
                return topicTypeTitle;
            }

            public void setTopicTypeTitle(String topicTypeTitle) {
                this.topicTypeTitle = topicTypeTitle;
            }

            public List<DetailListBean> getDetailList() {
                return detailList;
            }

            public void setDetailList(List<DetailListBean> detailList) {
                this.detailList = detailList;
            }

            /**
             * One answer record; OrderDataHelper copies all four of its fields into a TestItem one
             * to one.
             */
            public static class DetailListBean {

                private String studentAnswer;
                private String detailsId;
                private String topicAnswer;
                /**
                 * Kept as a String and never parsed here, so values such as 10 and 9 would compare
                 * as text if sorted directly, putting 10 first.
                 */
                private String topicOrderNum;

                public String getTopicAnswer() {
                    return topicAnswer;
                }

                public void setTopicAnswer(String topicAnswer) {
                    this.topicAnswer = topicAnswer;
                }

                public String getTopicOrderNum() {
                    return topicOrderNum;
                }

                public void setTopicOrderNum(String topicOrderNum) {
                    this.topicOrderNum = topicOrderNum;
                }

                public String getDetailsId() {
                    return detailsId;
                }

                public void setDetailsId(String detailsId) {
                    this.detailsId = detailsId;
                }

                public String getStudentAnswer() {
                    return studentAnswer;
                }

                public void setStudentAnswer(String studentAnswer) {
                    this.studentAnswer = studentAnswer;
                }
            }
        }
    }
}
