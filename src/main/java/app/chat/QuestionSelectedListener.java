/*
 * Records the tapped security question as a 1-based index in selectedIndex: the first entry gives
 * 1, so 0 means no question was picked.
 */
package app.chat;

import android.view.View;
import android.widget.AdapterView;

class QuestionSelectedListener implements AdapterView.OnItemClickListener {
    final PatternLockActivity patternActivity;

    QuestionSelectedListener(PatternLockActivity patternActivity) {
        this.patternActivity = patternActivity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        patternActivity.selectedIndex = position + 1;
    }
}
