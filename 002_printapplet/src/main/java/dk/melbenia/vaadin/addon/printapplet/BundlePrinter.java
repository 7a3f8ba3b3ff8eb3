/*
 * Prints a zip bundle of images and SVG drawings as one print job on a given print service.
 * print() walks the zip entries, decodes each PNG, JPEG or GIF entry into one shared
 * ImagePrintable and each SVG entry into one shared SvgPrintable, and records that printable once
 * per entry so the page list keeps bundle order. A lambda maps each page number back to its
 * printable and that printable's own page index. The first decoded entry fixes the paper size for
 * every page, and failures leave as a PrinterException.
 */
package dk.melbenia.vaadin.addon.printapplet;

import com.kitfox.svg.SVGDiagram;
import com.kitfox.svg.SVGUniverse;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.awt.print.Book;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.imageio.ImageIO;
import javax.print.PrintService;

public class BundlePrinter implements Printer {

    /**
     * Wraps the zip stream for the SVG loader. Only the one-byte read is overridden, so
     * InputStream's default bulk reads also reach the zip stream, one byte at a time.
     */
    private class CloseIgnoringInputStream extends InputStream {
        private InputStream inputStream;
        public CloseIgnoringInputStream(InputStream is){
            inputStream=is;
        }
        
        public int read() throws IOException {
            return inputStream.read();
        }

        @Override
        public void close() throws IOException {
            //Leaves the underlying zip stream open for the next entry
        }
    }

    /**
     * Print service that every job from this printer is sent to; it is set once, in the
     * constructor.
     */
    private PrintService ps;

    public BundlePrinter(PrintService ps) {
        this.ps = ps;
    }

    public void print(String flavour, InputStream in) throws PrinterException {
        Printable printable = null;
        Dimension dimension = null;
        SvgPrintable svgPrintable = null;
        ImagePrintable imagePrintable = null;
        // The printable of each entry, in the bundle's order: one page per entry.
        List<Printable> pages = new ArrayList<Printable>();

        try {
            // This check runs inside the try, so its exception is also rewrapped by the catch
            // below, with its toString as the new message.
            if (!"application/zip".equals(flavour))  {
                throw new PrinterException("Contenttype of input was no a supported type. [contenttype=" + flavour + "]");
            }

            ZipInputStream zin = new ZipInputStream(in);
            CloseIgnoringInputStream cin = new CloseIgnoringInputStream(zin);
            
            ZipEntry entry;
            while ((entry = zin.getNextEntry()) != null) {
                // An entry's zip extra field, read as UTF-8, names its type, and an entry without
                // one counts as PNG. A type matching neither branch below adds no page.
                String mimetype = "image/png";
                if (entry.getExtra() != null) {
                    mimetype = new String(entry.getExtra(), "utf-8");
                }


                if ("image/png".equals(mimetype) || "image/jpeg".equals(mimetype) || "image/gif".equals(mimetype)) {
                    // Reads straight from the zip stream, which at this point yields only the
                    // current entry's bytes.
                    BufferedImage image = ImageIO.read(zin);
                    // Only the first decoded entry, image or SVG, sets the page size: a 600x800
                    // PNG followed by a larger SVG still makes every page 600 by 800 units.
                    if (dimension == null) {
                        dimension = new Dimension(image.getWidth(), image.getHeight());
                    }

                    if (imagePrintable == null) {
                        imagePrintable = new ImagePrintable();
                    }

                    imagePrintable.addImage(image);
                    pages.add(imagePrintable);
                }

                if ("image/svg+xml".equals(mimetype) || "image/svg".equals(mimetype)) {
                    SVGUniverse universe = new SVGUniverse();
                    // The entry name becomes the diagram's URI in a fresh universe for each entry,
                    // so two entries with the same name do not meet in one universe.
                    URI uri = universe.loadSVG(cin, entry.getName());
                    SVGDiagram diagram = universe.getDiagram(uri);
                    
                    zin.closeEntry();

                    if (dimension == null) {
                        dimension = new Dimension((int) diagram.getWidth(), (int) diagram.getHeight());
                    }

                    if (svgPrintable == null) {
                        svgPrintable = new SvgPrintable();
                    }

                    svgPrintable.addDiagram(diagram);
                    pages.add(svgPrintable);
                }
            }


            // Page i is entry i, printed by its kind's printable at the count of that kind before it.
            printable = (g, f, i) -> pages.get(i).print(g, f, Collections.frequency(pages.subList(0, i), pages.get(i)));

            PrinterJob job = PrinterJob.getPrinterJob();
            job.setPrintService(ps);
            
            
            PageFormat pf = new PageFormat();
            Paper paper = new Paper();
            // The pixel or SVG size is used directly as paper size in PageFormat units, and the
            // imageable area covers the whole sheet with no margin.
            paper.setSize(dimension.width, dimension.height);
            paper.setImageableArea(0, 0, dimension.width, dimension.height);

            pf.setPaper(paper);

            System.out.println(pf.getWidth() + "X" + pf.getHeight());

            // validatePage may return a format adjusted to what the chosen service supports, and
            // the pages are printed with the returned one.
            pf = job.validatePage(pf);

            System.out.println(pf.getWidth() + "X" + pf.getHeight());

            // A Book keeps this page format; setPrintable() lets the job swap it for the service's
            // nearest standard media, whose margins cut the page.
            Book book = new Book();
            // One Book section repeated pages.size() times, so the page count equals the number of
            // image and SVG entries.
            book.append(printable, pf, pages.size());
            job.setPageable(book);
            job.print();


        } catch (Exception ex) {
            // Every failure, from the type check, decoding or printing, reaches the caller as a
            // PrinterException whose message is the cause's toString.
            throw new PrinterException(ex.toString());
        }
    }
}
