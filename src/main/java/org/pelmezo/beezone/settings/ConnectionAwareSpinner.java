/*
 * Spinner that changes its selection only while the device is connected to the web. Otherwise it
 * keeps the current item and shows the not-connected notice instead.
 */
package org.pelmezo.beezone.settings;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSpinner;

import org.pelmezo.beezone.bundles.BundleDownloadHelper;
import org.pelmezo.beezone.ui.WebViewHelper;

public class ConnectionAwareSpinner extends AppCompatSpinner {
	public ConnectionAwareSpinner(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setSelection(final int position, final boolean animate) {
		// A selection made through this overload while offline leaves the current item unchanged.
		if (WebViewHelper.isConnectedToWeb(getContext())) {
			super.setSelection(position, animate);
		} else {
			BundleDownloadHelper.notifyNotConnected(getContext());
		}
	}

	@Override
	public void setSelection(final int position) {
		if (WebViewHelper.isConnectedToWeb(getContext())) {
			super.setSelection(position);
		} else {
			BundleDownloadHelper.notifyNotConnected(getContext());
		}

	}
}
