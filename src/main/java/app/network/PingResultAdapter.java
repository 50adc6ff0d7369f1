/*
 * Binds ping replies to the same two-line row that hosts use: the title joins the address and the
 * trimmed host part, and the detail shows the time.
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
 * A row per reply: the address with its host part, then the time.
 */
public class PingResultAdapter extends ArrayAdapter<PingResult> {

    public PingResultAdapter(Context context, List<PingResult> results) {
        super(context, R.layout.row_two_lines, results);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(R.layout.row_two_lines, parent, false);
        PingResult result = getItem(position);
        ((TextView) row.findViewById(R.id.rowTitle)).setText(result.address + " (" + result.host.trim() + ")");
        ((TextView) row.findViewById(R.id.rowDetail)).setText(result.time);
        return row;
    }
}
