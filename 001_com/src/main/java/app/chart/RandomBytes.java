/*
 * Fills whole byte arrays with output from a SecureRandom created once per instance.
 */
package app.chart;

import java.security.SecureRandom;
import java.util.Random;

public class RandomBytes {
    private Random random;

    public RandomBytes() {
        random = new SecureRandom();
    }

    public void fillRandom(byte[] destinationValue) {
        random.nextBytes(destinationValue);
    }
}
