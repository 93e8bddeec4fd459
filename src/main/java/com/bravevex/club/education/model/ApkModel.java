/*
 * Serializable record of an APK's name, icon address and download address; each new instance gets
 * a random priority from 0 to 99.
 */
package com.bravevex.club.education.model;

import java.io.Serializable;
import java.util.Random;

public class ApkModel implements Serializable {
    private static final long serialVersionUID = 2072893447591548402L;

    public String name;             //apk的名字
    public String iconUrl;
    public String url;              //下载地址
    public int priority;

    public ApkModel() {
        priority = new Random().nextInt(100);
    }
}
