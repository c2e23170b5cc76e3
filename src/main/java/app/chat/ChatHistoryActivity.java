/*
 * Shows eight auto-download switches, one per media kind (image, video, audio, document) for each
 * of two networks (mobile data and Wi-Fi), and keeps them in step with values stored through
 * ChatHelper. On creation each box is loaded from its stored value. Every later change, whether
 * from the box itself or its surrounding row, passes through onCheckedChanged, which writes the
 * new value back by view id. Rows save nothing themselves: they only flip their box, and the
 * resulting change event does the saving. Whenever a box becomes checked, the MediaDownloadTask
 * instance is executed, and the header's menu area closes the screen.
 */
package app.chat;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class ChatHistoryActivity extends BaseActivity implements
        CompoundButton.OnCheckedChangeListener, View.OnClickListener {

    /**
     * Field names do not follow the view ids: notifyCheckBox1 holds ch_option_checkbox1 (audio
     * over data), optionCheckBox1 to optionCheckBox4 hold checkbox2 to checkbox5, and
     * optionCheckBox5 holds checkbox8; bindViews and onClick show which field is which setting.
     */
    private CheckBox optionCheckBox5, optionCheckBox4, optionCheckBox2, optionCheckBox6,
            optionCheckBox3, notifyCheckBox1, optionCheckBox1, optionCheckBox7;

    /**
     * The row fields are only used to attach listeners and to be released in onDestroy; clicks are
     * dispatched by view id, and their numbers differ from the ids (rowLayout1, for example, holds
     * ch_option_row_6).
     */
    private RelativeLayout rowLayout2, rowLayout1, rowLayout3, rowLayout4,
            rowLayout5, rowLayout6, rowLayout7, rowLayout8;

    private Context context = this;

    /**
     * Created with this activity at construction; it finishes the activity when the header's
     * ll_menu area is clicked (wired in setupHeader).
     */
    View.OnClickListener headerBackListener = new HeaderBackClickListener(this);

    boolean changed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setupHeader();

        resetTitle(true);

        // Bound last; binding also loads the stored values, which can already trigger saves and a
        // download (see bindViews).
        bindViews();

    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.chat_history_activity_layout;
    }

    private void bindViews()
    {

        optionCheckBox6 = (CheckBox) findViewById(R.id.ch_option_checkbox6);
        optionCheckBox7 = (CheckBox) findViewById(R.id.ch_option_checkbox7);
        notifyCheckBox1 = (CheckBox) findViewById(R.id.ch_option_checkbox1);
        optionCheckBox1 = (CheckBox) findViewById(R.id.ch_option_checkbox2);
        optionCheckBox2 = (CheckBox) findViewById(R.id.ch_option_checkbox3);
        optionCheckBox3 = (CheckBox) findViewById(R.id.ch_option_checkbox4);
        optionCheckBox4 = (CheckBox) findViewById(R.id.ch_option_checkbox5);
        optionCheckBox5 = (CheckBox) findViewById(R.id.ch_option_checkbox8);

        // Listeners are attached before the stored values are loaded below, so any setChecked that
        // changes a box's state already calls onCheckedChanged, which writes the same value back
        // and, for a true value, executes the download task.
        optionCheckBox6.setOnCheckedChangeListener(this);
        optionCheckBox7.setOnCheckedChangeListener(this);
        notifyCheckBox1.setOnCheckedChangeListener(this);
        optionCheckBox1.setOnCheckedChangeListener(this);
        optionCheckBox2.setOnCheckedChangeListener(this);
        optionCheckBox3.setOnCheckedChangeListener(this);
        optionCheckBox4.setOnCheckedChangeListener(this);
        optionCheckBox5.setOnCheckedChangeListener(this);

        // Mobile-data settings, in the order image, video, audio, document.
        optionCheckBox6.setChecked(ChatHelper.isAutoDownImageData(this));
        optionCheckBox7.setChecked(ChatHelper.isAutoDownVideoData(this));
        notifyCheckBox1.setChecked(ChatHelper.isAutoDownAudioData(this));
        optionCheckBox1.setChecked(ChatHelper.isAutoDownDocData(this));

        // Wi-Fi settings, in the same order as the data settings above.
        optionCheckBox2.setChecked(ChatHelper.isAutoDownImageWifi(this));
        optionCheckBox3.setChecked(ChatHelper.isAutoDownVideoWifi(this));
        optionCheckBox4.setChecked(ChatHelper.isAutoDownAudioWifi(this));
        optionCheckBox5.setChecked(ChatHelper.isAutoDownDocWifi(this));

        // Each row is clickable so the whole line toggles its box; onClick holds the row-to-box
        // pairing.
        rowLayout3 = (RelativeLayout) findViewById(R.id.ch_option_row_2);
        rowLayout3.setOnClickListener(this);

        rowLayout2 = (RelativeLayout) findViewById(R.id.ch_option_row_1);
        rowLayout2.setOnClickListener(this);

        rowLayout1 = (RelativeLayout) findViewById(R.id.ch_option_row_6);
        rowLayout1.setOnClickListener(this);

        rowLayout4 = (RelativeLayout) findViewById(R.id.ch_option_row_3);
        rowLayout4.setOnClickListener(this);

        rowLayout7 = (RelativeLayout) findViewById(R.id.ch_option_row_5);
        rowLayout7.setOnClickListener(this);

        rowLayout8 = (RelativeLayout) findViewById(R.id.ch_option_row_7);
        rowLayout8.setOnClickListener(this);

        rowLayout5 = (RelativeLayout) findViewById(R.id.ch_option_row_4);
        rowLayout5.setOnClickListener(this);

        rowLayout6 = (RelativeLayout) findViewById(R.id.ch_option_row_8);
        rowLayout6.setOnClickListener(this);
    }


    /**
     * The home (up) item finishes the activity; every item, home included, is still passed on to
     * the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();

        switch (id)
        {

            case android.R.id.home:
                this.finish();
                break;

            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Inflates the shared header layout without a parent and hands it to the toolbar through
     * setToolbarContent. It then sets the chat-settings title and makes the menu area close the
     * screen.
     */
    private void setupHeader()
    {
        LayoutInflater mInflater = LayoutInflater.from(this);
        View layout = mInflater.inflate(R.layout.custom_header_layout, null);
        setToolbarContent(layout);

        LinearLayout menuLayout = (LinearLayout) layout
                .findViewById(R.id.ll_menu);
        menuLayout.setOnClickListener(headerBackListener);

        TextView titleHeaderTextView = (TextView) layout
                .findViewById(R.id.tv_title_header);
        titleHeaderTextView.setText(AppUtils.getStringResource(this,
                R.string.notify_chat_settings));
    }

    /**
     * Persists a box's new state by view id, so it behaves the same whether the change came from
     * the box, a row click or the initial load. Example: tapping ch_option_row_4 flips
     * optionCheckBox2 (id ch_option_checkbox3), which lands in the setAutoDownImageWifi case.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {

        switch (buttonView.getId())
        {

            case R.id.ch_option_checkbox6:
                ChatHelper.setAutoDownloadImage(this, isChecked);
                break;

            case R.id.ch_option_checkbox1:
                ChatHelper.setAutoDownAudioData(this, isChecked);
                break;

            case R.id.ch_option_checkbox7:
                ChatHelper.setAutoDownVideoData(this, isChecked);
                break;

            case R.id.ch_option_checkbox2:
                ChatHelper.setAutoDownDocData(this, isChecked);
                break;

            case R.id.ch_option_checkbox3:
                ChatHelper.setAutoDownImageWifi(this, isChecked);
                break;

            case R.id.ch_option_checkbox4:
                ChatHelper.setAutoDownVideoWifi(this, isChecked);
                break;

            case R.id.ch_option_checkbox5:
                ChatHelper.setAutoDownAudioWifi(this, isChecked);
                break;

            case R.id.ch_option_checkbox8:
                ChatHelper.setAutoDownDocWifi(this, isChecked);
                break;

            default:
                break;
        }
        // Only switching a setting on starts a download; switching one off just stores the value.
        if (isChecked)
        {
            MediaDownloadTask.getInstance(context).execute();
        }
    }

    /**
     * Toggles the box paired with the clicked row, and setChecked then fires onCheckedChanged,
     * which saves. Pairs: row_6 image/data, row_1 video/data, row_2 audio/data, row_3
     * document/data, row_4 image/Wi-Fi, row_8 video/Wi-Fi, row_5 audio/Wi-Fi, row_7
     * document/Wi-Fi.
     */
    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.ch_option_row_6:
                if (optionCheckBox6.isChecked())
                {
                    optionCheckBox6.setChecked(false);
                }
                else
                {
                    optionCheckBox6.setChecked(true);
                }
                break;

            case R.id.ch_option_row_1:
                if (optionCheckBox7.isChecked())
                {
                    optionCheckBox7.setChecked(false);
                }
                else
                {
                    optionCheckBox7.setChecked(true);
                }
                break;

            case R.id.ch_option_row_2:
                if (notifyCheckBox1.isChecked())
                {
                    notifyCheckBox1.setChecked(false);
                }
                else
                {
                    notifyCheckBox1.setChecked(true);
                }
                break;

            case R.id.ch_option_row_3:
                if (optionCheckBox1.isChecked())
                {
                    optionCheckBox1.setChecked(false);
                }
                else
                {
                    optionCheckBox1.setChecked(true);
                }
                break;

            case R.id.ch_option_row_4:
                if (optionCheckBox2.isChecked())
                {
                    optionCheckBox2.setChecked(false);
                }
                else
                {
                    optionCheckBox2.setChecked(true);
                }
                break;

            case R.id.ch_option_row_5:
                if (optionCheckBox4.isChecked())
                {
                    optionCheckBox4.setChecked(false);
                }
                else
                {
                    optionCheckBox4.setChecked(true);
                }
                break;

            case R.id.ch_option_row_7:
                if (optionCheckBox5.isChecked())
                {
                    optionCheckBox5.setChecked(false);
                }
                else
                {
                    optionCheckBox5.setChecked(true);
                }
                break;

            case R.id.ch_option_row_8:
                if (optionCheckBox3.isChecked())
                {
                    optionCheckBox3.setChecked(false);
                }
                else
                {
                    optionCheckBox3.setChecked(true);
                }
                break;


            default:
                break;
        }

    }

    /**
     * Releases the view references once the superclass has run its teardown.
     */
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        rowLayout1 = null;
        rowLayout2 = null;
        rowLayout3 = null;
        rowLayout4 = null;
        rowLayout5 = null;
        rowLayout6 = null;
        rowLayout7 = null;
        rowLayout8 = null;
        optionCheckBox6 = null;
        optionCheckBox7 = null;
        notifyCheckBox1 = null;
        optionCheckBox1 = null;
        optionCheckBox2 = null;
        optionCheckBox3 = null;
        optionCheckBox4 = null;
        optionCheckBox5 = null;
    }

}
