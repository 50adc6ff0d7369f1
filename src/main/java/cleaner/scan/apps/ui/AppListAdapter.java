/*
 * Builds on AppAdapter with a larger row: the parent fills the icon and name, then this class adds
 * the version, the size and a safe or unsafe label.
 */
package cleaner.scan.apps.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jallavan.cpuspeed.cpucoooler.R;

import java.util.List;

/**
 * Shows each scanned app's icon, name, version, size and its safe or unsafe mark.
 */
public class AppListAdapter extends AppAdapter {

    public AppListAdapter(Context context, List<AppInfo> apps) {
        super(context, apps, R.layout.row_app_list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = super.getView(position, convertView, parent);
        AppInfo app = getItem(position);
        ((TextView) row.findViewById(R.id.appVersion)).setText(app.versionName);
        ((TextView) row.findViewById(R.id.appSize)).setText(app.size);
        // Only the exact string "1" marks an app safe. "0", null or any other value gets the
        // unsafe text on the unsafe color.
        boolean safe = "1".equals(app.safeFlag);
        TextView mark = row.findViewById(R.id.appSafety);
        mark.setText(safe ? R.string.safe : R.string.unsafe);
        mark.setBackgroundResource(safe ? R.color.cl12 : R.color.unsafe);
        return row;
    }
}
