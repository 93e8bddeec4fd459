/*
 * Wraps a list of students: each entry in result.list carries number, name, grade, reading school,
 * target school and id, all as strings. Unlike the paged beans there is no last-page flag, so the
 * response is taken as the whole list.
 */
package com.bravevex.club.education.bean;

import java.util.List;

public class StudentListBean {
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {
            /**
             * stuNum and stuId are separate fields, and this class does not tie one to the other.
             */
            private String stuNum;
            private String stuName;
            private String readingGrade;
            private String readingSchool;
            private String targetSchool;
            private String stuId;

            public String getStuNum() {
                return stuNum;
            }

            public String getStuName() {
                return stuName;
            }

            public String getReadingGrade() {
                return readingGrade;
            }

            public String getReadingSchool() {
                return readingSchool;
            }

            public String getTargetSchool() {
                return targetSchool;
            }

            public String getStuId() {
                return stuId;
            }
        }
    }
}
