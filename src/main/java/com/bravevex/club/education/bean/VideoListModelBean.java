package com.bravevex.club.education.bean;

public class VideoListModelBean {

    public static class ResultBean {

        public static class ListBean {
        }
    }
}
