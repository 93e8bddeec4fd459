/*
 * Bundles five option lists under one result: schools with address and telephone, subjects,
 * grades, class levels and class types; each list may be null on its own.
 */
package com.bravevex.club.education.bean;

import java.util.List;

/**
 * 面授课筛选条件、上课地点
 */
public class FaceToTeachSelectBean {
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    /**
     * Every list is read separately, so a screen filling several pickers must null-check each one;
     * an empty list simply means there are no options of that kind.
     */
    public static class ResultBean {
        private List<SchoolListBean> schoolList;
        private List<SubjectListBean> subjectList;
        private List<GradeListBean> gradeList;
        private List<ClassLevListBean> classLevList;
        private List<ClassTypeListBean> classTypeList;

        public List<SchoolListBean> getSchoolList() {
            return schoolList;
        }

        public List<SubjectListBean> getSubjectList() {
            return subjectList;
        }

        public List<GradeListBean> getGradeList() {
            return gradeList;
        }

        public List<ClassLevListBean> getClassLevList() {
            return classLevList;
        }

        public List<ClassTypeListBean> getClassTypeList() {
            return classTypeList;
        }

        /**
         * Besides id and name, each school carries address and telephone strings, unlike the other
         * option types.
         */
        public static class SchoolListBean {
            private String schoolId;
            private String schoolName;
            private String address;
            private String telephone;

            public String getSchoolId() {
                return schoolId;
            }

            public String getSchoolName() {
                return schoolName;
            }

            public String getAddress() {
                return address;
            }

            public String getTelephone() {
                return telephone;
            }
        }

        /**
         * An id/name string pair, the same shape as GradeListBean.
         */
        public static class SubjectListBean {
            private String subjectId;
            private String subjectName;

            public String getSubjectId() {
                return subjectId;
            }

            public String getSubjectName() {
                return subjectName;
            }
        }

        public static class GradeListBean {
            private String gradeId;
            private String gradeName;

            public String getGradeId() {
                return gradeId;
            }

            public String getGradeName() {
                return gradeName;
            }
        }

        /**
         * Carries only the level string, with no separate id and name as the other option types
         * have.
         */
        public static class ClassLevListBean {
            private String classLevel;

            public String getClassLevel() {
                return classLevel;
            }
        }

        /**
         * Pairs a classType value with a typeName; the field name classType matches the one on
         * CourseListBean entries.
         */
        public static class ClassTypeListBean {
            private String classType;
            private String typeName;

            public String getClassType() {
                return classType;
            }

            public String getTypeName() {
                return typeName;
            }
        }
    }
}
