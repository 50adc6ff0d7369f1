/*
 * Binds AppInfo items to rows that show the app's icon and name. A subclass passes its own row
 * layout through the protected constructor, calls this getView, and then fills its extra views.
 */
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

    private final int rowLayout;

    public AppAdapter(Context context, List<AppInfo> apps) {
        this(context, apps, R.layout.row_app);
    }

    /** For a row layout that holds appIcon and appName among other views. */
    protected AppAdapter(Context context, List<AppInfo> apps, int rowLayout) {
        // The layout id goes both to ArrayAdapter and to rowLayout, because getView below inflates
        // rows itself instead of using the superclass's view.
        super(context, rowLayout, apps);
        this.rowLayout = rowLayout;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row comes from this adapter's own layout, so it already holds appIcon and
        // appName.
        View row = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(rowLayout, parent, false);
        AppInfo app = getItem(position);
        ((ImageView) row.findViewById(R.id.appIcon)).setImageDrawable(app.icon);
        ((TextView) row.findViewById(R.id.appName)).setText(app.appName);
        return row;
    }
}
