/*
 * Wraps the Android Bluetooth adapter for printer use: discovery, turning the adapter on or off,
 * and one RFCOMM socket connection with its byte streams. A broadcast receiver registered in the
 * constructor updates shared fields (DiscoveryState, DiscoveryDevices, AdaptorEnableState), and
 * SetEnable and discovery callers read them. Open connects once, and later Open calls reuse that
 * socket. Close only schedules RealClose 3 seconds later on a Handler, so a quick reopen cancels
 * the pending close. Write, Read and Flush use the streams Open stored, so Open must succeed
 * first.
 */
package com.ixlavik.printer.cups.printer;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.SystemClock;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.UUID;

public class BluetoothIO {

    /**
     * Result record for one device seen during discovery; bonded is true when the device was
     * already paired at the moment it was found.
     */
    public class DiscoveryInfo {
        public String addr;
        public String name;
        public COD_TYPE cod;
        public boolean bonded;
    }

    enum COD_TYPE {
        UNKOWN,
        PRINTER,
        COMPUTER,
        PHONE,
        AUDIO,
    }

    private Context context;
    private UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    private BluetoothDevice device = null;
    private BluetoothSocket socket = null;
    private OutputStream out_stream = null;
    private InputStream in_stream = null;

    public BluetoothAdapter adapter;

    /**
     * Set by the receiver when the adapter state changes; SetEnable presets it to the opposite of
     * its target and then waits for the receiver to flip it.
     */
    private boolean AdaptorEnableState=false;

    /**
     * Set to 1 and 2 only by the receiver; DiscoveryStart and DiscoveryStop reset it to 0.
     */
    public int DiscoveryState = 0;      //0:idle, 1:discovering 2:finished

    /**
     * True between a successful Open and the next RealClose; while true, Open returns without
     * reconnecting.
     */
    private boolean isOpened = false;
    private Handler handlerClose;
    private Runnable runnableClose;

    /**
     * Holds DiscoveryInfo entries for printer-class devices only, and each DiscoveryStart clears
     * it.
     */
    public ArrayList DiscoveryDevices;

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            // Fetched for every action, but only the ACTION_FOUND branch uses it.
            BluetoothDevice btdev = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            if(BluetoothDevice.ACTION_FOUND.equals(action)) {
                DiscoveryInfo devinfo = new DiscoveryInfo();
                devinfo.name = btdev.getName();
                devinfo.addr = btdev.getAddress();
                devinfo.cod = getCODType(btdev);
                devinfo.bonded = (btdev.getBondState() == BluetoothDevice.BOND_BONDED);
                // Devices of any other class are dropped, so DiscoveryDevices never holds
                // computers, phones or audio devices.
                if(devinfo.cod == COD_TYPE.PRINTER)
                    DiscoveryDevices.add(devinfo);
            }
            else if(BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(action)) {
                DiscoveryState = 1;
            }
            else if(BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                    DiscoveryState = 2;
            }
            else if(BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                // Intermediate states such as turning on or turning off leave the flag unchanged.
                if(adapter.getState() == BluetoothAdapter.STATE_ON)
                    AdaptorEnableState = true;
                if(adapter.getState() == BluetoothAdapter.STATE_OFF)
                    AdaptorEnableState = false;
            }
        }
    };

    public void toast(String str) {
        Toast.makeText(context, str, Toast.LENGTH_SHORT).show();
    }

        public BluetoothIO(Context ctx) {
        context = ctx;

        // The Handler binds to the looper of the thread running this constructor, so the delayed
        // RealClose runs on that thread.
        handlerClose = new Handler();

        runnableClose = new Runnable(){
            @Override
            public void run() {
                RealClose();
            }
        };

        DiscoveryDevices = new ArrayList();

        adapter = BluetoothAdapter.getDefaultAdapter();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
        intentFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        intentFilter.addAction(BluetoothDevice.ACTION_FOUND);
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        // Every later broadcast-driven field update in this class goes through this receiver,
        // registered on the given context.
        context.registerReceiver(receiver, intentFilter);
    }

    /**
     * Splits the device class into its high byte and low byte. For example, dc = 0x0680 gives
     * dc_maj 0x06 and dc_min 0x80, which maps to PRINTER, while dc = 0x0104 gives dc_maj 0x01 and
     * maps to COMPUTER. A null BluetoothClass yields UNKOWN.
     */
    private COD_TYPE getCODType(BluetoothDevice btdev) {
        COD_TYPE cod = COD_TYPE.UNKOWN;
        BluetoothClass btclass = btdev.getBluetoothClass();

        if(btclass != null) {
            int dc = btclass.getDeviceClass();
            int dc_maj = dc / 0x100;
            int dc_min = dc % 0x100;

            // PRINTER needs both the high byte and an exact low byte; the other classes match on
            // the high byte alone.
            if(dc_maj == 0x06 && dc_min == 0x80)
                cod = COD_TYPE.PRINTER;
            else if(dc_maj == 0x01)
                cod = COD_TYPE.COMPUTER;
            else if(dc_maj == 0x02)
                cod = COD_TYPE.PHONE;
            else if(dc_maj == 0x04)
                cod = COD_TYPE.AUDIO;
            else
                cod = COD_TYPE.UNKOWN;
        }

        return cod;
    }

    /**
     * Returns true at once if the adapter is already in the requested state. Otherwise it presets
     * AdaptorEnableState opposite to the target, asks the adapter to change, and loops until the
     * receiver reports STATE_ON or STATE_OFF, returning false after 5000 ms. Enabling also returns
     * false if adapter.enable() refuses, while disabling ignores the result of adapter.disable().
     */
    public boolean SetEnable(boolean enable) {
        if(enable) {
            if(adapter.getState() == BluetoothAdapter.STATE_ON)
                return true;
            AdaptorEnableState = false;
            if(!adapter.enable())
                return false;
            long t1 = System.currentTimeMillis();
            while (!AdaptorEnableState) {
                if ((System.currentTimeMillis() - t1) >= 5000)
                    return false;
            }
            return true;
        }
        else {
            if(adapter.getState() == BluetoothAdapter.STATE_OFF)
                return true;
            AdaptorEnableState = true;
            adapter.disable();
            long t1 = System.currentTimeMillis();
            while (AdaptorEnableState) {
                if ((System.currentTimeMillis() - t1) >= 5000)
                    return false;
            }
            return true;
        }
    }

    /**
     * Cancels any running scan so the list and state restart together; results then arrive through
     * the receiver, and callers can watch DiscoveryState reach 2 to learn the scan finished.
     */
    public void DiscoveryStart() {
        if(adapter.isDiscovering())
            adapter.cancelDiscovery();
        DiscoveryState = 0;
        DiscoveryDevices.clear();
        adapter.startDiscovery();
    }

    public void DiscoveryStop() {
        DiscoveryState = 0;
        adapter.cancelDiscovery();
    }

    /**
     * Returns null if the connection fails; on success it schedules the delayed close and reads
     * the name from the remote device object.
     */
    public String tryGetName(String macAddr) {
        if(!Open(macAddr))
            return null;
        Close();
        device = adapter.getRemoteDevice(macAddr);
        return (device.getName());
    }

    /**
     * On the reuse path, cancelling the pending RealClose keeps the existing socket alive, and
     * macAddr is not consulted, so an open connection is reused even when a different address is
     * passed.
     */
    public boolean Open(String macAddr) {
        if(isOpened == true) {
            handlerClose.removeCallbacks(runnableClose);
            return true;
        }

        device = adapter.getRemoteDevice(macAddr);

        try {
            // On any failure from here on, the socket is closed and the fields are reset, so a
            // false return leaves isOpened false.
            socket = device.createInsecureRfcommSocketToServiceRecord(SPP_UUID);
        }
        catch (IOException e) {
            socket = null;
            return false;
        }

        try {
            socket.connect();
        }
        catch (IOException connectException) {
            try {
                socket.close();
            }
            catch (IOException closeException) {

            }
            socket = null;
            return false;
        }

        try {
            out_stream = socket.getOutputStream();
        }
        catch (IOException e) {
            try{
                socket.close();
            }
            catch (IOException closeException) { }
            out_stream = null;
            socket = null;
            return false;
        }

        try {
            in_stream = socket.getInputStream();
        }
        catch (IOException e) {
            try{
                socket.close();
            }
            catch (IOException closeException) { }
            in_stream = null;
            socket = null;
            return false;
        }

        // Waits 50 ms after obtaining both streams before marking the connection open.
        try {
            Thread.sleep(50);
        } catch (InterruptedException e) {
        }

        isOpened = true;

        return true;
    }

    /**
     * Does not close right away: RealClose runs 3000 ms later unless an Open in between cancels
     * it. Always returns true.
     */
    public boolean Close() {
        if(isOpened)
            handlerClose.postDelayed(runnableClose, 3000);
        return true;
    }

    /**
     * Clears isOpened first, so a second call returns true at once. Returns false only when the
     * flag was set but no socket exists. Errors on each stream are ignored, so the socket close is
     * still attempted.
     */
    public boolean RealClose() {
        if(isOpened == true)
            isOpened = false;
        else
            return true;

        if(socket == null)
            return false;

        if(out_stream != null) {
            try {out_stream.flush();} catch (IOException e) { }
            try {out_stream.close();} catch (IOException e) { }
            out_stream = null;
        }

        if(in_stream != null) {
            try {in_stream.reset();} catch (IOException e) { }
            try {in_stream.close();} catch (IOException e) { }
            in_stream = null;
        }

        try {
            socket.close();
        }
        catch (IOException closeException) { };

        socket = null;
        return true;
    }
    /**
     * Reads and discards the bytes the input stream reports as available at call time; if
     * available() throws, n stays 0 and nothing is read.
     */
    public void Flush() {
        int n=0;
        try {
            n = in_stream.available();
        } catch (IOException e) { }
        if(n!=0) {
            byte [] flush = new byte [n];
            try {
                in_stream.read(flush, 0, n);
            } catch (IOException e) {
            }
        }
    }
    /**
     * Returns false when no connection is open or the write throws; only the first len bytes of
     * data are sent.
     */
    public boolean Write(byte[] data, int len) {
        if(socket == null || out_stream == null)
            return false;
        try {
            out_stream.write(data, 0, len);
        } catch (IOException e) {
            return false;
        }
        return true;
    }
    /**
     * Polls every 2 ms until at least len bytes are available, then reads that request and returns
     * len. On timeout it reads whatever is available and returns that count: with len 10, timeout
     * 100 and 4 bytes waiting after 100 ms, the result is 4. The timeout is in milliseconds of
     * elapsedRealtime.
     */
    public int Read(byte[] data, int offset, int len, int timeout) {
        long t = SystemClock.elapsedRealtime();
        while (SystemClock.elapsedRealtime() < t+timeout) {
            try {
                if (in_stream.available() >= len) {
                    in_stream.read(data, offset, len);
                    return len;
                }
            }
            catch (IOException e) { }
            try {
                Thread.sleep(2);
            } catch (InterruptedException e) {
            }
        }

        int n=0;
        try {
            n = in_stream.available();
        } catch (IOException e) { }
        try {
            in_stream.read(data, offset, n);
        } catch (IOException e) { }

        return n;
    }
}
