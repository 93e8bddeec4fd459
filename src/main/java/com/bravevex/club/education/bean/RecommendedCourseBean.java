package com.bravevex.club.education.bean;

/**
 * 推荐课程列表：与课程列表同一结构
 */
public class RecommendedCourseBean extends CourseListBean {
}
