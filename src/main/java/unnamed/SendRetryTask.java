/*
 * Holds every argument of one send and repeats it through ChatActivity.dispatchSend, working out
 * the shortened timeout when it runs.
 */
package unnamed;

import com.tencent.qq.kddi.activity.ChatActivity;
import com.tencent.qq.kddi.utils.SendMessageHandler;

/**
 * A later try of a sent text message (sendMessageInternal schedules one every 30 s on the send's
 * handler). The record stored by the first try is sent again, not stored again; the timeout is
 * what is left of the first try's 96 s, so only the first try marks the record failed when no
 * answer comes. The handler drops the tries still waiting once the server answers.
 */
public class SendRetryTask implements Runnable
{
  final ChatActivity activity;
  final long retryIndex;
  /**
   * seq identifies the record of the first try; reusing it ties every try to that one message.
   */
  final long seq;
  final String uin;
  final int chatType;
  final String message;
  final SendMessageHandler handler;
  final int subCmd;

  public SendRetryTask(ChatActivity paramChatActivity, long paramLong1, long paramLong2, String paramString1, int paramInt1, String paramString2, SendMessageHandler paramSendMessageHandler, int paramInt2)
  {
    this.activity = paramChatActivity;
    this.retryIndex = paramLong1;
    this.seq = paramLong2;
    this.uin = paramString1;
    this.chatType = paramInt1;
    this.message = paramString2;
    this.handler = paramSendMessageHandler;
    this.subCmd = paramInt2;
  }

  public void run()
  {
    // Each later try gets 30000 less: retryIndex 1 gives 66000 and 2 gives 36000. With tries 30 s
    // apart, all of them run out 96 s after the first.
    long timeout = 96000L - this.retryIndex * 30000L;
    this.activity.dispatchSend(this.uin, this.chatType, this.message, true, false, this.seq, timeout, this.handler, this.subCmd);
  }
}
