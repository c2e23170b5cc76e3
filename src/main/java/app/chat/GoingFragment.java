package app.chat;

/**
 * The event tab listing the invitees whose status is ACCEPT, in the decline tab's shape.
 */
public class GoingFragment extends DeclineFragment {

    public GoingFragment() {
        status = "ACCEPT";
        countLabel = " People Going";
        emptyMessageId = R.string.dialog_no_participants;
        header = "Going Participants";
    }
}
