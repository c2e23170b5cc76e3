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
            // Reversed string order: "true" sorts before "false" because 't' follows 'f'. A null
            // title on either side throws, and the pair then compares equal.
            return channel2.getTitle().compareTo(isJoined1);
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
            return 0;
        }
    }
}
