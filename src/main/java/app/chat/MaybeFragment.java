package app.chat;

/**
 * The event tab listing the invitees whose status is MAYBE, in the decline tab's shape.
 */
public class MaybeFragment extends DeclineFragment {

    public MaybeFragment() {
        status = "MAYBE";
        countLabel = " People Maybe";
        emptyMessageId = R.string.dialog_event_no_maybe;
        header = "Maybe Participants";
    }
}
