/*
 * Lists attachment buckets in a RecyclerView, one row per Building entry. Each row shows a trimmed
 * name, an icon chosen from that name, the entry's buildingId in the count field, and a 200x200
 * Glide thumbnail loaded from the file path in getDescription(). Tapping a row hands this adapter
 * and the row position to BucketClickListener, which reads the activity, list and contact fields
 * kept here.
 */
package app.chat;

import com.bumptech.glide.Glide;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galsano.gwc.R;
import com.galsano.gwc.attachments.Building;

import java.io.File;
import java.util.ArrayList;

class AttachmentAdapter extends RecyclerView.Adapter<AttachmentAdapter.BucketViewHolder> {

	/**
	 * Package-private so BucketClickListener can read the activity, list and contact details when
	 * a row is tapped.
	 */
	Activity activity;
	ArrayList<Building> buildings;
	String contactName;
	String contactNumber;
	String chatType;
	
	public AttachmentAdapter(Activity activity,
			ArrayList<Building> buildings, String contactNumber,String contactName, String chatType) {
		super();
		this.activity = activity;
		this.buildings = buildings;
		this.contactNumber = contactNumber;
		this.contactName = contactName;
		this.chatType = chatType;
	}



	@Override
	public int getItemCount() {
		return buildings.size();
	}

	@Override
	public BucketViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Inflating with a null parent means the row root's layout_ attributes are not resolved
		// against the RecyclerView.
		View view = LayoutInflater.from(activity).inflate(R.layout.bucket_view, null);
		return new BucketViewHolder(view);
	}

	@Override
	public void onBindViewHolder(BucketViewHolder holder, int position) {

		String bucketName = buildings.get(position).buildingName;
		// A name may carry a "**" suffix; everything from the last "**" on is dropped, so
		// "Camera**12" is shown as "Camera".
		if(bucketName.contains("**"))
		{
			bucketName = bucketName.substring(0,bucketName.lastIndexOf("**"));
		}
		
		try {
			
			// Matching ignores case, so "CAMERA" and "all pictures" also get the camera icon;
			// every other name gets the bucket icon.
			if(bucketName.equalsIgnoreCase("camera"))
			{
				holder.iconImage.setImageResource(R.drawable.camera_upload_icon);
			}
			else if(bucketName.equalsIgnoreCase("All Pictures"))
			{
				holder.iconImage.setImageResource(R.drawable.camera_upload_icon);

			}
			else
			{
				holder.iconImage.setImageResource(R.drawable.bucket_icon);
			}
			
			holder.titleText.setText(bucketName);

			// The name UandMe, in any case, is shown under a fixed replacement title instead of
			// its own text.
			if(bucketName.equalsIgnoreCase("UandMe"))
			{
				holder.titleText.setText("Santai");
			}
		
			// Appending "" turns the id into a String, so setText shows it as text.
			holder.countText.setText(buildings.get(position).buildingId + "");

			// Glide decodes the file as a bitmap, scales and center-crops it to 200x200, and shows
			// default_bg until loading finishes.
			Glide.with(activity.getApplicationContext()).load(new File(buildings.get(position).getDescription())).asBitmap().override(200,200).centerCrop().placeholder(R.drawable.default_bg).into(holder.thumbImage);
			
		} catch (IllegalStateException e){
			e.printStackTrace();
		}catch (Exception e){
			e.printStackTrace();
		}

		// Each bind creates a new listener holding this row's position.
		holder.itemLayout.setOnClickListener(new BucketClickListener(this,position));


	}


	public static class BucketViewHolder extends RecyclerView.ViewHolder {

		public TextView titleText;
		public ImageView thumbImage;
		public TextView countText;
		public ImageView iconImage;
		public RelativeLayout itemLayout;

		public BucketViewHolder(View itemView) {
			super(itemView);
			titleText = (TextView) itemView.findViewById(R.id.text);
			thumbImage = (ImageView) itemView.findViewById(R.id.thumbnail);
			countText = (TextView) itemView.findViewById(R.id.count);
			iconImage = (ImageView) itemView.findViewById(R.id.icon);
			itemLayout = (RelativeLayout) itemView.findViewById(R.id.bucketlayout);
		}
	}

}
