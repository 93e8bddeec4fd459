/*
 * Wraps a result whose list elements are typed Object, so callers must check and cast each element
 * before use.
 */
package com.bravevex.club.education.bean;

import java.util.List;

public class AddStudentBean {
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private List<Object> list;

        public List<Object> getList() {
            return list;
        }
    }
}
