/*
 * Rebinds the search host's group list to a fresh GroupListAdapter built from the current
 * host.groups contents.
 */
package app.chat;

class SearchAdapterUpdater implements Runnable
{
    final SearchHost host;
    
    SearchAdapterUpdater(final SearchHost host) {
        this.host = host;
    }
    
    @Override
    public void run() {
        this.host.groupList.setAdapter(new GroupListAdapter(this.host.context, this.host.groups));
    }
}
