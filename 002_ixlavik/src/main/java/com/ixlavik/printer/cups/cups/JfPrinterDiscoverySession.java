/*
 * Publishes the saved printers to the Android print framework. Discovery adds the default printer
 * first, then every other saved nickname. It then removes any printer the framework already knows,
 * or that is on the priority list, whose name is no longer an INI section. Validation re-adds only
 * ids that still exist. State tracking rebuilds one printer's capabilities from its stored
 * settings: one resolution, its paper sizes converted to mils, margins converted from dots to
 * mils, and monochrome only.
 */
package com.ixlavik.printer.cups.cups;

import android.print.PrintAttributes;
import android.print.PrinterCapabilitiesInfo;
import android.print.PrinterId;
import android.print.PrinterInfo;
import android.printservice.PrinterDiscoverySession;

import java.util.ArrayList;
import java.util.List;

public class JfPrinterDiscoverySession extends PrinterDiscoverySession {

	private JfPrintService printService;

	public JfPrinterDiscoverySession(JfPrintService jfPrintService) {
		super();
		this.printService = jfPrintService;
	}

	@Override
	public void onDestroy() {

	}
	
	@Override
	public void onStartPrinterDiscovery(List<PrinterId> priorityList) 
	{
		// Records in PrinterConfigIni that discovery has run at least once.
		if (!PrinterConfigIni.getPrintServiceStarted()) {
			PrinterConfigIni.setPrintServiceStarted();
		}
		
		List<PrinterInfo> printers = new ArrayList<PrinterInfo>();
		
		List<String> nickNames = CupsPrinters.getAll();
		
		String defaultNickName = CupsPrinters.getDefaultPrinter();
		// An empty default means none is set, so nothing is added ahead of the others.
		if (defaultNickName.length() > 0) {
			PrinterId printerId = printService.generatePrinterId(defaultNickName);
			PrinterInfo printer = new PrinterInfo.Builder(printerId, defaultNickName, PrinterInfo.STATUS_IDLE).build();
		
			printers.add(printer);
		}
		
		for (int i=0;i<nickNames.size();i++) {
			
			// The default printer was already added above, so it is skipped to avoid listing it
			// twice.
			if (nickNames.get(i).contentEquals(defaultNickName)) {
				continue;
			}
			PrinterId printerId = printService.generatePrinterId(nickNames.get(i));
			PrinterInfo printer = new PrinterInfo.Builder(printerId, nickNames.get(i), PrinterInfo.STATUS_IDLE).build();
			printers.add(printer);
		}
		
		addPrinters(printers);
		
		
		// check if we have any deleted printer (already found by print service)
        List<PrinterInfo> foundPrinters = getPrinters();

        // if local ID is not in the enabled printers list, mark this printer as removed
        ArrayList<PrinterId> printerIdsToRemove = new ArrayList<PrinterId>();
        // Any printer already known to the framework whose name is no longer a saved section is
        // queued for removal.
        for (PrinterInfo printerInfo : foundPrinters) {
            if (!CupsPrinters.printerExists(printerInfo.getName())) {
                printerIdsToRemove.add(printerInfo.getId());
            }
        }

        // remove previously added printers since they are deleted
        for (PrinterId printerId : priorityList) {
            if (!CupsPrinters.printerExists(printerId.getLocalId())) {
                printerIdsToRemove.add(printerId);
            }
        }
        removePrinters(printerIdsToRemove);
	}

	@Override
	public void onStopPrinterDiscovery() {
		
	}

	@Override
	public void onValidatePrinters(List<PrinterId> printerIds) 
	{
		List<PrinterInfo> printers = new ArrayList<PrinterInfo>();

		String defaultNickName = CupsPrinters.getDefaultPrinter();
		if (defaultNickName.length() > 0) {
			PrinterId printerId = printService.generatePrinterId(defaultNickName);
			PrinterInfo printer = new PrinterInfo.Builder(printerId, defaultNickName, PrinterInfo.STATUS_IDLE).build();
		
			printers.add(printer);
		}
		
		// Only ids whose nickname still exists are added back; unknown ids are dropped.
		for (PrinterId printerId : printerIds) {

			String nickName = printerId.getLocalId();
			if (nickName.contentEquals(defaultNickName)) {
				continue;
			}
			if (CupsPrinters.printerExists(nickName)) {		
				
				PrinterInfo printer = new PrinterInfo.Builder(printService.generatePrinterId(nickName), nickName, PrinterInfo.STATUS_IDLE).build();
				printers.add(printer);
			}
		}
		
		addPrinters(printers);
		
	}
	
	private int getInt(String value) {
		
		if (null == value || value.length() == 0) {
			return 0;
		} else {
			try {
				return Integer.parseInt(value);
			} catch (Exception e) {
				return 0;
			}
		}
	}
	
	/**
	 * Only saved printers get capabilities; for an unknown id nothing is added, so the printer
	 * stays without them.
	 */
	@Override
	public void onStartPrinterStateTracking(PrinterId printerId) 
	{
		String nickName = printerId.getLocalId();
		if (CupsPrinters.printerExists(nickName)) {
			
			CupsPrinterInfo cupsPrinterInfo = CupsPrinters.getPrinter(nickName);
			
			PrinterId eachPrinterId = printService.generatePrinterId(nickName);
			PrinterInfo.Builder printInfoBuilder = new PrinterInfo.Builder(eachPrinterId, nickName, PrinterInfo.STATUS_IDLE);
			PrinterCapabilitiesInfo.Builder capabilitiesBuilder = new PrinterCapabilitiesInfo.Builder(eachPrinterId);
			
			int dpi_x = cupsPrinterInfo.dpiX;
			int dpi_y = cupsPrinterInfo.dpiY;
			// One resolution, marked as default, is offered; 300 by 300 becomes the id and label
			// "300x300".
			capabilitiesBuilder.addResolution(new PrintAttributes.Resolution(dpi_x + "x" + dpi_y, dpi_x + "x" + dpi_y, dpi_x, dpi_y), true);
			
			for (int i=0;i<cupsPrinterInfo.papers.size();++i) {
				CupsPaperInfo cupsPaperInfo = cupsPrinterInfo.papers.get(i);
				
				// millimetres to mils
				int paper_width = cupsPaperInfo.pageWidthMM * 10000 / 254;
				// Millimetres to mils with truncation: 210 mm gives 210*10000/254 = 8267 mils.
				int paper_height = cupsPaperInfo.pageHeightMM * 10000 / 254;
				
				// The id and label include the size, so an A4 entry reads "210x297(mm)".
				String mediaId = cupsPaperInfo.pageWidthMM + "x" + cupsPaperInfo.pageHeightMM + "(mm)";
				// The first stored paper is the default media size.
				capabilitiesBuilder.addMediaSize(new PrintAttributes.MediaSize(mediaId, mediaId, paper_width, paper_height), i == 0);
			}
			
			
			// Dots to mils: 24 dots at 203 dpi gives 24000/203 = 118 mils; a stored dpi of 0 makes
			// this integer division throw ArithmeticException.
			int left_margin_mils = cupsPrinterInfo.marginLeftDots * 1000 / cupsPrinterInfo.dpiX;
			int right_margin_mils = cupsPrinterInfo.marginRightDots * 1000 / cupsPrinterInfo.dpiX;
			int top_margin_mils = cupsPrinterInfo.marginTopDots * 1000 / cupsPrinterInfo.dpiY;
			int buttom_margin_mils = cupsPrinterInfo.marginBottomDots * 1000 / cupsPrinterInfo.dpiY;
			capabilitiesBuilder.setMinMargins(new PrintAttributes.Margins(left_margin_mils, top_margin_mils, right_margin_mils, buttom_margin_mils));
			
			// Monochrome is both the only mode offered and the default.
			capabilitiesBuilder.setColorModes(PrintAttributes.COLOR_MODE_MONOCHROME, PrintAttributes.COLOR_MODE_MONOCHROME);
			
			PrinterInfo	eachPrinterInfo;
			// If building fails, the error is printed and the printer is not updated with
			// capabilities.
			try {
				PrinterCapabilitiesInfo	capabilities = capabilitiesBuilder.build();
					
				printInfoBuilder.setCapabilities(capabilities);
				eachPrinterInfo = printInfoBuilder.build();
			} catch (Exception e) {
				System.err.println(e.toString());
				return;
			}
			
			List<PrinterInfo> infos = new ArrayList<PrinterInfo>();
			infos.add(eachPrinterInfo);
			this.addPrinters(infos);
		}
		
	}

	@Override
	public void onStopPrinterStateTracking(PrinterId printerId) {
		
	}
	
	

}
