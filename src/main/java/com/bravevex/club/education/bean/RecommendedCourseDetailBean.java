/*
 * Wraps one course detail. Result carries the course fields as strings, a list of teachers with
 * name and image, and a list of attend entries that hold only a start time. Price, type and isBuy
 * are all text, so any number or flag check must parse or compare strings.
 */
package com.bravevex.club.education.bean;

import java.util.List;

public class RecommendedCourseDetailBean {
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private String classId;
        private String className;
        private String classType;
        private String totalPrice;
        /**
         * isBuy is a String, not a boolean, and this class fixes none of its values.
         */
        private String isBuy;
        private String startTime;
        private String endTime;
        private String address;
        /**
         * Either list is null when the response omits it, so check before iterating.
         */
        private List<TeacherListBean> teacherList;
        private List<AttendListBean> attendList;

        public String getClassId() {
            return classId;
        }

        public String getClassName() {
            return className;
        }

        public String getClassType() {
            return classType;
        }

        public String getTotalPrice() {
            return totalPrice;
        }

        public String getIsBuy() {
            return isBuy;
        }

        public String getStartTime() {
            return startTime;
        }

        public String getEndTime() {
            return endTime;
        }

        public String getAddress() {
            return address;
        }

        public List<TeacherListBean> getTeacherList() {
            return teacherList;
        }

        public List<AttendListBean> getAttendList() {
            return attendList;
        }

        public static class TeacherListBean {
            private String teacherName;
            private String imageUrl;

            public String getTeacherName() {
                return teacherName;
            }

            public String getImageUrl() {
                return imageUrl;
            }
        }

        public static class AttendListBean {
            /**
             * This shares the name startTime with the outer result, but it belongs to each attend
             * entry.
             */
            private String startTime;

            public String getStartTime() {
                return startTime;
            }
        }
    }
}
