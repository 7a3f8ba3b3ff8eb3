/*
 * Gathers the local print services plus a PostScript stream service that writes to the output
 * file. It announces them once through a print-service listener, then has a bundle printer print
 * the zip named by the first argument onto that stream service.
 */
package dk.melbenia.vaadin.addon.printexample;

import dk.melbenia.vaadin.addon.printapplet.BundlePrinter;
import dk.melbenia.vaadin.addon.printservice.PrintServiceListChangedEvent;
import dk.melbenia.vaadin.addon.printservice.PrintServiceListChangedListener;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.print.DocFlavor;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.StreamPrintService;
import javax.print.StreamPrintServiceFactory;

/**
 * Announces the print services at hand, then prints a zip bundle as PostScript into a file:
 * PrintExample bundle.zip output.ps
 */
public class PrintExample {

    public static void main(String[] args) throws Exception {
        // Copied into an ArrayList because the Arrays.asList view is fixed-size and the stream
        // service is added below.
        List<PrintService> services = new ArrayList<PrintService>(Arrays.asList(PrintServiceLookup.lookupPrintServices(null, null)));
        // With no PostScript factory available, taking element 0 fails with an index exception.
        StreamPrintServiceFactory factory = StreamPrintServiceFactory.lookupStreamPrintServiceFactories(
                DocFlavor.SERVICE_FORMATTED.PRINTABLE, "application/postscript")[0];
        try (InputStream in = new FileInputStream(args[0]); OutputStream out = new FileOutputStream(args[1])) {
            StreamPrintService postscript = factory.getPrintService(out);
            services.add(postscript);

            PrintServiceListChangedListener listener = evt -> {
                for (PrintService service : evt.getPrintServices()) {
                    System.out.println("Print service: " + service.getName());
                }
            };
            // The listener is called directly, once, with the full list.
            listener.onPrintServiceListChanged(new PrintServiceListChangedEvent(services));

            new BundlePrinter(postscript).print("application/zip", in);
        }
        System.out.println("Printed " + args[0] + " to " + args[1]);
    }
}
