package app.chat;

import com.galsano.gwc.patternview.Point;

import java.util.List;

/**
 * Receives each stroke PatternView finishes (PatternView.setactivity).
 */
public interface PatternListener {
    void onPatternComplete(List<Point> pattern);
}
