/*
 * Installs on-demand feature modules through the Play Core SplitInstallManager and runs a caller's
 * action once the module is available. installModule runs the action at once if the module is
 * already installed, and shows a warning if the device is offline. Otherwise it registers a
 * per-call state listener and then submits an install request. That listener drives the progress
 * bar and records the module in progress on the application object. It unregisters itself when the
 * session is canceled, fails or installs, and installModule also unregisters it if the request
 * itself fails. Other helpers turn a bundle into a display name, show offline and start-failure
 * toasts, supply a separate listener for language installs, and check whether specific modules are
 * installed.
 */
package org.pelmezo.beezone.bundles;

import android.app.Activity;
import android.content.Context;
import android.content.IntentSender;
import android.util.Log;
import android.widget.Toast;

import com.google.android.play.core.splitinstall.SplitInstallManager;
import com.google.android.play.core.splitinstall.SplitInstallRequest;
import com.google.android.play.core.splitinstall.SplitInstallSessionState;
import com.google.android.play.core.splitinstall.SplitInstallStateUpdatedListener;
import com.google.android.play.core.splitinstall.model.SplitInstallSessionStatus;
import com.google.common.base.Preconditions;
import com.shashank.sony.fancytoastlib.FancyToast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.pelmezo.beezone.BeezoneApplication;
import org.pelmezo.beezone.MainActivity;
import org.pelmezo.beezone.ProgressBarHandler;
import org.pelmezo.beezone.R;
import org.pelmezo.beezone.ui.WebViewHelper;

public class BundleDownloadHelper {

    /**
     * Request code the activity receives in its result callback after the user answers the install
     * confirmation dialog.
     */
    private final static int CONFIRMATION_REQUEST_CODE = 1;

    private static final String TAG = "BundleDownloadHelper";

    /**
     * Only four bundles have a display-name resource here. getReadableModule falls back to the raw
     * module name for the rest, so MINDGYM shows as "mindgym".
     */
    private static final Map<Bundle, Integer> BUNDLE_RESOURCE_MAP = new HashMap<>();

    static {
        BUNDLE_RESOURCE_MAP.put(Bundle.DAILY_CHALLENGE, R.string.daily_challenge);
        BUNDLE_RESOURCE_MAP.put(Bundle.MIND_LAB, R.string.mind_lab);
        BUNDLE_RESOURCE_MAP.put(Bundle.MIND_SPA, R.string.mind_spa);
        BUNDLE_RESOURCE_MAP.put(Bundle.MOOD_CLINIC, R.string.mood_clinic);
    }

    /**
     * The module must be non-null, which is checked, and the activity's application must be a
     * BeezoneApplication because it is cast. If the module is already installed, operation runs
     * synchronously within this call. Otherwise it runs later, inside the listener's INSTALLED
     * callback.
     */
    public static void installModule(
            final Bundle module,
            SplitInstallManager splitInstallManager,
            final Runnable operation,
            final Activity context,
            final ProgressBarHandler progressBarHandler
    ) {
        Preconditions.checkNotNull(module, "Module cannot be null");

        // Membership is tested by the enum's module name string, so MIND_LAB checks for
        // "mind_lab".
        if (splitInstallManager.getInstalledModules().contains(module.getName())) {
            operation.run();
        } else {
            // When offline, only a warning toast is shown. No listener is registered, no request
            // is sent and operation does not run.
            if (!WebViewHelper.isConnectedToWeb(context)) {
                notifyNotConnected(context);
            } else {
                Log.i(TAG, String.format("Installed modules: %s", splitInstallManager.getInstalledModules()));

                // Notify user that the module is being installed
                FancyToast.makeText(context,
                        String.format(
                                context.getString(R.string.bundle_download_installing),
                                getReadableModule(module, context)
                        ),
                        Toast.LENGTH_SHORT,
                        FancyToast.INFO,
                        false).show();

                // The cast throws ClassCastException if the activity's application is not a
                // BeezoneApplication. The listener records the module in progress on this object
                // and clears it again when the session ends.
                BeezoneApplication application = (BeezoneApplication) context.getApplication();
                //  Listen to updates from the installer
                SplitInstallStateUpdatedListener listener = new SplitInstallStateUpdatedListener() {
                    @Override
                    public void onStateUpdate(SplitInstallSessionState splitInstallSessionState) {
                        // moduleNames lists every module in the session this update belongs to.
                        List<String> names = splitInstallSessionState.moduleNames();
                        // Updates of other sessions, such as a language install, are not this module's.
                        if (!names.contains(module.getName())) return;
                        switch (splitInstallSessionState.status()) {
                            // DOWNLOADING can arrive many times with growing byte counts. Each
                            // update marks the module as installing again and refreshes the
                            // progress display.
                            case SplitInstallSessionStatus.DOWNLOADING:
                                Log.i(TAG, String.format("Downloading modules (%s)", names));
                                Log.i(TAG, String.format("Downloaded bytes (%s)", splitInstallSessionState.bytesDownloaded()));
                                Log.i(TAG, String.format("Bytes to download (%s)", splitInstallSessionState.totalBytesToDownload()));
                                application.setInstallingModule(module);
                                progressBarHandler.displayLoadingState(
                                        splitInstallSessionState,
                                        context.getString(R.string.bundle_download_downloading, getReadableModule(module, context)));
                                break;
                            // The installer can ask for the user's consent before a download. The
                            // dialog opens from the given activity, and the session waits for the
                            // user's answer.
                            case SplitInstallSessionStatus.REQUIRES_USER_CONFIRMATION:
                                try {
                                    splitInstallManager.startConfirmationDialogForResult(splitInstallSessionState, context, CONFIRMATION_REQUEST_CODE);
                                } catch (IntentSender.SendIntentException e) {
                                    // If the dialog cannot start, the error is only logged. The
                                    // listener stays registered and the progress bar stays as it
                                    // was.
                                    Log.e(TAG, "Could not send confirmation intent for download of module.");
                                }
                                break;
                            // Only logged here; cleanup happens on the CANCELED update.
                            case SplitInstallSessionStatus.CANCELING:
                                Log.i(TAG, String.format("Cancelling installation of modules (%s)", names));
                                break;
                            case SplitInstallSessionStatus.CANCELED:
                                // CANCELED, FAILED and INSTALLED end the session, so each
                                // unregisters the listener.
                                splitInstallManager.unregisterListener(this);
                                application.setInstallingModule(null);
                                progressBarHandler.hideProgress();
                                Log.i(TAG, String.format("Cancelled installation of modules (%s)", names));
                                Log.i(TAG, String.format("Cancelled installation of modules (%s)", splitInstallSessionState.bytesDownloaded()));
                                break;
                            // DOWNLOADED falls between download and install, so the module stays
                            // marked in progress and the progress bar keeps showing.
                            case SplitInstallSessionStatus.DOWNLOADED:
                                application.setInstallingModule(module);
                                Log.i(TAG, String.format("Downloaded modules (%s)", names));
                                break;
                            // On failure the state is cleared, the progress bar hidden and an
                            // error toast shown. operation never runs for this call.
                            case SplitInstallSessionStatus.FAILED:
                                splitInstallManager.unregisterListener(this);
                                application.setInstallingModule(null);
                                Log.e(TAG, String.format("Failed installation of modules (%s)", names));
                                progressBarHandler.hideProgress();
                                FancyToast.makeText(context,
                                        String.format(
                                                context.getString(R.string.bundle_install_failed_message),
                                                getReadableModule(module, context)
                                        ),
                                        Toast.LENGTH_LONG,
                                        FancyToast.ERROR,
                                        false).show();
                                break;
                            // The listener is unregistered before operation runs, so this listener
                            // triggers the action at most once.
                            case SplitInstallSessionStatus.INSTALLED:
                                application.setInstallingModule(null);
                                FancyToast.makeText(context,
                                        String.format(
                                            context.getString(R.string.bundle_installed_message),
                                            getReadableModule(module, context))
                                        ,
                                        Toast.LENGTH_LONG,
                                        FancyToast.INFO,
                                        false).show();
                                progressBarHandler.hideProgress();
                                splitInstallManager.unregisterListener(this);
                                operation.run();
                                Log.i(TAG, String.format("Modules installed (%s)", names));
                                break;
                            // Reuses the bundle_download_installing text from the opening toast,
                            // filled with the readable module name.
                            case SplitInstallSessionStatus.INSTALLING:
                                application.setInstallingModule(module);
                                Log.i(TAG, String.format("Installing modules (%s)", names));
                                progressBarHandler.displayLoadingState(
                                        splitInstallSessionState,
                                        context.getString(R.string.bundle_download_installing, getReadableModule(module, context))
                                );
                                break;
                            // PENDING and any unrecognised status are only logged with their
                            // numeric code.
                            case SplitInstallSessionStatus.PENDING:
                                Log.i(TAG, String.format("Other status for (%s): %d", names, splitInstallSessionState.status()));
                                break;
                            default:
                                Log.i(TAG, String.format("Other status for (%s): %d", names, splitInstallSessionState.status()));
                        }
                    }
                };
                // Registered before startInstall so the new session's updates reach it.
                splitInstallManager.registerListener(listener);
                //  Prepare and submit the request to install modules through the splitInstallManager.
                SplitInstallRequest request = SplitInstallRequest.newBuilder()
                        .addModule(module.getName())
                        .build();
                // The returned task resolves to the session id once the session is created, not
                // when installation ends. Install progress arrives only through the listener.
                splitInstallManager.startInstall(request)
                        .addOnSuccessListener(sessionId -> Log.i(TAG, String.format("Successfully initialized %s module with code: %s", module.getName(), sessionId)))
                        .addOnCompleteListener(task -> {
                            Log.i(TAG, String.format("Completed %s installation success: %s", module.getName(), task.isSuccessful()));
                            Log.i(TAG, String.format("Completed %s installation status: %s", module.getName(), task.isComplete()));
                            Log.i(TAG, String.format("Completed %s installation exception: %s", module.getName(), task.getException()));
                            // A failed task has no result to read
                            Log.i(TAG, String.format("Completed %s installation result: %s", module.getName(),
                                    task.isSuccessful() ? task.getResult() : null));
                        })
                        .addOnFailureListener(e -> {
                            Log.e(TAG, e.toString());
                            // No session started, so no update will end this listener; left
                            // registered it would take a later (language) install as this module's.
                            splitInstallManager.unregisterListener(listener);
                            FancyToast.makeText(context,
                                    String.format(
                                            context.getString(R.string.bundle_install_failed_message),
                                            getReadableModule(module, context)
                                    ),
                                    Toast.LENGTH_LONG,
                                    FancyToast.ERROR,
                                    false).show();
                        });
            }
        }
    }

    /**
     * MOOD_CLINIC resolves R.string.mood_clinic in the context's current locale. VIRTUESCOPE has
     * no entry and returns "virtuescope".
     */
    public static String getReadableModule(Bundle module, Context context) {
        Integer id = BUNDLE_RESOURCE_MAP.get(module);
        return id == null ? module.getName() : context.getResources().getString(id);
    }

    /**
     * Short warning toast with the general not-connected string; installModule calls it when
     * offline.
     */
    public static void notifyNotConnected(Context context) {
        FancyToast.makeText(context,
                context.getResources().getString(R.string.general_not_connected),
                Toast.LENGTH_SHORT, FancyToast.WARNING, false).show();
    }

    /**
     * Logs the exception with its stack trace under the TAG parameter, which shadows this class's
     * TAG. It then shows logToastMessage as given in a long error toast.
     */
    public static void reportModuleStartFail(Context context, ReflectiveOperationException e, String logMessage, String logToastMessage, String TAG) {
        Log.e(TAG, logMessage, e);
        FancyToast.makeText(context, logToastMessage, Toast.LENGTH_LONG, FancyToast.ERROR, false).show();
    }

    /**
     * Kept apart from installModule's per-module listener. It reacts only to INSTALLED sessions
     * that carry languages and passes just the first language to the activity. Module-only
     * installs have an empty language list and are ignored.
     */
    public static SplitInstallStateUpdatedListener getSplitInstallStateUpdatedListener(MainActivity mainActivity) {
        return stateUpdate -> {
            if (stateUpdate.status() == SplitInstallSessionStatus.INSTALLED) {
                List<String> languages = stateUpdate.languages();
                if (!languages.isEmpty()) {
                    mainActivity.onSuccessfulLanguageLoad(languages.get(0));
                }
            }
        };
    }

    /**
     * Returns true if the module "Mood Clinic" is installed.
     */
    public static boolean isMoodClinicInstalled(SplitInstallManager splitInstallManager) {
        // Uses the same name match as installModule's first check, so true here means
        // installModule would run its operation at once for MOOD_CLINIC.
        return splitInstallManager.getInstalledModules().contains(Bundle.MOOD_CLINIC.getName());
    }

    /**
     * Returns true if the module "Mind Lab" is installed.
     */
    public static boolean isMindLabInstalled(SplitInstallManager splitInstallManager) {
        return splitInstallManager.getInstalledModules().contains(Bundle.MIND_LAB.getName());
    }

    /**
     * Returns true if the module "Let's Meditate" is installed.
     */
    public static boolean isLetsMeditateInstalled(SplitInstallManager splitInstallManager) {
        return splitInstallManager.getInstalledModules().contains(Bundle.LETS_MEDITATE.getName());
    }

    /**
     * Returns true if the module "Daily Challenge" is installed.
     */
    public static boolean isDailyChallengeInstalled(SplitInstallManager splitInstallManager) {
        return splitInstallManager.getInstalledModules().contains(Bundle.DAILY_CHALLENGE.getName());
    }

    /**
     * Returns true if the module "Mind Spa" is installed.
     */
    public static boolean isMindSpaInstalled(SplitInstallManager splitInstallManager) {
        return splitInstallManager.getInstalledModules().contains(Bundle.MIND_SPA.getName());
    }

}
