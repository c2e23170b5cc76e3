package app.chat;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Popup list of actions: each added ListItem is a row showing its icon and text. A tap on a row
 * tells the action listener the row's index and the item's id, then closes the popup; closing it
 * in any way tells the dismiss listener.
 */
public class ActionMenu extends PopupBase {

    public interface ActionListener {
        void onAction(ActionMenu menu, int index, int itemId);
    }

    public interface DismissListener {
        void onDismiss();
    }

    private final LinearLayout itemsView;
    private final List<ListItem> items = new ArrayList<ListItem>();
    private ActionListener actionListener;
    private DismissListener dismissListener;

    /**
     * @param orientation 0 lays the items out in a row, 1 in a column (LinearLayout's values)
     */
    public ActionMenu(Context context, int orientation) {
        super(context);
        itemsView = new LinearLayout(context);
        itemsView.setOrientation(orientation);
        setContentView(itemsView);
        super.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (dismissListener != null) {
                    dismissListener.onDismiss();
                }
            }
        });
    }

    public void addItem(final ListItem item) {
        final int index = items.size();
        items.add(item);
        TextView row = new TextView(context);
        row.setText(item.getText());
        row.setCompoundDrawablesWithIntrinsicBounds(item.getIcon(), null, null, null);
        row.setPadding(24, 16, 24, 16);
        if (itemsView.getOrientation() == LinearLayout.HORIZONTAL) {
            // in a row each item shares the width, its icon above its text, so none is squeezed out
            row.setCompoundDrawablesWithIntrinsicBounds(null, item.getIcon(), null, null);
            row.setGravity(Gravity.CENTER_HORIZONTAL);
            row.setPadding(4, 16, 4, 16);
            row.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        }
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    actionListener.onAction(ActionMenu.this, index, item.getId());
                }
                dismiss();
            }
        });
        itemsView.addView(row);
    }

    public void addActionItem(ListItem item) {
        addItem(item);
    }

    public void setActionListener(ActionListener listener) {
        actionListener = listener;
    }

    public void setOnActionListener(ActionListener listener) {
        actionListener = listener;
    }

    public void setOnActionItemClickListener(ActionListener listener) {
        actionListener = listener;
    }

    public void setOnItemClickListener(ActionListener listener) {
        actionListener = listener;
    }

    public void setChoiceListener(ActionListener listener) {
        actionListener = listener;
    }

    public void setDismissListener(DismissListener listener) {
        dismissListener = listener;
    }

    public void setOnDismissListener(DismissListener listener) {
        dismissListener = listener;
    }

    public void setCancelListener(DismissListener listener) {
        dismissListener = listener;
    }

    /**
     * Marks the row at the given index as the chosen one.
     */
    public void select(int index) {
        itemsView.getChildAt(index).setSelected(true);
    }

    /**
     * Shows the popup below the anchor view.
     */
    public void show(View anchor) {
        show();
        popupWindow.showAsDropDown(anchor);
    }

    public void showAsDropDown(View anchor) {
        show(anchor);
    }
}
