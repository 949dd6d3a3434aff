package com.ixlavik.printer.cups.cups;

import static com.ixlavik.printer.PrintTestFiles.dark;
import static com.ixlavik.printer.PrintTestFiles.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ParceledListSlice;
import android.graphics.Bitmap;
import android.os.Binder;
import android.os.ParcelFileDescriptor;
import android.print.PrintAttributes;
import android.print.PrintDocumentInfo;
import android.print.PrintJobId;
import android.print.PrintJobInfo;
import android.print.PrinterCapabilitiesInfo;
import android.print.PrinterInfo;
import android.printservice.IPrintService;
import android.printservice.IPrintServiceClient;

import com.ixlavik.printer.PrintTestFiles;
import com.ixlavik.stubs.printer.StandInPrinter;

import java.io.OutputStream;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Robolectric has no print spooler and no shadow of the print service classes: the test talks to
 * the service through the binder the framework binds (IPrintService, from PrintService.onBind)
 * and answers as the spooler (IPrintServiceClient) would.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = { StandInPrinter.ShadowAdapter.class, StandInPrinter.ShadowDevice.class })
public class JfPrintServiceTest {
	private final List<PrinterInfo> printers = new ArrayList<>();
	private final List<Integer> jobStates = new ArrayList<>();
	private byte[] document;

	private IPrintServiceClient spooler() {
		return (IPrintServiceClient) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { IPrintServiceClient.class },
				(proxy, method, args) -> {
					switch (method.getName()) {
					case "onPrintersAdded":
						printers.addAll(((ParceledListSlice<PrinterInfo>) args[0]).getList());
						return null;
					case "setPrintJobState":
						jobStates.add((Integer) args[1]);
						return true;
					case "writePrintJobData":
						try (OutputStream out = new ParcelFileDescriptor.AutoCloseOutputStream((ParcelFileDescriptor) args[0])) {
							out.write(document);
						}
						return null;
					case "asBinder":
						return new Binder();
					default:
						return method.getReturnType() == boolean.class ? false : null;
					}
				});
	}

	@Test
	public void listsStoredPrintersAndPrintsAPdfJob() throws Exception {
		StandInPrinter printer = StandInPrinter.install(PrintTestFiles.PRINTER_ADDRESS, "SP58", StandInPrinter.PARAMS_58MM);
		PrintTestFiles.storePrinter("Alpha", false);
		PrintTestFiles.storePrinter("Beta", true);
		JfPrintService service = Robolectric.buildService(JfPrintService.class).create().get();
		IPrintService binder = IPrintService.Stub.asInterface(service.onBind(new Intent(android.printservice.PrintService.SERVICE_INTERFACE)));
		binder.setClient(spooler());
		binder.createPrinterDiscoverySession();
		binder.startPrinterDiscovery(new ArrayList<>());
		idleUntil(() -> printers.size() == 2);
		assertEquals("Beta", printers.get(0).getName()); // the default first
		assertEquals("Alpha", printers.get(1).getName());
		assertTrue(PrinterConfigIni.getPrintServiceStarted());

		binder.startPrinterStateTracking(service.generatePrinterId("Beta"));
		idleUntil(() -> printers.size() == 3);
		PrinterCapabilitiesInfo capabilities = printers.get(2).getCapabilities();
		assertEquals("203x203", capabilities.getResolutions().get(0).getId());
		PrintAttributes.MediaSize paper = capabilities.getMediaSizes().get(0);
		assertEquals(Arrays.asList("58x80(mm)", 2283, 3149), Arrays.asList(paper.getId(), paper.getWidthMils(), paper.getHeightMils()));
		assertEquals(PrintAttributes.COLOR_MODE_MONOCHROME, capabilities.getColorModes());

		document = Files.readAllBytes(PrintTestFiles.twoPagePdf(RuntimeEnvironment.getApplication().getFilesDir()).toPath());
		PrintJobInfo job = new PrintJobInfo();
		job.setId(new PrintJobId());
		job.setPrinterId(service.generatePrinterId("Beta"));
		job.setState(PrintJobInfo.STATE_QUEUED);
		job.setCopies(1);
		job.setAttributes(new PrintAttributes.Builder().setMediaSize(paper).setResolution(capabilities.getResolutions().get(0))
				.setColorMode(PrintAttributes.COLOR_MODE_MONOCHROME).setMinMargins(PrintAttributes.Margins.NO_MARGINS).build());
		job.setDocumentInfo(new PrintDocumentInfo.Builder("two pages.pdf").build());
		binder.onPrintJobQueued(job);
		idleUntil(() -> jobStates.contains(PrintJobInfo.STATE_COMPLETED));
		assertEquals(Arrays.asList(PrintJobInfo.STATE_STARTED, PrintJobInfo.STATE_COMPLETED), jobStates);

		// Both pages, one below the other: page 1's block at the top left, page 2's at the bottom right.
		Bitmap printed = printer.image();
		assertEquals(2, printer.pageEnds().size());
		assertEquals(2 * (640 - 1), printed.getHeight()); // two 80 mm pages of 640 rows at 203 dpi, one row less each
		assertTrue(dark(printed, 0.25, 0.125) && !dark(printed, 0.75, 0.125));
		assertTrue(dark(printed, 0.75, 0.875) && !dark(printed, 0.25, 0.875));
	}
}
