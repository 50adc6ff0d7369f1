/*
 * On click, reports a clean to AppEvents with the scan screen's application context, then calls
 * ScanAppSecurity.showCleanAllTask on that same screen.
 */
package app.network;

import android.view.View;

import com.jallavan.cpuspeed.cpucoooler.ScanAppSecurity;
import core.ui.app.AppEvents;

public class RescanOnClickListener implements View.OnClickListener {

    private final ScanAppSecurity.ScanTask task;

    public RescanOnClickListener(ScanAppSecurity.ScanTask task) {
        this.task = task;
    }

    @Override
    public void onClick(View view) {
        AppEvents.onClean(task.outer.getApplicationContext());
        ScanAppSecurity.showCleanAllTask(this.task.outer);
    }
}
