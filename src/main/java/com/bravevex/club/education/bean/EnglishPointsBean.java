/*
 * Wraps an int point total, which reads 0 when unset, and a training end time kept as an unparsed
 * string.
 */
package com.bravevex.club.education.bean;

public class EnglishPointsBean {
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private int points;
        private String trainingEndTime;

        public int getPoints() {
            return points;
        }

        public String getTrainingEndTime() {
            return trainingEndTime;
        }
    }
}
