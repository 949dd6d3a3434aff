/*
 * Scans for Bluetooth devices in the background while a horizontal progress dialog shows elapsed
 * steps and the number of devices found. onPreExecute shows the dialog. doInBackground then
 * enables Bluetooth and polls discovery, pushing progress through DoUpdate and publishProgress to
 * onProgressUpdate, and finally wraps each discovered device as a printer entry. Dismissing the
 * dialog sets the shared abort flag, which ends polling and stops the result from reaching the
 * PrinterUpdater in onPostExecute.
 */
package com.ixlavik.printer.scan;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import com.ixlavik.easyprint.R;
import com.ixlavik.printer.PrinterApp;
import com.ixlavik.printer.cups.cups.CupsPrinterInfo;
import com.ixlavik.printer.cups.printer.BluetoothIO;

import java.util.ArrayList;
import java.util.List;

public class BluetoothScanTask extends AsyncTask<Void, Integer, List<CupsPrinterInfo>> implements ProgressUpdater {

    Context context;
    ProgressDialog progressDialog;
    PrinterUpdater printerUpdater;
    /**
     * Set on the UI thread by doStop and read by both the polling loop and onPostExecute.
     */
    boolean abort = false;

    public BluetoothScanTask(Context context, PrinterUpdater printerUpdater) {
        this.context = context;
        this.printerUpdater = printerUpdater;
    }

    @Override
    protected List<CupsPrinterInfo> doInBackground(Void... params) {
        BluetoothIO bluetooth = PrinterApp.bluetooth;
        List<CupsPrinterInfo> printers = new ArrayList<>();
        // If Bluetooth cannot be enabled, discovery is skipped and an empty list is returned.
        if (bluetooth.SetEnable(true)) {
            bluetooth.DiscoveryStart();
            int step, lastStep = -1;
            long start = System.currentTimeMillis();
            // Poll discovery for up to 100 steps of 150 ms, reporting progress once per step
            while ((bluetooth.DiscoveryState != 2) && (!abort)) {
                // Counts whole 150 ms intervals since start, so 4500 ms elapsed gives step 30 on
                // the dialog's 0 to 100 scale.
                step = (int) ((System.currentTimeMillis() - start) / 150);
                // Progress is published only when the step changes, not on every pass of the loop.
                if (lastStep != step) {
                    lastStep = step;
                    DoUpdate(step, bluetooth.DiscoveryDevices.size());
                    // Caps the wait near 15 seconds (100 × 150 ms) if DiscoveryState never reaches
                    // 2.
                    if (step >= 100) {
                        break;
                    }
                }
            }
            bluetooth.DiscoveryStop();
            BluetoothIO.DiscoveryInfo device;
            for (int i = 0; i < bluetooth.DiscoveryDevices.size(); i++) {
                device = (BluetoothIO.DiscoveryInfo) bluetooth.DiscoveryDevices.get(i);
                // Each discovered device becomes a CupsPrinterInfo built from its name and address
                // with the "bluetooth" label.
                printers.add(new CupsPrinterInfo(device.name, "bluetooth", device.addr, ""));
            }
        }
        return printers;
    }

    @Override
    protected void onPreExecute() {
        progressDialog = new ProgressDialog(context);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setIndeterminate(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMax(100);
        progressDialog.setTitle(PrinterApp.getContext().getString(R.string.printer_scanning_bluetooth_printer));
        progressDialog.setMessage(String.format(PrinterApp.getContext().getString(R.string.printer_found), 0));
        progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                doStop();
            }
        });
        progressDialog.show();
    }

    @Override
    protected void onProgressUpdate(Integer... progress) {
        progressDialog.setProgress(progress[0]);
        progressDialog.setMessage(String.format(PrinterApp.getContext().getString(R.string.printer_found), progress[1]));
    }

    @Override
    protected void onPostExecute(List<CupsPrinterInfo> result) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        // When doStop has set abort, the list is dropped rather than delivered.
        if (!abort) {
            printerUpdater.getDetectedPrinter(result);
        }
    }

    public void doStop() {
        abort = true;
    }

    @Override
    public void DoUpdate(int step,int device_count) {
        publishProgress(step,device_count);
    }

}
