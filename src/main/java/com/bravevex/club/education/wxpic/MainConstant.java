/*
 * Shared request and result codes, a selection limit of 4 and string keys, kept as compile-time
 * constants so every class that reads or writes them uses the same values.
 */
package com.bravevex.club.education.wxpic;

public class MainConstant {

    /**
     * startActivityForResult 请求码
     */
    public static final int REQUEST_CODE_MAIN = 10;

    /**
     * setResult 返回码
     */
    public static final int RESULT_CODE_VIEW_IMG = 11;

    /**
     * 最大图片选择数量
     */
    public static final int MAX_SELECT_PIC_NUM = 4;

    /**
     * 图片路径列表
     */
    public static final String IMG_LIST = "img_list";


    /**
     * LocalMedia图片路径
     */
    public static final String PIC_PATH = "pic_path";

    /**
     * 图片位置
     */
    public static final String POSITION = "position";

}
