/*
 * Wraps a list of lessons, each with a number, name, date and start flag, all kept as strings.
 */
package com.bravevex.club.education.bean;

import java.util.List;

public class FrgTimeTableBean {
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private List<LessonListBean> lessonList;

        public List<LessonListBean> getLessonList() {
            return lessonList;
        }

        public static class LessonListBean {
            /**
             * lessonNum is a string, so sorting by it as text puts "10" before "2"; parse it first
             * for numeric order.
             */
            private String lessonNum;
            private String lessonName;
            private String lessonDate;
            private String isStart;

            public String getLessonNum() {
                return lessonNum;
            }

            public String getLessonName() {
                return lessonName;
            }

            public String getLessonDate() {
                return lessonDate;
            }

            /**
             * isStart is text, not a boolean, so test it by string comparison and guard against
             * null.
             */
            public String getIsStart() {
                return isStart;
            }
        }
    }
}
