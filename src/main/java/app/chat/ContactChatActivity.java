package app.chat;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The "Videos" tab of AttachmentActivity: the device's video folders, one row each with its
 * count. A folder opens VideoSelectActivity, and the videos chosen there go back to the chat as
 * AttachmentActivity's result, as VideoFolderActivity returns them. Arguments: "contactnum",
 * "contactname", "isFromWall", "chatType".
 */
public class ContactChatActivity extends Fragment implements AdapterView.OnItemClickListener {

	private final ArrayList<String> folders = new ArrayList<String>();
	private String contactName;
	private boolean fromWall;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Bundle args = getArguments();
		if (args != null) {
			contactName = args.getString("contactname");
			fromWall = args.getBoolean("isFromWall", false);
		}
		ListView listView = new ListView(getActivity());
		ArrayList<String> rows = new ArrayList<String>();
		for (Map.Entry<String, Integer> folder : loadFolders().entrySet()) {
			folders.add(folder.getKey());
			rows.add(folder.getKey() + " (" + folder.getValue() + ")");
		}
		listView.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, rows));
		listView.setOnItemClickListener(this);
		return listView;
	}

	/** Folder name to number of videos, newest folder first. */
	private Map<String, Integer> loadFolders() {
		Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
		Cursor cursor = getActivity().getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
				new String[]{MediaStore.Video.Media.BUCKET_DISPLAY_NAME}, null, null,
				MediaStore.Video.Media.DATE_MODIFIED + " desc");
		if (cursor != null) {
			try {
				while (cursor.moveToNext()) {
					String name = cursor.getString(0);
					if (name != null) {
						Integer count = counts.get(name);
						counts.put(name, count == null ? 1 : count + 1);
					}
				}
			} finally {
				cursor.close();
			}
		}
		return counts;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(getActivity(), VideoSelectActivity.class);
		intent.putExtra("path", folders.get(position));
		intent.putExtra("name", contactName);
		intent.putExtra("isFromWall", fromWall);
		startActivityForResult(intent, 100);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == 100 && data != null) {
			Intent intent = new Intent();
			intent.putExtra("video", "video");
			intent.putExtra("videothumbnails", data.getStringArrayListExtra("videothumbnails"));
			intent.putExtra("caption", data.getStringExtra("caption"));
			intent.putExtra("thumbpath", AppUtils.defaultSavePath);
			getActivity().setResult(Activity.RESULT_OK, intent);
			getActivity().finish();
		}
	}
}
