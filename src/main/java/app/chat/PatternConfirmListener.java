/*
 * Drives the two-step pattern setup behind the confirm button. The first press stores the drawn
 * path's string form in firstPattern and switches the activity into confirm mode. The second press
 * compares the redrawn path with it; on a match it saves the availability flag, the pattern and an
 * optional question and answer to preferences, then returns result 523 with "created" true. The
 * drawn path comes from the activity's static currentPattern, which is set whenever PatternView
 * reports a finger lift.
 */
package app.chat;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.galsano.gwc.R;

class PatternConfirmListener implements View.OnClickListener {
    final PatternLockActivity patternActivity;

    PatternConfirmListener(PatternLockActivity patternActivity) {
        this.patternActivity = patternActivity;
    }

    @Override
    public void onClick(View view) {
        if (patternActivity.currentPattern != null && patternActivity.currentPattern.toString() != null) {
            if (!patternActivity.inConfirm) {
                // The path is captured as a string here because clearPattern below empties the
                // very list that currentPattern refers to.
                patternActivity.firstPattern = patternActivity.currentPattern.toString();
                // An empty list prints as "[]", which has length 2, so a length above 2 means at
                // least one cell was drawn.
                if (patternActivity.firstPattern != null && patternActivity.firstPattern.length() > 2) {
                    patternActivity.inConfirm = true;
                    patternActivity.confirmButton.setText("Done");
                    patternActivity.patternView.clearPattern();
                    patternActivity.patternView.invalidate();
                    patternActivity.answerField.setVisibility(View.GONE);
                    patternActivity.questionField.setVisibility(View.GONE);
                } else {
                    Toast.makeText(patternActivity, AppUtils.getStringResource(patternActivity, R.string.enigma_text_connect_4_dots), Toast.LENGTH_SHORT).show();
                }
            } else {
                patternActivity.secondPattern = patternActivity.currentPattern.toString();
                if (patternActivity.secondPattern.length() > 2 && patternActivity.firstPattern.equals(patternActivity.secondPattern)) {
                    patternActivity.editor = patternActivity.prefs.sharedPreferences.edit();
                    patternActivity.editor.putBoolean("pattern_avail", true);
                    // The stored value is the path's string form; PatternLockActivity later
                    // compares each drawing's string with it, ignoring case.
                    patternActivity.editor.putString("pattern", patternActivity.firstPattern);
                    // The chosen security question and its answer are kept with the pattern.
                    if (patternActivity.questionField.getText().length() > 0) {
                        patternActivity.editor.putString("question", patternActivity.questionField.getText().toString());
                        patternActivity.editor.putString("answer", patternActivity.answerField.getText().toString());
                    }
                    patternActivity.editor.commit();
                    Intent i = new Intent();
                    i.putExtra("created", true);
                    patternActivity.setResult(523, i);
                    patternActivity.inConfirm = false;
                    patternActivity.finish();
                } else if (patternActivity.secondPattern.length() == 2) {
                    Toast.makeText(patternActivity, AppUtils.getStringResource(patternActivity, R.string.enigma_text_connect_4_dots), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(patternActivity, AppUtils.getStringResource(patternActivity, R.string.enigma_text_did_not_match), Toast.LENGTH_SHORT).show();
                    patternActivity.patternView.clearPattern();
                    patternActivity.patternView.invalidate();
                }
            }
        } else {
            Toast.makeText(patternActivity, AppUtils.getStringResource(patternActivity, R.string.enigma_text_connect_4_dots), Toast.LENGTH_SHORT).show();
        }
    }
}
