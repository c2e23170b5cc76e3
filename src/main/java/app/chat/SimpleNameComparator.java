/*
 * Orders maps by the string under their "simpleName" key with String.compareTo, so the order is
 * lexicographic and case-sensitive; e.g. "Beta" sorts before "alpha".
 */
package app.chat;

import java.util.Comparator;
import java.util.HashMap;

class SimpleNameComparator
    implements Comparator
{

    final ChatListFragment fragment;

    SimpleNameComparator(ChatListFragment chatListFragment)
    {
        fragment = chatListFragment;
    }

    @Override
    public int compare(Object obj, Object obj1)
    {
        return compareBySimpleName((HashMap)obj, (HashMap)obj1);
    }

    public int compareBySimpleName(HashMap<String, String> hashmap, HashMap<String, String> hashmap1)
    {
        return hashmap.get("simpleName").compareTo(hashmap1.get("simpleName"));
    }
}
