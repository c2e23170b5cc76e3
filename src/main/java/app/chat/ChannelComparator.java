package app.chat;

import java.util.Comparator;

// Orders joined channels ("true") before the others
class ChannelComparator implements Comparator {
    final ChannelsFragment fragment;

    ChannelComparator(ChannelsFragment fragment)
    {
        super();
        this.fragment = fragment;
    }

    @Override
    public int compare(Object lhs, Object rhs)
    {
        return compareChannels((ProductDetails)lhs, (ProductDetails)rhs);
    }

    public int compareChannels(ProductDetails channel1, ProductDetails channel2)
    {
        try
        {
            String isJoined1 = channel1.getTitle();
            String isJoined2 = channel2.getTitle();
            // Reversed string order: "true" sorts before "false" because 't' follows 'f'. A null
            // title sorts after every non-null title, and two null titles compare equal.
            if (isJoined1 == null || isJoined2 == null)
                return (isJoined1 == null ? 1 : 0) - (isJoined2 == null ? 1 : 0);
            return isJoined2.compareTo(isJoined1);
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
            return 0;
        }
    }
}
