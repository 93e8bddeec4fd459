/*
 * Holds one page of course entries and an isLastPage flag; each entry nests its attendance times
 * and its teachers as lists, with every value, including price and times, kept as a string.
 */
package com.bravevex.club.education.bean;

import java.util.List;

/**
 * 课程列表（精品课、面授课）
 */
public class CourseListBean {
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
         * The getter doubles the 'is' because the field is isLastPage; a missing flag reads as
         * false, the same as "more pages remain".
         */
        public boolean isIsLastPage() {
            return isLastPage;
        }

        /**
         * Same shape as OffineProgramsBean.ListBean plus totalPrice; its AttendListBean keeps only
         * a start time, while that class keeps both start and end.
         */
        public static class ListBean {
            private String classId;
            private String classType;
            private String className;
            private String startTime;
            private String endTime;
            private List<AttendListBean> attendList;
            private String address;
            private List<TeacherListBean> teacherList;
            /**
             * Kept as a string, so sums or comparisons need parsing first, and an empty or
             * malformed value must be handled at that point.
             */
            private String totalPrice;

            public String getClassId() {
                return classId;
            }

            public String getClassType() {
                return classType;
            }

            public String getClassName() {
                return className;
            }

            public String getStartTime() {
                return startTime;
            }

            public String getEndTime() {
                return endTime;
            }

            public List<AttendListBean> getAttendList() {
                return attendList;
            }

            public String getAddress() {
                return address;
            }

            public List<TeacherListBean> getTeacherList() {
                return teacherList;
            }

            public String getTotalPrice() {
                return totalPrice;
            }

            /**
             * Each element holds one start time; attendList itself is null when absent, so check
             * it before iterating.
             */
            public static class AttendListBean {
                private String startTime;

                public String getStartTime() {
                    return startTime;
                }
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
        }
    }
}
