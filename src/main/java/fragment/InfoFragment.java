/*
 * Inflates info_fragment and fills its version text with the installed package's versionName,
 * formatted through the info_version string. The version is read at run time from the package
 * manager each time the view is created.
 */
package fragment;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import fi.drarerix.evtetor.R;

/**
 * The Info screen: which version of the app runs.
 */
public class InfoFragment extends Fragment {
    /**
     * No arguments bundle is set, since the screen needs no input.
     */
    public static InfoFragment newInstance() {
        return new InfoFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.info_fragment, container, false);
        try {
            // If this lookup throws, the version text view keeps whatever text the layout gives
            // it.
            String version = requireContext().getPackageManager()
                    .getPackageInfo(requireContext().getPackageName(), 0).versionName;
            ((TextView) view.findViewById(R.id.info_version)).setText(getString(R.string.info_version, version));
        } catch (PackageManager.NameNotFoundException e) {
            // The app's own package is always installed.
        }
        return view;
    }
}
