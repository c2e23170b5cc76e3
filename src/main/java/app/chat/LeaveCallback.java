/*
 * Connects the leave confirmation to LeaveChannelTask: on success it looks up the channel record
 * by id and starts the task with the record's tags, currency and publisher as its three params,
 * while failure does nothing.
 */
package app.chat;

class LeaveCallback implements ResultCallback {

    private final ChannelInfoActivity activity;
    private final String channelId;

    LeaveCallback(ChannelInfoActivity channelInfoActivity, String topicName) {
        activity = channelInfoActivity;
        channelId = topicName;
    }

    @Override
    public void onSuccess() {
        ProductDetails topicDetails = activity.chatStore.getChannelByTopic(channelId);
        activity.new LeaveChannelTask().execute(topicDetails.getTags(),
                topicDetails.getCurrency(), topicDetails.getPublisher());
    }

    @Override
    public void onFailure() {

    }
}
