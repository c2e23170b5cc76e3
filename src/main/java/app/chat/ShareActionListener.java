/*
 * Carries out a share choice from a post's menu. It closes the menu it was built with, then picks
 * a service by action id (7 Twitter, 8 Google Plus, 12 Tumblr, 11 LinkedIn) and checks that the
 * user is logged into that service. Without a login it shows a toast, opens that service's login
 * screen and finishes the activity. With a login, most paths hand the post to ShareIntentService
 * with a common set of extras and a file type chosen from the post type. The Google Plus path
 * instead builds a share chooser itself and starts it for a result. Other ids only close the menu.
 */
package app.chat;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.galsano.gwc.R;
import com.galsano.gwc.model.MyWall;

class ShareActionListener implements ActionMenu.ActionListener{
		final MyWallActivity.WallAdapter holder;
		/**
		 * The menu closed on every action; it is the instance given at construction, not the one
		 * passed to onAction.
		 */
		final ActionMenu dialog;
		/**
		 * Post type string, compared case-insensitively against "video", "image", "profilepic",
		 * "text", "status", "sticker" and the YouTube message type.
		 */
		final String type;
		final MyWall wall;
		/**
		 * List position of the post, fixed at construction; this, rather than onAction's
		 * itemPosition, is what the service receives.
		 */
		final int position;

		ShareActionListener(final MyWallActivity.WallAdapter holder,final ActionMenu dialog,final String type,final MyWall wall,final int position){
			this.holder = holder;
			this.dialog = dialog;
			this.type = type;

			this.wall = wall;
			this.position = position;
		}
        @Override
        public void onAction(ActionMenu actionMenu, final int itemPosition, int actionId) {
          // Closing the menu comes before any branch, so it happens even for unknown action ids or
          // a missing login.
          dialog.dismiss();
          //send intent

          if (actionId == 7) {
            //share to twitter
            if(LoginStatus.isTwitterLoggedIn(holder.activity.getApplicationContext())){
              // This YouTube check is a separate if, so the same type is still run through the
              // video, image, profile-picture and text chain that follows.
              if(type.equalsIgnoreCase(MessageType.VIDEO_YOUTUBE.toString())){
                // Extras shared by the service requests: "imgpath" is the post's description,
                // "data" is its thumbnail URL field used as the text, "receiver" is the activity's
                // statusReceiver, "wallid" carries the whole post object and "cloudname" names the
                // target service.
                Intent in = new Intent(holder.context, ShareIntentService.class);
                in.putExtra("imgpath", wall.getDescription());
                in.putExtra("data", wall.getThumbnailUrl());
                in.putExtra("receiver", holder.activity.statusReceiver);
                in.putExtra("wallid", wall);
                in.putExtra("position", position);
                // Unlike the video and image paths, this one sends even when the description is
                // null or empty.
                in.putExtra("filetype", MessageType.VIDEO_YOUTUBE.toString());
                in.putExtra("cloudname", "Twitter");
                holder.activity.startService(in);
              }
              if(type.equalsIgnoreCase("video")){
                // The intent is built first but only started when the description path is
                // non-empty; otherwise nothing is sent and no message is shown.
                Intent in = new Intent(holder.context, ShareIntentService.class);
                if(wall.getDescription()!=null && wall.getDescription().length() > 0){
                  in.putExtra("imgpath", wall.getDescription());
                  in.putExtra("data", wall.getThumbnailUrl());
                  in.putExtra("receiver", holder.activity.statusReceiver);
                  in.putExtra("wallid", wall);
                  in.putExtra("position", position);
                  in.putExtra("filetype", "video");
                  in.putExtra("cloudname", "Twitter");
                  holder.activity.startService(in);
                }


              }else if(type.equalsIgnoreCase("image")){
                // Image shares need a non-empty path; the thumbnail URL field goes along as the
                // caption text without any check.
                String imagepath = wall.getDescription();
                String mytext  = wall.getThumbnailUrl();
                Intent in = new Intent(holder.context, ShareIntentService.class);
                if(imagepath!=null && imagepath.length() > 0){
                  in.putExtra("imgpath", imagepath);
                  in.putExtra("data", mytext);
                  in.putExtra("wallid", wall);
                  in.putExtra("position", position);
                  in.putExtra("receiver", holder.activity.statusReceiver);
                  in.putExtra("filetype", "image");
                  in.putExtra("cloudname", "Twitter");
                  holder.activity.startService(in);
                }

              }
              else if(type.equalsIgnoreCase("profilepic")){
                String imagepath = wall.getDescription();
                String mytext = wall.getThumbnailUrl();
                // Any non-null text is replaced by a fixed caption, so a profile picture never
                // carries its own text; a null text stays null.
                if(mytext!=null){
                  mytext = "shared via uandme";
                }
                Intent in = new Intent(holder.context, ShareIntentService.class);
                if(imagepath!=null && imagepath.length() > 0){
                  in.putExtra("imgpath", imagepath);
                  in.putExtra("data", mytext);
                  in.putExtra("wallid", wall);
                  in.putExtra("position", position);
                  in.putExtra("receiver", holder.activity.statusReceiver);
                  // The profile-picture type keeps its own file type here, whereas the LinkedIn
                  // path sends it as "image".
                  in.putExtra("filetype", "profilepic");
                  in.putExtra("cloudname", "Twitter");
                  holder.activity.startService(in);
                }

              }else if((type!=null && type.equalsIgnoreCase("text")) || type.equalsIgnoreCase("status") ){
                // Text and status posts share only the thumbnail URL field as the message, with no
                // image path, and both go out with file type "text".
                String mytext = wall.getThumbnailUrl();

                // Twitter text is capped at 140 characters: a 140-character message is sent, a
                // 141-character one only shows an error toast.
                if(mytext.length() <=140){
                  Intent in = new Intent(holder.context, ShareIntentService.class);
                  in.putExtra("status", true);
                  in.putExtra("data", mytext);
                  in.putExtra("wallid", wall);
                  in.putExtra("receiver", holder.activity.statusReceiver);
                  in.putExtra("position", position);
                  in.putExtra("filetype", "text");
                  in.putExtra("cloudname", "Twitter");
                  holder.activity.startService(in);
                }else{
			          AppUtils.showToast(holder.activity.context, AppUtils.getStringResource(holder.activity.context, R.string.shared_status_error));
                }

              }
            }else{
              // Without a login the user is sent to the login screen and this activity is
              // finished, so the share is dropped and has to be chosen again after logging in.
              AppUtils.showToast(holder.activity.context, AppUtils.getStringResource(holder.activity.context, R.string.twitter_login_not));
              holder.activity.startActivity(new Intent(holder.activity.getApplicationContext(), TwitterLoginActivity.class));
              holder.activity.finish();
            }
          }
          else if(actionId == 8){

            //share to google plus
            if(LoginStatus.isGooglePlusLoggedIn(holder.activity.getApplicationContext())){
              // These are set before the try; pendingWall is cleared again if building the chooser
              // fails.
              holder.activity.pendingWall = wall;
              // Saved on the activity alongside pendingWall; unlike pendingWall it is not reset in
              // the catch block below.
              holder.activity.pendingPosition = position;
              // As on the other paths, the description is the image path and the thumbnail URL
              // field is the text.
              String imagepath = wall.getDescription();
              String mytext = wall.getThumbnailUrl();

              try {
                ShareIntentHelper.ShareIntentBuilder builder = new ShareIntentHelper.ShareIntentBuilder(holder.activity.context);
                if(imagepath!=null && imagepath.length() > 0){
                  // Downloading and saving happen before the chooser is built, and an exception
                  // from either lands in the catch below with no chooser shown.
                  Bitmap bitmap = holder.activity.downloadBitmap(imagepath);
                  Uri imageUri = holder.activity.saveBitmap(holder.context, bitmap);
                  // With an image, the image type is declared and the text rides along; without
                  // one, only text is declared.
                  builder.setType("image/*")
                      .setText(mytext)
                      .setStream(imageUri);
                }else{
                  builder.setType("text/plain")
                      .setText(mytext);
                }
                // Request code 444 identifies this chooser's result when it returns to the
                // activity's onActivityResult. The points update below is requested right after
                // the chooser launches, before the user has picked a target or finished sharing.
                holder.activity.startActivityForResult(builder.createChooserIntent(), 444);
                //update points here
                ChatHelper.updatePointsAsync(ChatHelper.getImei(holder.activity), ChatHelper.getMasterContact(holder.activity), holder.activity
                    .getSharedPreferences("points", Context.MODE_PRIVATE).getString("SHARE_MEDIA_GPLUS", ""), "false");


              } catch (Exception e) {
                // A failure in download, save or chooser building shows a toast and clears the
                // pending post; a failure before the points update skips it.
                e.printStackTrace();
                holder.activity.pendingWall = null;
                holder.activity.showToast("Unable to share to Google Plus");
              }

            }else{
              // Same fallback as the other services: toast, login screen, then finish.
              AppUtils.showToast(holder.activity.context, AppUtils.getStringResource(holder.activity.context, R.string.you_are_not_logged_into_google));
              holder.activity.startActivity(new Intent(holder.activity.getApplicationContext(), GoogleLoginActivity.class));
              holder.activity.finish();
            }
          }
          else if(actionId == 12){
            if(LoginStatus.isTumblrLoggedIn(holder.activity.getApplicationContext())){
              // A sticker gets only a toast here; the YouTube and video checks after it are
              // separate ifs, so a sticker is still tested against them.
              if(type.equalsIgnoreCase("sticker")){
                AppUtils.showToast(holder.activity.context, AppUtils.getStringResource(holder.activity.context, R.string.upload_video_to_cloud));
              }
              if(type.equalsIgnoreCase(MessageType.VIDEO_YOUTUBE.toString())){
                Intent in = new Intent(holder.context, ShareIntentService.class);
                in.putExtra("imgpath", wall.getDescription());
                in.putExtra("data", wall.getThumbnailUrl());
                in.putExtra("receiver", holder.activity.statusReceiver);
                in.putExtra("wallid", wall);
                in.putExtra("position", position);
                in.putExtra("filetype", MessageType.VIDEO_YOUTUBE.toString());
                // Same extras as the Twitter YouTube path, addressed to Tumblr.
                in.putExtra("cloudname", "Tumblr");
                holder.activity.startService(in);
              }
              if(type.equalsIgnoreCase("video")){
                Intent in = new Intent(holder.context, ShareIntentService.class);
                if(wall.getDescription()!=null && wall.getDescription().length() > 0){
                  in.putExtra("imgpath", wall.getDescription());
                  in.putExtra("data", wall.getThumbnailUrl());
                  in.putExtra("receiver", holder.activity.statusReceiver);
                  in.putExtra("wallid", wall);
                  in.putExtra("position", position);
                  in.putExtra("filetype", "video");
                  in.putExtra("cloudname", "Tumblr");
                  holder.activity.startService(in);
                }


              }else if(type.equalsIgnoreCase("image")){
                // Tumblr has no profile-picture branch, so such posts send nothing on this
                // service.
                String imagepath = wall.getDescription();
                String mytext  = wall.getThumbnailUrl();
                Intent in = new Intent(holder.context, ShareIntentService.class);
                if(imagepath!=null && imagepath.length() > 0){
                  in.putExtra("imgpath", imagepath);
                  in.putExtra("data", mytext);
                  in.putExtra("receiver", holder.activity.statusReceiver);
                  in.putExtra("wallid", wall);
                  in.putExtra("position", position);
                  in.putExtra("filetype", "image");
                  in.putExtra("cloudname", "Tumblr");
                  holder.activity.startService(in);
                }

              }
              else if((type!=null && type.equalsIgnoreCase("text")) || type.equalsIgnoreCase("status") ){
                // Tumblr text has no length cap, unlike the 140-character limit on the Twitter
                // path.
                String mytext = wall.getThumbnailUrl();

                Intent in = new Intent(holder.context, ShareIntentService.class);
                in.putExtra("status", true);
                in.putExtra("data", mytext);
                in.putExtra("wallid", wall);
                in.putExtra("receiver", holder.activity.statusReceiver);
                in.putExtra("position", position);
                in.putExtra("filetype", "text");
                in.putExtra("cloudname", "Tumblr");
                holder.activity.startService(in);
              }
            }else{
              // Same login fallback as the other services: toast, login screen, then finish.
              AppUtils.showToast(holder.activity.context, AppUtils.getStringResource(holder.activity.context, R.string.tumblr_login_not));
              holder.activity.startActivity(new Intent(holder.activity.getApplicationContext(), TumblrLoginActivity.class));
              holder.activity.finish();
            }
          }
          else if(actionId == 11){
            if(LoginStatus.isLinkedInLoggedIn(holder.activity.getApplicationContext())){
              if(type.equalsIgnoreCase("video")){
                // Video on LinkedIn only shows a toast and sends nothing.
                holder.activity.showToast("Linkedin doesn't supports,video sharing");

              }else if((type!=null && type.equalsIgnoreCase("image")) || type.equalsIgnoreCase("profilepic") ){
                // Image and profile-picture posts both go out with file type "image" and need a
                // non-empty path.
                String imagepath = wall.getDescription();
                String mytext  = wall.getThumbnailUrl();
                Intent in = new Intent(holder.context, ShareIntentService.class);
                if(imagepath!=null && imagepath.length() > 0){
                  in.putExtra("imgpath", imagepath);
                  in.putExtra("data", mytext);
                  in.putExtra("wallid", wall);
                  in.putExtra("position", position);
                  in.putExtra("receiver", holder.activity.statusReceiver);
                  in.putExtra("filetype", "image");
                  in.putExtra("cloudname", "Linkedin");
                  holder.activity.startService(in);
                }

              }else if((type!=null && type.equalsIgnoreCase("text")) || type.equalsIgnoreCase("status") ){
                // Text and status posts go through without a length check.
                String mytext = wall.getThumbnailUrl();
                Intent in = new Intent(holder.context, ShareIntentService.class);
                in.putExtra("status", true);
                in.putExtra("data", mytext);
                in.putExtra("wallid", wall);
                in.putExtra("receiver", holder.activity.statusReceiver);
                in.putExtra("position", position);
                in.putExtra("filetype", "text");
                in.putExtra("cloudname", "Linkedin");
                holder.activity.startService(in);
              }
            }else{
              AppUtils.showToast(holder.activity.context, AppUtils.getStringResource(holder.activity.context, R.string.linkedin_login_required));
              holder.activity.startActivity(new Intent(holder.activity.getApplicationContext(), LinkedInLoginActivity.class));
              holder.activity.finish();
            }
          }

        }
      }
