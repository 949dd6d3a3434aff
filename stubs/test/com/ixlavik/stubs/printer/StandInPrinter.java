// STAND-IN (tests only) for a Bluetooth printer, a device these machines lack: see the class comment.
package com.ixlavik.stubs.printer;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothSocket;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PipedOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.GZIPInputStream;

/**
 * STAND-IN for a Bluetooth printer (a device these machines lack), for tests only. It works through
 * Robolectric's Bluetooth, which is the host: a paired device of class 0x0680 that the adapter's
 * discovery finds and whose SPP socket answers the register read of IxlavikRegKey
 * (1F 52 len 00 20 01 "PRINTER_PARAM" 00 -> 20 len-lo len-hi "KEY:value;...") from the value it
 * is given, and keeps every byte the app sends, so that a test can read the printed rows back
 * (1F 10 rows, 1F 20 page ends, 1F 5A GZIP frames unpacked).
 * Tests name the two shadows: {@code @Config(shadows = {StandInPrinter.ShadowAdapter.class,
 * StandInPrinter.ShadowDevice.class})}.
 */
public class StandInPrinter {

    /** Register value of a 58 mm, 203 dpi printer with continuous paper. */
    public static final String PARAMS_58MM = "MFG:StandIn;MDL:SP58;CMD:IXLAVIK_RAW;GZIP:0;DPIX:203;DPIY:203;"
            + "PAPER_W:58;PAPER_H:3000;MARGIN_L:8;MARGIN_T:0;MARGIN_R:8;MARGIN_B:0;V_OFFSET:1;";

    private static final Map<String, StandInPrinter> PRINTERS = new ConcurrentHashMap<>();
    private static Object owner;

    public final String address;
    public final String name;
    /** Value of the PRINTER_PARAM register (at most 253 bytes); null: the printer answers nothing. */
    public volatile String params;
    private final ByteArrayOutputStream received = new ByteArrayOutputStream();

    private StandInPrinter(String address, String name, String params) {
        this.address = address;
        this.name = name;
        this.params = params;
    }

    /**
     * Turns the host's Bluetooth on and puts a paired printer at address (upper-case MAC,
     * e.g. "00:11:22:33:44:55") that discovery finds. params null: it never answers.
     */
    public static StandInPrinter install(String address, String name, String params) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        ((ShadowBluetoothAdapter) Shadow.extract(adapter)).setEnabled(true);
        ShadowBluetoothDevice device = Shadow.extract(adapter.getRemoteDevice(address));
        device.setName(name);
        device.setBluetoothClass(new BluetoothClass(0x0680));
        device.setBondState(BluetoothDevice.BOND_BONDED);
        StandInPrinter printer = new StandInPrinter(address, name, params);
        printers().put(address, printer);
        return printer;
    }

    /** The printers of the running test: each test has a new application and starts with none. */
    private static synchronized Map<String, StandInPrinter> printers() {
        if (owner != RuntimeEnvironment.getApplication()) {
            PRINTERS.clear();
            owner = RuntimeEnvironment.getApplication();
        }
        return PRINTERS;
    }

    /** Every byte the app sent, register requests included. */
    public synchronized byte[] received() {
        return received.toByteArray();
    }

    public synchronized void clear() {
        received.reset();
    }

    /** The printed rows in order, one boolean per dot (true = black, bit 7 = leftmost dot). */
    public List<boolean[]> rows() {
        List<boolean[]> rows = new ArrayList<>();
        decode(received(), rows, new ArrayList<int[]>());
        return rows;
    }

    /** One {cut byte, feed value} per page end (1F 20 03 00 cut k-lo k-hi). */
    public List<int[]> pageEnds() {
        List<int[]> ends = new ArrayList<>();
        decode(received(), new ArrayList<boolean[]>(), ends);
        return ends;
    }

    /** The printed rows as a black-on-white bitmap as wide as the widest row (1x1 when none). */
    public Bitmap image() {
        List<boolean[]> rows = rows();
        int width = 1;
        for (boolean[] row : rows)
            width = Math.max(width, row.length);
        Bitmap bitmap = Bitmap.createBitmap(width, Math.max(1, rows.size()), Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        for (int y = 0; y < rows.size(); y++)
            for (int x = 0; x < rows.get(y).length; x++)
                if (rows.get(y)[x])
                    bitmap.setPixel(x, y, Color.BLACK);
        return bitmap;
    }

    private static int u16(byte[] b, int i) {
        return (b[i] & 0xFF) | (b[i + 1] & 0xFF) << 8;
    }

    // Every command is 1F <cmd> <len, 2 bytes> <len bytes>, except GZIP frames: 1F 5A <len, 4 bytes>.
    private static void decode(byte[] b, List<boolean[]> rows, List<int[]> ends) {
        int i = 0;
        while (i < b.length) {
            if (b[i] != 0x1F || i + 4 > b.length)
                throw new IllegalStateException("no command at byte " + i);
            int cmd = b[i + 1];
            if (cmd == 'Z') {
                int n = u16(b, i + 2) | u16(b, i + 4) << 16;
                decode(gunzip(b, i + 6, n), rows, ends);
                i += 6 + n;
                continue;
            }
            int n = u16(b, i + 2);
            if (cmd == 0x10) {
                boolean[] row = new boolean[n * 8];
                for (int x = 0; x < row.length; x++)
                    row[x] = (b[i + 4 + x / 8] >> (7 - x % 8) & 1) != 0;
                rows.add(row);
            } else if (cmd == 0x20) {
                ends.add(new int[]{b[i + 4] & 0xFF, u16(b, i + 5)});
            }
            i += 4 + n;
        }
    }

    private static byte[] gunzip(byte[] b, int off, int len) {
        try (GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(b, off, len))) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; )
                out.write(buf, 0, n);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException("bad GZIP frame", e);
        }
    }

    // The app writes a register read in one piece: 1F 52 <len lo> <len hi> 20 <type> <name> 00.
    private void onWrite(byte[] b, int off, int len, PipedOutputStream replies) throws IOException {
        synchronized (this) {
            received.write(b, off, len);
        }
        if (len < 7 || b[off] != 0x1F || b[off + 1] != 'R' || len != u16(b, off + 2) + 4)
            return;
        String register = new String(b, off + 6, len - 7, StandardCharsets.US_ASCII);
        String value = params;
        if (value == null || !register.equals("PRINTER_PARAM")) {
            // No answer. Robolectric's clock stands still: let the 4 s pass that the app may wait.
            Thread clock = new Thread(() -> {
                for (int i = 0; i < 400; i++) {
                    try {
                        Thread.sleep(2);
                    } catch (InterruptedException e) {
                        return;
                    }
                    ShadowSystemClock.advanceBy(Duration.ofMillis(10));
                }
            });
            clock.setDaemon(true);
            clock.start();
            return;
        }
        byte[] body = value.getBytes(StandardCharsets.US_ASCII);
        replies.write(new byte[]{0x20, (byte) body.length, (byte) (body.length >> 8)});
        replies.write(body);
    }

    /** The socket's output: what the app writes goes to the printer. */
    private class Link extends PipedOutputStream {
        private final PipedOutputStream replies;

        Link(PipedOutputStream replies) {
            this.replies = replies;
        }

        @Override
        public void write(int b) throws IOException {
            write(new byte[]{(byte) b}, 0, 1);
        }

        @Override
        public void write(byte[] b, int off, int len) throws IOException {
            onWrite(b, off, len, replies);
        }

        @Override
        public void flush() {
        }

        @Override
        public void close() {
        }
    }

    /** Discovery finds every installed printer: started, one ACTION_FOUND each, finished. */
    @Implements(BluetoothAdapter.class)
    public static class ShadowAdapter extends ShadowBluetoothAdapter {
        @Implementation
        protected boolean startDiscovery() {
            super.startDiscovery();
            Context context = RuntimeEnvironment.getApplication();
            context.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_STARTED));
            for (StandInPrinter printer : printers().values()) {
                BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(printer.address);
                Intent found = new Intent(BluetoothDevice.ACTION_FOUND);
                found.putExtra(BluetoothDevice.EXTRA_DEVICE, device);
                found.putExtra(BluetoothDevice.EXTRA_NAME, printer.name);
                found.putExtra(BluetoothDevice.EXTRA_CLASS, device.getBluetoothClass());
                context.sendBroadcast(found);
            }
            context.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
            return true;
        }
    }

    /** The SPP socket of an installed printer; no device answers at any other address. */
    @Implements(BluetoothDevice.class)
    public static class ShadowDevice extends ShadowBluetoothDevice {
        @RealObject
        private BluetoothDevice realDevice;

        @Implementation
        protected BluetoothSocket createInsecureRfcommSocketToServiceRecord(java.util.UUID uuid) throws IOException {
            StandInPrinter printer = printers().get(realDevice.getAddress());
            if (printer == null)
                throw new IOException("no device at " + realDevice.getAddress());
            BluetoothSocket socket = Shadow.newInstanceOf(BluetoothSocket.class);
            ShadowBluetoothSocket shadow = Shadow.extract(socket);
            shadow.setOutputStream(printer.new Link(shadow.getInputStreamFeeder()));
            return socket;
        }
    }
}
