/*
 * Holds one page of class entries and an isLastPage flag; each entry keeps id, type, name, start,
 * end and address strings, plus lists of attendance periods and teachers.
 */
package com.bravevex.club.education.bean;

import java.util.List;

public class OffineProgramsBean {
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
         * Reads false when the flag was never set.
         */
        public boolean isIsLastPage() {
            return isLastPage;
        }

        /**
         * Same fields as CourseListBean.ListBean except totalPrice; its AttendListBean adds an end
         * time and its TeacherListBean drops the image URL, and since the types are separate, data
         * moves between them only by copying.
         */
        public static class ListBean {
            private String classId;
            private String classType;
            private String className;
            private String startTime;
            private String endTime;
            private String address;
            private List<AttendListBean> attendList;
            private List<TeacherListBean> teacherList;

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

            public String getAddress() {
                return address;
            }

            public List<AttendListBean> getAttendList() {
                return attendList;
            }

            public List<TeacherListBean> getTeacherList() {
                return teacherList;
            }

            /**
             * Each period carries both start and end strings; either can be null on its own, so
             * check both before formatting.
             */
            public static class AttendListBean {
                private String startTime;
                private String endTime;

                public String getStartTime() {
                    return startTime;
                }

                public String getEndTime() {
                    return endTime;
                }
            }

            public static class TeacherListBean {
                private String teacherName;

                public String getTeacherName() {
                    return teacherName;
                }
            }
        }
    }
}
