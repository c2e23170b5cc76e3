/*
 * Click handler that starts the adapter's DownloadTask for one row, passing the request URL, the
 * stored access token and the target name as its three string arguments.
 */
package app.chat;

import android.view.View;

class FileDownloadClickListener implements View.OnClickListener
{
    final DropboxFileAdapter owner;
    final String name;
    final int position;
    FileDownloadClickListener(DropboxFileAdapter dropboxFileAdapter, int position, String name)
    {
        owner=dropboxFileAdapter;
        this.position=position;
        this.name=name;
    }
    @Override
    public void onClick(View view)
    {
        String as[] = new String[3];
        // The URL is baseUrl, then the item's label, then the encoded path formed by putting a
        // slash before the item's code.
        as[0] = (new StringBuilder()).append(ApiConfig.baseUrl).append(owner.items.get(position).getLabel()).append(owner.encodePath(
                (new StringBuilder()).append("/").append(owner.items.get(position).getCode()).toString())).toString();
        as[1] = owner.prefs.getString("access_tockens", "");
        as[2] = name;
        (owner.new DownloadTask()).execute(as);
    }
}
