package app.chat;

/**
 * A topic a message is sent to, with the id of the message sent there.
 */
public class ChatTopic {

    String topicId;
    String messageId;

    public String getTopicId() {
        return topicId;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }
}
