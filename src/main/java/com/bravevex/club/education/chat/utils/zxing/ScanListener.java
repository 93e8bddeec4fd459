/*
 * Callback contract for a scanner: it receives either a decoded ZXing Result with its Bundle, or
 * the exception that ended the scan.
 */
package com.bravevex.club.education.chat.utils.zxing;

import android.os.Bundle;

import com.google.zxing.Result;

/**
 * 功能：自定义扫描回调接口
 */
public interface ScanListener {
    void scanResult(Result result, Bundle bundle);

    void scanError(Exception e);
}
