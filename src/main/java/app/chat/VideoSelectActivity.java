package app.chat;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import java.util.ArrayList;

/**
 * The videos of one folder, opened from VideoFolderActivity with the folder name in the "path"
 * extra. The checked videos go back with result code 100 under "videothumbnails".
 */
public class VideoSelectActivity extends BucketVideoActivity
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// The bucket grid reads its folder from BUCKETNAME.
		getIntent().putExtra("BUCKETNAME", getIntent().getStringExtra("path"));
		super.onCreate(savedInstanceState);

		confirmButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent();
				intent.putStringArrayListExtra("videothumbnails", new ArrayList<String>(selectedPaths));
				setResult(100, intent);
				finish();
			}
		});
	}
}
