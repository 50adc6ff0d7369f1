/*
 * Binds a list of Host objects to two-line rows. Each row's title gets the host's name and its
 * detail gets the address, and a recycled row is reused when the list supplies one.
 */
package app.network;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.jallavan.cpuspeed.cpucoooler.R;

import java.util.List;

/**
 * A row per host: its name, then its address.
 */
public class HostAdapter extends ArrayAdapter<Host> {

    public HostAdapter(Context context, List<Host> hosts) {
        super(context, R.layout.row_two_lines, hosts);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflating with attachToRoot false lets the list attach the row itself. A recycled row
        // keeps its old texts until both are set again below.
        View row = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(R.layout.row_two_lines, parent, false);
        Host host = getItem(position);
        ((TextView) row.findViewById(R.id.rowTitle)).setText(host.name);
        ((TextView) row.findViewById(R.id.rowDetail)).setText(host.address);
        return row;
    }
}
