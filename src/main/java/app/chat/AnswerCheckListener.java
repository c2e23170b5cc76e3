/*
 * Handles the answer button on the unlock screen. When the typed answer equals the stored "answer"
 * preference, it clears the saved pattern, question and answer, returns result 523 with "finish"
 * false and the caller's "code", and closes the activity; otherwise it only shows a mismatch
 * toast.
 */
package app.chat;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.galsano.gwc.R;

class AnswerCheckListener implements View.OnClickListener {
    final PatternLockActivity patternActivity;

    AnswerCheckListener(PatternLockActivity patternActivity) {
        this.patternActivity = patternActivity;
    }

    @Override
    public void onClick(View v) {
        String ansEntered = patternActivity.answerField.getText().toString();
        // The typed text is the receiver of equals, so a null stored answer never matches and this
        // branch cannot remove the pattern when no answer was saved.
        if (ansEntered.equals(patternActivity.prefs.sharedPreferences.getString("answer", null))) {
            patternActivity.editor = patternActivity.prefs.sharedPreferences.edit();
            patternActivity.editor.putBoolean("pattern_avail", false);
            patternActivity.editor.putString("pattern", null);
            patternActivity.editor.putString("question", null);
            patternActivity.editor.putString("answer", null);
            // commit writes synchronously, so the removal is stored before the activity finishes.
            patternActivity.editor.commit();
            Intent i = new Intent();
            i.putExtra("finish",false);
            i.putExtra("code",patternActivity.code);
            patternActivity.inConfirm = false;
            patternActivity.setResult(523, i);   // with data, so the screen that asked stays open
            patternActivity.finish();
            Toast.makeText(patternActivity, AppUtils.getStringResource(patternActivity, R.string.enigma_pattern_removed), Toast.LENGTH_LONG).show();
        }
        else
        {
            Toast.makeText(patternActivity, AppUtils.getStringResource(patternActivity, R.string.enigma_did_not_match), Toast.LENGTH_SHORT).show();
        }
    }
}
