/*
 * Maps a fraction onto the slice base..end of a progress status and publishes it through
 * ProgressControlTag for one request. Code outside the class creates instances through the
 * marker-taking constructor and updates them through the static forwardProgress.
 */
package com.valtarex.dsview.server.action.units.units.device.ipmi;

import com.valtarex.dsview.server.taglib.control.ProgressControlTag;

import javax.servlet.http.HttpServletRequest;

class ProgressReporter {

    private HttpServletRequest request;

    private int base;

    private int span;

    private ProgressReporter(HttpServletRequest request, int base, int end) {
        this.request = request;
        this.base = base;
        this.span = end - base;
    }

    private void updateProgress(float fraction) {
        // With base 20 and end 60, span is 40, so fraction 0.5 gives 40 and 0.33 gives 20 + 13 =
        // 33 after the int cast truncates. Results above 100 are capped; lower ones are passed on
        // unchanged.
        int newProgress = base + (int) (fraction * span);
        if (newProgress > 100) {
            newProgress = 100;
        }
        ProgressControlTag.setStatus(request, newProgress);
    }

    ProgressReporter(HttpServletRequest request, int base, int end, SyntheticArgMarker marker) {
        this(request, base, end);
    }

    static void forwardProgress(ProgressReporter reporter, float fraction) {
        reporter.updateProgress(fraction);
    }

}
