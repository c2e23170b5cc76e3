/*
 * Shows cloud file entries held as SortableItem objects, one row per item, and sorts each row into
 * image, video, audio or document by its name. getView builds a new row on every call, fills name,
 * size and date, picks an icon from the MIME type or the extension, records the category in the
 * shared pathType field, and attaches a select and a download listener. The listeners read context
 * and items back from this adapter, and the download listener copies pathType when created, so the
 * category has to be set before that listener is built.
 */
package app.chat;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class FileListAdapter extends BaseAdapter implements ActivityCallbacks{


     /**
      * Indexed by row position; getView and the download listener both read entries by position
      * from this list, which is the one passed to the constructor.
      */
     ArrayList<SortableItem> items;

     /**
      * Must be an Activity: both listeners cast it, one to start DownloadActivity and the other to
      * finish with a result.
      */
     Context context;

    /**
     * Rewritten by each getView for the row being bound. Rows whose name has no '.' or an
     * unrecognised extension leave the previous value in place. Each DownloadClickListener7 keeps the
     * value of its own row.
     */
    String pathType;

     /**
      * Set from the constructor's query argument; when non-empty, getView passes it to
      * highlightForegroundText together with each file name.
      */
     String authToken;


    public FileListAdapter(Context context, ArrayList<SortableItem> customers,String query) {
        this.context = context;
        this.authToken = query;
        this.items = customers;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @SuppressLint("DefaultLocale")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        SortableItem item  = items.get(position);
        ViewHolder holder = new ViewHolder();
        LayoutInflater inflater = LayoutInflater.from(context);
        // A fresh row is inflated on every call, whatever view was passed in, so no state carries
        // over from a recycled row.
        convertView = inflater.inflate(R.layout.drvie_list_item, null);
        holder.rowLayout = (LinearLayout) convertView.findViewById(R.id.list_item_layout);
        holder.extensionLayout = (LinearLayout) convertView.findViewById(R.id.extension_layout);
        holder.extensionView = (TextView) convertView.findViewById(R.id.extension_text);
        holder.extensionView.setVisibility(View.GONE);
        holder.detailsView = (TextView) convertView.findViewById(R.id.list_item_details);
        holder.iconView = (ImageView) convertView.findViewById(R.id.icon);
        holder.downloadButton = (ImageView) convertView.findViewById(R.id.download_button);
        holder.selectButton = (ImageView) convertView.findViewById(R.id.select_button);
        convertView.setTag(holder);
        // The shown name is the part after the last '/', e.g. "docs/report.pdf" shows
        // "report.pdf"; a code without '/' is shown whole.
        String[] name = items.get(position).getCode().split("/");
        String[] extention = items.get(position).getCode().split(".");
        final String fileName = name[name.length - 1];
        holder.nameView = bindText(convertView, R.id.list_titile, fileName);
        holder.extensionLayout.setVisibility(View.GONE);

        if(authToken !=null && !TextUtils.isEmpty(authToken)){

            AppUtils.highlightForegroundText(context, holder.nameView, fileName, authToken);

        }else{
            holder.nameView.setText(fileName);
        }

        String mMedPicUrl = items.get(position).getCode();
        // MimeTypeMap reads the extension from the code as if it were a URL and maps it to a MIME
        // type; a name it cannot map gives null and falls through to the name tests below.
        String fileExtension = MimeTypeMap.getFileExtensionFromUrl(mMedPicUrl.toString());
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtension);
        String date = items.get(position).getStatus();
        // The title field holds the download URL, and the select listener returns it as "result".
        final String fileType = items.get(position).getTitle();
        String modifiedDate=formatDate(date);
        // The details line is the size, a comma, then the date from formatDate, which is empty
        // when parsing fails.
        holder.detailsView = bindText(convertView, R.id.list_item_details, items.get(position).getDescription()+", "+modifiedDate);
        // MIME prefixes are tried first; the extension tests after them use contains, so a dotted
        // piece anywhere in the name matches, e.g. "notes.pdf.txt" is classed by ".pdf" because
        // that test comes before ".txt".
        if (mimeType != null && mimeType.startsWith("image/", 0)) {
            pathType = "Media/Images/Sent";
            holder.iconView.setImageResource(R.drawable.file_image_icon);

        }else if (mimeType != null && mimeType.startsWith("video/", 0)) {
            pathType = "Media/Video/Sent";
            holder.iconView.setImageResource(R.drawable.play_icon);
        } else if (mimeType != null && mimeType.startsWith("audio/", 0)) {
            pathType = "Media/Audio/Sent";
            holder.iconView.setImageResource(R.drawable.file_audio_icon);

        } else if ((mMedPicUrl != null && mMedPicUrl.contains(".png")) || (mMedPicUrl != null && mMedPicUrl.contains(".PNG"))) {
            holder.iconView.setBackgroundResource(R.drawable.file_image_icon);
            pathType = "Media/Images/Sent";
        } else if ((mMedPicUrl != null && mMedPicUrl.contains(".jpg")) || (mMedPicUrl != null && mMedPicUrl.contains(".jpeg"))) {
            holder.iconView.setBackgroundResource(R.drawable.file_image_icon);
            pathType = "Media/Images/Sent";

        } else if (mMedPicUrl != null && mMedPicUrl.contains(".JPG")) {
            holder.iconView.setBackgroundResource(R.drawable.file_image_icon);
            pathType = "Media/Images/Sent";
        } else if ((mMedPicUrl != null && mMedPicUrl.contains(".MP4")) || (mMedPicUrl.contains(".mp4"))) {
            pathType = "Media/Video/Sent";
            holder.iconView.setBackgroundResource(R.drawable.play_icon);

        } else if ((mMedPicUrl != null && mMedPicUrl.contains(".3gp")) || (mMedPicUrl.contains(".mov"))) {
            pathType = "Media/Video/Sent";
            holder.iconView.setBackgroundResource(R.drawable.play_icon);

        } else if ((mMedPicUrl != null && mMedPicUrl.contains(".3g2")) || (mMedPicUrl.contains(".wmv"))) {
            pathType = "Media/Video/Sent";
            holder.iconView.setBackgroundResource(R.drawable.play_icon);

        } else if ((mMedPicUrl != null && mMedPicUrl.contains(".flv")) || (mMedPicUrl.contains(".avi"))) {
            pathType = "Media/Video/Sent";
            holder.iconView.setBackgroundResource(R.drawable.play_icon);

        } else if (mimeType != null && mimeType.startsWith("audio/", 0)) {
            holder.iconView.setBackgroundResource(R.drawable.file_audio_icon);
            pathType = "Media/Audio/Sent";

        } else if (mMedPicUrl != null && mMedPicUrl.endsWith(".m4a")) {
            holder.iconView.setBackgroundResource(R.drawable.file_audio_icon);
            pathType = "Media/Audio/Sent";
        } else if (mMedPicUrl != null && mMedPicUrl.endsWith(".wav")) {
            holder.iconView.setBackgroundResource(R.drawable.file_audio_icon);
            pathType = "Media/Audio/Sent";

        } else if (mMedPicUrl != null && mMedPicUrl.endsWith(".mp3")) {
            holder.iconView.setBackgroundResource(R.drawable.file_audio_icon);
            pathType = "Media/Audio/Sent";

        } else if (mMedPicUrl != null && mMedPicUrl.endsWith(".m3u")) {
            holder.iconView.setBackgroundResource(R.drawable.file_audio_icon);
            pathType = "Media/Audio/Sent";

        } else if (mMedPicUrl != null && mMedPicUrl.endsWith(".wma")) {
            holder.iconView.setBackgroundResource(R.drawable.file_audio_icon);
            pathType = "Media/Audio/Sent";

        } else if (mMedPicUrl != null && mMedPicUrl.endsWith(".mid")) {
            holder.iconView.setBackgroundResource(R.drawable.file_audio_icon);
            pathType = "Media/Audio/Sent";
        } else if (mMedPicUrl != null && mMedPicUrl.endsWith(".m4a")) {
            holder.iconView.setBackgroundResource(R.drawable.file_audio_icon);
            pathType = "Media/Audio/Sent";
        }else if ((mMedPicUrl != null && mMedPicUrl.contains(".pdf"))) {
            holder.iconView.setImageResource(R.drawable.file_pdf);
            pathType = "Media/Documents/Sent";
        } else if ((mMedPicUrl != null && (mMedPicUrl.contains(".doc")|| mMedPicUrl.contains(".docx")))) {
            holder.iconView.setImageResource(R.drawable.file_word);
            pathType = "Media/Documents/Sent";

        } else if ((mMedPicUrl != null && mMedPicUrl.contains(".txt"))) {
            pathType = "Media/Documents/Sent";
            holder.iconView.setImageResource(R.drawable.file_text_icon);

        } else if ((mMedPicUrl != null && (mMedPicUrl.contains(".xls") || mMedPicUrl.contains(".xlsx") || mMedPicUrl.contains(".xlr")))) {
            pathType = "Media/Documents/Sent";
            holder.iconView.setImageResource(R.drawable.file_excel_icon);

        } else if ((mMedPicUrl != null && mMedPicUrl.contains(".zip"))) {
            pathType = "Media/Documents/Sent";
            holder.iconView.setImageResource(R.drawable.file_zip_icon);

        } else if ((mMedPicUrl != null && mMedPicUrl.contains(".ppt"))) {
            pathType = "Media/Documents/Sent";
            holder.iconView.setImageResource(R.drawable.file_ppt_icon);
        } else if (items.get(position).getCode().contains(".")){
            // Unknown type: show the extension text instead of an icon
            String fileExtensiontext = items.get(position).getCode().substring(items.get(position).getCode().lastIndexOf(".") + 1,items.get(position).getCode().length());
            // E.g. "data.csv" shows "CSV", while a name ending in '.' has nothing after it and
            // shows "?".
            holder.iconView.setVisibility(View.GONE);
            holder.extensionView.setVisibility(View.VISIBLE);
            holder.extensionLayout.setVisibility(View.VISIBLE);
            if (fileExtensiontext != null && !TextUtils.isEmpty(fileExtensiontext)) {
                holder.extensionView.setText("" + fileExtensiontext.toUpperCase());
            } else {
                holder.extensionView.setText("" + "?");
            }
        }else{
            // Names with no '.' at all get the generic file icon.
            holder.iconView.setImageResource(R.drawable.file_file_icon);
        }

        // Both listeners are built per bind with this row's values; the download listener copies
        // pathType now, after the branches above have set it.
        holder.selectButton.setOnClickListener(new FileSelectListener(this, fileName, fileType));
        holder.downloadButton.setOnClickListener(new DownloadClickListener7(this,position,fileName));

        return convertView;
    }

    /**
     * Parses the first ten characters of the date string and reformats them as day, short month
     * and year; any failure, including a null or shorter string, is caught and yields an empty
     * string.
     */
    private String formatDate(String dateStart){

         String dateOnly = "";
        SimpleDateFormat sdf1 = new SimpleDateFormat("dd MMM yyyy");
        try {

            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dddd");
            String date_s = dateStart.substring(0, 10);
            Date date = sdf.parse(date_s);
            dateOnly = sdf1.format(date);

        }catch(Exception e){
            e.printStackTrace();
        }
        return dateOnly;

    }


    /**
     * Finds the view by id, sets its text and returns it so getView can keep it in the holder.
     */
    private TextView bindText(View v, int id, String value) {
        TextView t = (TextView) v.findViewById(id);
        t.setText(value);


        return t;
    }


    /**
     * Per-row view references, stored as the row's tag.
     */
    private static  class ViewHolder{
        LinearLayout rowLayout, extensionLayout;
        TextView nameView, extensionView,detailsView;
        ImageView iconView;
        ImageView downloadButton;
        ImageView selectButton;
    }


}
