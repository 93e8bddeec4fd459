/*
 * Turns batches of events of type ae into prompt messages placed in the matching conversations.
 * The first a override only adds each event's sender id to userIds; the second a is expected to
 * run afterwards, because its callback compares the fetched user list with the size of userIds.
 * That callback groups the events by key, then calls dispatchPrompts and d.a().b for each group,
 * and finally reports 0 to the BasicCallback. dispatchPrompts finds the conversation and builds
 * one PromptContent message per event, then either posts all of them in one OfflineMessageEvent
 * (collect mode) or hands each one to a_2.
 */
package cn.jpush.im.android.helpers.b;

import cn.jpush.im.android.api.callback.GetUserInfoListCallback;
import cn.jpush.im.android.api.content.PromptContent;
import cn.jpush.im.android.api.event.OfflineMessageEvent;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.android.c.b.g.ae;
import cn.jpush.im.android.d.b_2;
import cn.jpush.im.android.d.i;
import cn.jpush.im.android.e.j;
import cn.jpush.im.android.e.n;
import cn.jpush.im.android.eventbus.EventBus;
import cn.jpush.im.api.BasicCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class h
  extends b
{
  /**
   * Built once when the class loads; index 0 is the grouping-key suffix, 1 and 4 are log prefixes,
   * 2 ends the prompt text and 3 goes to a_2 and to the callback.
   */
  private static final String[] STRINGS = {
    decode("", 115, 15, 51, 121, 95),
    decode("", 115, 15, 51, 121, 95),
    decode("", 115, 15, 51, 121, 95),
    decode("", 115, 15, 51, 121, 95),
    decode("", 115, 15, 51, 121, 95)
  };
  /**
   * Callback messages: index 0 on success, index 1 when the user-info result does not match.
   */
  private static final String[] RESULT_STRINGS = {
    decode("", 3, 63, 38, 78, 85),
    decode("", 3, 63, 38, 78, 85)
  };
  private static final String TAG = h.class.getSimpleName();
  /**
   * Set when the object is built; when true, prompts are batched into one OfflineMessageEvent per
   * conversation and the check on d.a().a is skipped.
   */
  private boolean collectMode;
  /**
   * A LinkedHashSet drops repeated sender ids, so its size counts distinct senders; for example,
   * five events from two senders give a size of 2.
   */
  private Set<Long> userIds = new LinkedHashSet();
  
  public h(boolean collectMode)
  {
    this.collectMode = collectMode;
  }
  
  // Each character is XORed with the five key values in turn.
  private static String decode(String encoded, int key0, int key1, int key2, int key3, int key4)
  {
    char[] chars = encoded.toCharArray();
    for (int index = 0; index < chars.length; index++)
    {
      int key;
      // The key is chosen by index % 5, so index 7 uses key2 and index 10 starts over at key0.
      switch (index % 5)
      {
      case 0: 
        key = key0;
        break;
      case 1: 
        key = key1;
        break;
      case 2: 
        key = key2;
        break;
      case 3: 
        key = key3;
        break;
      default: 
        key = key4;
        break;
      }
      chars[index] = (char)(key ^ chars[index]);
    }
    // Interning makes equal results share one String instance.
    return new String(chars).intern();
  }
  
  private void dispatchPrompts(String conversationKey, List<ae> events)
  {
    String[] keyParts = conversationKey.split("");
    cn.jpush.im.android.b.c conversation = null;
    cn.jpush.im.android.b.g user = null;
    // With more than one part, the first part is read as a user id, and the conversation is found
    // by that user's name and app key; otherwise the first part is passed straight to b_2.a().a.
    if (keyParts.length > 1)
    {
      i.a();
      user = i.a(Long.parseLong(keyParts[0]));
      if (user != null) {
        conversation = b_2.a().a(user.getUserName(), user.getAppKey());
      }
    }
    else
    {
      conversation = b_2.a().a(Long.parseLong(keyParts[0]));
    }
    // If no conversation is found, the group makes no messages, but the caller still goes on to
    // d.a().b and reports success.
    if (conversation == null) {
      return;
    }
    List<Message> messages = new ArrayList<>();
    for (ae event : events)
    {
      j.f(TAG, STRINGS[1] + event.c());
      cn.jpush.im.android.b.g sender;
      // With a multi-part key every event shares the one user found above; otherwise each event's
      // sender is looked up by event.g().
      if (keyParts.length > 1)
      {
        sender = user;
      }
      else
      {
        i.a();
        sender = i.a(event.g());
      }
      String displayName = null;
      String userName = null;
      String appKey = null;
      // Without a sender, all three fields stay null, and string concatenation makes the prompt
      // text start with the literal null.
      if (sender != null)
      {
        displayName = sender.getDisplayName();
        userName = sender.getUserName();
        appKey = sender.getAppKey();
      }
      Message message = conversation.a(new PromptContent(displayName + STRINGS[2], PromptContent.PromptType.app_rprbs), "", userName, appKey, event.x(), event.c(), "");
      // Outside collect mode each message goes to a_2 at once and skips the list, so the list
      // stays empty and no OfflineMessageEvent is posted.
      if (!this.collectMode)
      {
        cn.jpush.im.android.common.a_2.a();
        cn.jpush.im.android.common.a_2.a(0, STRINGS[3], message);
        continue;
      }
      messages.add(message);
    }
    if (!messages.isEmpty()) {
      EventBus.getDefault().post(new OfflineMessageEvent(conversation, messages));
    }
  }
  
  static boolean isErrorCode(int code)
  {
    return code == 999;
  }
  
  /**
   * Only gathers sender ids, which the other a later checks against the fetched user info.
   */
  @Override
  protected final void a(String conversationKey, List<ae> events, int count)
  {
    for (ae event : events) {
      this.userIds.add(event.g());
    }
  }
  
  @Override
  protected final void a(final List<ae> events, final BasicCallback callback)
  {
    // Reads events.get(0), so the list must not be empty. The user fetch runs in collect mode, or
    // when d.a().a returns false for the first event's c(). Otherwise it only logs and reports 0
    // without building any prompts.
    if ((this.collectMode) || (!cn.jpush.im.android.d.d.a().a(0L, events.get(0).c())))
    {
      n.a(this.userIds, new GetUserInfoListCallback()
      {
        @Override
        public final void gotResult(int responseCode, String responseMessage, List<UserInfo> userInfos)
        {
          // A null result, or a count that differs, fails the whole batch with 871105; for
          // example, three distinct senders but two users returned.
          if ((userInfos == null) || (userInfos.size() != h.this.userIds.size()))
          {
            cn.jpush.im.android.e.d.a(callback, 871105, RESULT_STRINGS[1]);
            return;
          }
          // Group events by group id, or by sender id for single conversations.
          Map<String, List<ae>> grouped = new HashMap<>();
          for (ae event : events)
          {
            String key;
            // For example, v() of 7 gives the key "7", while v() of 0 with g() of 42 gives "42"
            // followed by STRINGS[0].
            if (event.v() == 0L) {
              key = event.g() + STRINGS[0];
            } else {
              key = event.v() + "";
            }
            List<ae> group = grouped.get(key);
            if (group == null)
            {
              group = new ArrayList<>();
              grouped.put(key, group);
            }
            group.add(event);
          }
          for (Map.Entry<String, List<ae>> entry : grouped.entrySet())
          {
            h.this.dispatchPrompts(entry.getKey(), entry.getValue());
            // Runs once for every group, right after its prompts are dispatched.
            cn.jpush.im.android.d.d.a().b(0L, entry.getValue());
          }
          cn.jpush.im.android.e.d.a(callback, 0, RESULT_STRINGS[0]);
        }
      });
      return;
    }
    j.d(TAG, STRINGS[4] + events.get(0).c());
    cn.jpush.im.android.e.d.a(callback, 0, STRINGS[3]);
  }
}
