package com.tencent.bugly.nativecrashreport;

public final class R {

	/**
	 * 字符串资源
	 */
	public static final class string {
		public static final int app_name = 2131361863;
	}
}
