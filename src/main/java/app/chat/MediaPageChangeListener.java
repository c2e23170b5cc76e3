/*
 * Keeps MediaViewer in step with its pager. On each page selection it sets selectedIndex, writes
 * an "N of M" indicator from the message-id list, loads that page's ChatData into currentMessage,
 * binds the header and shows the caption. The two scroll callbacks do nothing.
 */
package app.chat;

import android.support.v4.view.ViewPager;

import com.galsano.gwc.attachments.MediaViewer;

public class MediaPageChangeListener implements ViewPager.OnPageChangeListener
{

    final MediaViewer viewer;

    public MediaPageChangeListener(MediaViewer viewer)
    {
        this.viewer = viewer;
    }

    @Override
    public void onPageScrollStateChanged(int state)
    {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {
    }

    @Override
    public void onPageSelected(int position)
    {

        // A first selection of the viewer's current position (the pager set to it) is taken from
        // the viewer; every other selection, a swipe included, uses position as given.
        if (viewer.isPendingPost == false && position == MediaViewer.getCurrentPosition(viewer))
        {
            viewer.selectedIndex = viewer.getCurrentPosition(viewer);
            viewer.getViewPager(viewer).setCurrentItem(MediaViewer.getCurrentPosition(viewer), true);

            // The indicator is one-based: position 2 with five ids reads "3 of 5".
            viewer.pageIndicator.setText((MediaViewer.getCurrentPosition(viewer) + 1) + " of " + MediaViewer.getMessageIds(viewer).size());

            // While the flag stays true, later selections take the else branch.
            viewer.isPendingPost = true;
        }
        else
        {
            viewer.selectedIndex = position;

            viewer.pageIndicator.setText((position + 1) + " of " + MediaViewer.getMessageIds(viewer).size());
        }

        // The id string is parsed as a long for the lookup; with hasChatId set, the chat-id lookup
        // replaces the message-id result.
        String msgId = MediaViewer.getMessageIds(viewer).get(viewer.selectedIndex);
        ChatData message = MediaViewer.getDataManager(viewer).findByMessageId(Long.valueOf(msgId));

        if (viewer.hasChatId)
            message = MediaViewer.getDataManager(viewer).findByChatId(Long.valueOf(msgId));

        String caption = message.getCaption();

        viewer.currentMessage = message;

        viewer.bindMessageHeader(message);

        // A caption that is null, empty or the literal text "null" clears the caption view.
        if (caption != null && caption.length() > 0 && !caption.equals("null"))
        {
            viewer.captionView.setText(caption);
        }
        else
        {
            viewer.captionView.setText("");
        }
    }


}
