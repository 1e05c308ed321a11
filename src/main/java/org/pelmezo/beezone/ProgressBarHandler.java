/*
 * Shows split-install download progress through one text view and one progress bar taken from a
 * caller's view. Both start hidden; displayLoadingState reveals them and maps the session's byte
 * counts onto the bar, and hideProgress hides them again.
 */
package org.pelmezo.beezone;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.play.core.splitinstall.SplitInstallSessionState;

public class ProgressBarHandler {
    // Handler that display progress bar and message while a module is installing
    private final TextView progressText;
    private final ProgressBar progressBar;

    /**
     * Private, so instances only come from createInstance; both views are hidden at once so
     * nothing shows before the first state arrives.
     */
    private ProgressBarHandler(TextView progressText, ProgressBar progressBar) {
        this.progressText = progressText;
        this.progressBar = progressBar;
        hideProgress();
    }

    /**
     * Both ids must be present in the given view, since the constructor uses both views straight
     * away.
     */
    static ProgressBarHandler createInstance(View view) {
        TextView text = view.findViewById(R.id.progress_text);
        ProgressBar bar = view.findViewById(R.id.progress_bar);
        return new ProgressBarHandler(text, bar);
    }

    // Displays progress visuals based on the value of `state`.
    public void displayLoadingState(SplitInstallSessionState state, String message) {
        displayProgress();
        // Byte counts map straight onto the bar: with 2,000,000 total and 500,000 downloaded, the
        // bar is a quarter full.
        progressBar.setMax((int) state.totalBytesToDownload());
        progressBar.setProgress((int) state.bytesDownloaded());
        updateProgressMessage(message);
    }

    private void displayProgress() {
        progressText.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);
    }

    public void hideProgress() {
        progressText.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
    }

    // Updates progress bar to display fetching and installing progress.
    private void updateProgressMessage(String message) {
        if (progressBar.getVisibility() != View.VISIBLE) {
            displayProgress();
        }
        progressText.setText(message);
    }
}
