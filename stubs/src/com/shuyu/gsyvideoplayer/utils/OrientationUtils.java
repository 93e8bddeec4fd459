// Stand-in for GSYVideoPlayer's OrientationUtils (com.shuyu.gsyvideoplayer.utils): the app only names
// the type, for a field.
package com.shuyu.gsyvideoplayer.utils;

public class OrientationUtils {
}
