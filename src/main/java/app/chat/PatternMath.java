package app.chat;

/**
 * Grid arithmetic of the pattern lock.
 */
public class PatternMath {

    /**
     * Greatest common divisor by Euclid's rule; its sign follows the arguments, so callers take
     * the absolute value. computeGcd(2, -2) gives 2 in absolute value, computeGcd(0, 0) gives 0.
     */
    public static int computeGcd(int a, int b) {
        while (b != 0) {
            int r = a % b;
            a = b;
            b = r;
        }
        return a;
    }
}
