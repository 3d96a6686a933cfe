/*
 * View tag for chat history items, carrying the message record that ChatHistoryMenuListener reads
 * on long click and later deletes.
 */
package unnamed;

import com.tencent.mobileqq.activity.ChatHistory;
import com.tencent.mobileqq.data.MessageRecord;

public class MessageTag {

    /** 记录 */
    public MessageRecord record;

    /** 聊天记录 */
    final ChatHistory history;

    private MessageTag(ChatHistory paramChatHistory) {
        this.history = paramChatHistory;
    }

    public MessageTag(ChatHistory paramChatHistory, ChatHistoryAccess paramAccess) {
        this(paramChatHistory);
    }

}
