/*
 * Turns an integer action choice on one wall post into a WallFragment call: 1 deletes the post
 * when isEdit is set and blocks it otherwise, 0 hides it as a "post", and 2 opens ForwardTabPager
 * with the post attached. Each action first checks the network and shows the no-network message
 * instead of acting. Any other value does nothing.
 */
package app.chat;

import android.content.Intent;

import com.galsano.gwc.model.MyWall;
import com.galsano.gwc.ForwardTabPager;

class WallActionCallback3
implements IntResultCallback
{
    final WallFragment owner;
    final long timestamp;
    final MyWall wall;

    final boolean isEdit;
    final boolean isNew;

    WallActionCallback3(WallFragment fragment, long l, MyWall myWall, boolean isEdit, boolean isNew)
    {
        super();
        owner = fragment;
        timestamp = l;
        wall = myWall;

        this.isEdit = isEdit;
        this.isNew = isNew;
    }

    @Override
    public void onSuccess(int i)
    {
        switch(i)
        {
            default:
                break;
            // Every case ends in a break, so the order of the cases does not change which action
            // runs.
            case 1:{
                if(!AppUtils.isNetworkConnected(owner.context)){
                    owner.messenger.showMessage(AppUtils.getStringResource(owner.context, R.string.text_no_network));
                    break;
                }
                if(isEdit){
                    // The timestamp is passed as a string to delete and block, but as a long to
                    // hide.
                    owner.startDelete(timestamp + "", i, wall);
                    break;
                } else{
                    owner.startBlock(timestamp + "", i, wall,isNew);
                    break;
                }
            }
            case 0:{
                if(!AppUtils.isNetworkConnected(owner.context)){
                    owner.messenger.showMessage(AppUtils.getStringResource(owner.context, R.string.text_no_network));
                    break;
                } else{
                    owner.startHide(timestamp,"post", i, wall);
                    break;
                }
            }case 2:{
                if(!AppUtils.isNetworkConnected(owner.context))
                    owner.messenger.showMessage(AppUtils.getStringResource(owner.context, R.string.text_no_network));
                else
                {
                    Intent intent = new Intent(owner.context,ForwardTabPager.class);
                    // The post is attached under "mywall" for the forwarding screen.
                    intent.putExtra("mywall",wall);
                    owner.startActivity(intent);
                }
            }
            break;
        }
    }

}
