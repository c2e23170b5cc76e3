/*
 * A clickable span that, when tapped, sets the row holder's description view to the stored
 * replacement text.
 */
package app.chat;

import android.text.style.ClickableSpan;
import android.view.View;

class ReplaceTextSpan extends ClickableSpan
{
    final WallFragment.WallAdapter adapter;
    final WallFragment.WallItemHolder holder;
    final String replacementText;

    ReplaceTextSpan(WallFragment.WallAdapter wallAdapter, WallFragment.WallItemHolder wallItemHolder, String s)
    {
        super();
        adapter = wallAdapter;
        holder = wallItemHolder;
        replacementText = s;
    }

    @Override
    public void onClick(View view)
    {
        holder.descriptionView.setText(replacementText);
    }
}
