package app.chat;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;

/**
 * Chat wallpaper chooser: a grid of the downloaded themes (status 1). Picking one returns result
 * code 7777 with "istheme" true, "position" (the index into getThemesByStatus(1), as a string) and
 * "path" (the theme's file as a URI string, for callers that set wallpapers by path).
 */
public class GroupSettingsActivity extends Activity implements AdapterView.OnItemClickListener, View.OnClickListener {

    ArrayList<ThemeData> themes;
    String themesDirectory;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.themes_gallery_grid);
        GridView gridView = (GridView) findViewById(R.id.gridview_themes);
        TextView emptyView = (TextView) findViewById(R.id.textview_nothemes);
        findViewById(R.id.linearlayout_back).setOnClickListener(this);
        View moreThemes = findViewById(R.id.more_themes);
        moreThemes.setVisibility(View.VISIBLE);
        moreThemes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(GroupSettingsActivity.this, app.ThemesGalleryActivity.class));
            }
        });
        themesDirectory = AppUtils.getStringPreference("uandmedirectorypath", this) + "/themes";
        themes = MainApplication.getDatabase(this).getThemesByStatus(1);
        if (themes != null && themes.size() > 0) {
            gridView.setAdapter(new ThemeAdapter());
            gridView.setOnItemClickListener(this);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    File themeFile(int position) {
        return new File(themesDirectory + "/" + themes.get(position).getThemeName() + ".png");
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent data = new Intent();
        data.putExtra("istheme", true);
        data.putExtra("position", "" + position);
        data.putExtra("path", Uri.fromFile(themeFile(position)).toString());
        setResult(7777, data);
        finish();
    }

    @Override
    public void onClick(View view) {
        finish();
    }

    class ThemeAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return themes.size();
        }

        @Override
        public Object getItem(int position) {
            return themes.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            if (view == null) {
                view = LayoutInflater.from(GroupSettingsActivity.this).inflate(R.layout.themes_gallery_item, null);
            }
            view.findViewById(R.id.textview_label).setVisibility(View.GONE);
            Glide.with(GroupSettingsActivity.this).load(themeFile(position)).centerCrop()
                    .into((ImageView) view.findViewById(R.id.roundedimageview_thumb));
            return view;
        }
    }
}
