// Stand-in for BubbleShowCase's BubbleShowCaseSequence: shows its bubbles one after another.
package com.elconfidencial.bubbleshowcase;

import java.util.ArrayList;
import java.util.List;

public class BubbleShowCaseSequence {
    private final List<BubbleShowCaseBuilder> showCases = new ArrayList<>();

    public BubbleShowCaseSequence addShowCases(List<BubbleShowCaseBuilder> builders) {
        showCases.addAll(builders);
        return this;
    }

    public void show() {
        show(0);
    }

    private void show(int index) {
        if (index < showCases.size()) {
            showCases.get(index).show(() -> show(index + 1));
        }
    }
}
