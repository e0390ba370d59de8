package com.yucheng.ycbtsdk;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the bracelet SDK's ECG helper, which no reachable registry serves: it smooths the
 * samples by a moving average over the last WINDOW of them, carried from one packet to the next.
 */
public class AITools {
    private static final int WINDOW = 3;
    private static final AITools INSTANCE = new AITools();
    private ArrayDeque<Integer> recent;

    public static AITools getInstance() {
        return INSTANCE;
    }

    /** Starts a new wave: no earlier sample is averaged in. */
    public void init() {
        recent = new ArrayDeque<>();
    }

    /** Reads one signed sample a byte and returns them smoothed. */
    public List<Integer> ecgRealWaveFiltering(byte[] samples) {
        ArrayList<Integer> filtered = new ArrayList<>();
        for (byte sample : samples) {
            recent.addLast((int) sample);
            if (recent.size() > WINDOW) {
                recent.removeFirst();
            }
            filtered.add(recent.stream().mapToInt(Integer::intValue).sum() / recent.size());
        }
        return filtered;
    }
}
