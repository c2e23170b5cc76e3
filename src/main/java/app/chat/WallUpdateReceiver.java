/*
 * Applies wall post changes received by broadcast to WallActivity's wallPosts list and refreshes
 * its adapter. A "deleted" extra removes the matching post. An "isMyPost" extra inserts or
 * replaces the user's own post, or, for someone else's post, flags the wall and shows the empty
 * view. A "refresh" extra replaces a post that is already in the list. Matching uses the list's
 * contains and indexOf, so it depends on MyWall's equals; a null intent only shows the empty view.
 */
package app.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.galsano.gwc.model.MyWall;

import java.util.ArrayList;

class WallUpdateReceiver extends BroadcastReceiver {
   final WallActivity owner;

   WallUpdateReceiver(WallActivity owner) {
      this.owner = owner;
   }

   @Override
   public void onReceive(Context context, Intent intent) {
      MyWall myWall;
      if (intent != null) {
         // Extras are checked in this order, and only the first one present is handled.
         if (intent.hasExtra("deleted")) {
            myWall = ((MyWall) intent.getExtras().getParcelable("deleted"));
            if (this.owner.wallPosts != null && myWall != null) {
               if (this.owner.wallPosts.contains(myWall)) {
                  // remove drops only the first post equal to the broadcast one.
                  this.owner.wallPosts.remove(myWall);
               }

               if (this.owner.wallAdapter != null) {
                  this.owner.wallAdapter.notifyDataSetChanged();
               }
            }
         } else if (intent.hasExtra("isMyPost")) {

            // A post that is not the user's own is not merged. The static isTopVisible flag marks
            // the wall for reload, and the empty view is shown.
            if (!intent.getBooleanExtra("isMyPost", false)) {
               WallActivity.isTopVisible = true;

               if (this.owner.emptyView != null) {
                  this.owner.emptyView.setVisibility(View.VISIBLE);
               }
            } else {
               myWall = ((MyWall) intent.getExtras().getParcelable("wall"));

               // Only this branch creates the list, so an own post is kept even when the wall has
               // not filled wallPosts yet.
               if (this.owner.wallPosts == null) {
                  this.owner.wallPosts = new ArrayList<MyWall>();
               }

               if (this.owner.wallPosts != null && myWall != null)
               {
				   if (this.owner.wallPosts.contains(myWall)) {
					   int objIndex = this.owner.wallPosts.indexOf(myWall);
					   if (objIndex != -1) {
						   this.owner.wallPosts.set(objIndex, myWall);
		               	
						   if (this.owner.wallAdapter != null) {
			            	   this.owner.wallAdapter.notifyDataSetChanged();
		               }
				   }
				} else {
					// A new own post is placed at the top of the list, at index 0.
					this.owner.wallPosts.add(0, myWall);

					if (this.owner.wallAdapter != null) {
						this.owner.wallAdapter.notifyDataSetChanged();
					} else {
						// With no adapter yet, showPosts builds the view from wallPosts.
						this.owner.showPosts(this.owner.wallPosts, false);
					}
				}
			}
            }

         } else if (intent.hasExtra("refresh")) {
            myWall = ((MyWall) intent.getExtras().getParcelable("refresh"));
            if (this.owner.wallPosts != null && myWall != null) {
               // A refresh for a post not in the list is dropped and never added.
               if (this.owner.wallPosts.contains(myWall)) {
                  int objIndex = this.owner.wallPosts.indexOf(myWall);
                  if (objIndex != -1) {
                     this.owner.wallPosts.set(objIndex, myWall);
                     if (this.owner.wallAdapter != null) {
                        this.owner.wallAdapter.notifyDataSetChanged();
                     }
                  }
               }
            }
         }

      } else if (this.owner.emptyView != null) {
         // A null intent still shows the empty view.
         this.owner.emptyView.setVisibility(View.VISIBLE);
      }
   }
}
