/*
 * Immutable pair of ints set once by the constructor, background first, then image; no setters
 * exist.
 */
package com.bravevex.club.education.bean;

//分享卡片的背景和图片
public class EnglishShareBean {
    private int bg;
    private int img;

    public EnglishShareBean(int bgRes, int imgRes) {
        this.bg = bgRes;
        this.img = imgRes;
    }

    public int getBg() {
        return bg;
    }

    public int getImg() {
        return img;
    }
}
