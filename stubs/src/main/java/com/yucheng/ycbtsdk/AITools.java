package com.yucheng.ycbtsdk;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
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

    /** Reads the Java-serialized list of samples and returns it smoothed. */
    public List<Integer> ecgRealWaveFiltering(byte[] samples) {
        ArrayList<Integer> filtered = new ArrayList<>();
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(samples))) {
            for (Integer sample : (List<Integer>) in.readObject()) {
                recent.addLast(sample);
                if (recent.size() > WINDOW) {
                    recent.removeFirst();
                }
                filtered.add(recent.stream().mapToInt(Integer::intValue).sum() / recent.size());
            }
        } catch (IOException | ClassNotFoundException e) {
            throw new IllegalArgumentException("no serialized list of samples", e);
        }
        return filtered;
    }
}
