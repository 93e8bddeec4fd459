/*
 * Carries a student name and a list of teachers, each with name and mobile plus a selection flag
 * that UI code can toggle on the item itself.
 */
package com.bravevex.club.education.bean;

import java.util.List;

public class EnglishRecommendBean {
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private String stuName;
        private List<TeacherListBean> teacherList;

        public String getStuName() {
            return stuName;
        }

        public List<TeacherListBean> getTeacherList() {
            return teacherList;
        }

        public static class TeacherListBean {
            private String teacherName;
            private String teacherMobile;
            //本地勾选状态，服务器不返回
            private boolean check;

            public String getTeacherName() {
                return teacherName;
            }

            public String getTeacherMobile() {
                return teacherMobile;
            }

            public boolean isCheck() {
                return check;
            }

            /**
             * The flag lives on the item, so it follows the object through list re-binding; a
             * newly built item starts with false.
             */
            public void setCheck(boolean check) {
                this.check = check;
            }
        }
    }
}
