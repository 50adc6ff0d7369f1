package cleaner.scan.apps.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallavan.cpuspeed.cpucoooler.R;

import java.util.List;

/**
 * Shows each app's icon and name.
 */
public class AppAdapter extends ArrayAdapter<AppInfo> {

    public AppAdapter(Context context, List<AppInfo> apps) {
        super(context, R.layout.row_app, apps);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(R.layout.row_app, parent, false);
        AppInfo app = getItem(position);
        ((ImageView) row.findViewById(R.id.appIcon)).setImageDrawable(app.icon);
        ((TextView) row.findViewById(R.id.appName)).setText(app.appName);
        return row;
    }
}
