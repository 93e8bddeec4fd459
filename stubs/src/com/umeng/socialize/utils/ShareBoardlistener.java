// Stand-in for Umeng share's board listener (com.umeng.socialize.utils.ShareBoardlistener): plain
// stand-in written from this app's callers.
package com.umeng.socialize.utils;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.shareboard.SnsPlatform;

public interface ShareBoardlistener {
    void onclick(SnsPlatform snsPlatform, SHARE_MEDIA media);
}
