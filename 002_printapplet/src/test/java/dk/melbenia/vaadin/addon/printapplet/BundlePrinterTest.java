/*
 * Checks that a bundle printer renders a zip of images page by page into PostScript. The helper
 * builds the zip in memory, prints it through a PostScript stream service and splits the output
 * into pages. Each test then checks page count, paper size and page content for raster, SVG and
 * mixed bundles, or the refusal of another content type.
 */
package dk.melbenia.vaadin.addon.printapplet;

import static org.junit.Assert.*;

import java.awt.image.BufferedImage;
import java.awt.print.PrinterException;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;
import javax.print.DocFlavor;
import javax.print.StreamPrintServiceFactory;

import org.junit.Test;

public class BundlePrinterTest {

    /** Prints a bundle of 200x300 raster (PNG, JPEG, GIF) and 300x200 orange SVG entries as PostScript; answers its pages. */
    private static String[] print(String flavour, String... kinds) throws Exception {
        ByteArrayOutputStream bundle = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bundle)) {
            for (int i = 0; i < kinds.length; i++) {
                // Each entry is named by its index and carries its content type as UTF-8 bytes in
                // the extra field.
                ZipEntry entry = new ZipEntry(String.valueOf(i));
                entry.setExtra(kinds[i].getBytes(StandardCharsets.UTF_8));
                zip.putNextEntry(entry);
                if (!kinds[i].contains("svg")) {
                    // The ImageIO format name is the part after "image/": "image/png".substring(6)
                    // gives "png".
                    ImageIO.write(new BufferedImage(200, 300, BufferedImage.TYPE_INT_RGB), kinds[i].substring(6), zip);
                } else {
                    zip.write("<svg xmlns='http://www.w3.org/2000/svg' width='300' height='200'><rect width='280' height='180' fill='orange'/></svg>".getBytes(StandardCharsets.UTF_8));
                }
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        new BundlePrinter(StreamPrintServiceFactory.lookupStreamPrintServiceFactories(DocFlavor.SERVICE_FORMATTED.PRINTABLE,
                "application/postscript")[0].getPrintService(out)).print(flavour, new ByteArrayInputStream(bundle.toByteArray()));
        // ISO-8859-1 maps each byte to one character. Splitting on the page marker leaves the
        // prologue first, so n pages give n+1 parts.
        return out.toString(StandardCharsets.ISO_8859_1).split("%%Page: ");
    }

    @Test
    public void printsPngPagesOnPaperOfFirstImage() throws Exception {
        String[] ps = print("application/zip", "image/png", "image/png");
        assertEquals(3, ps.length);
        // The paper takes the first image's size, 200 by 300, and the raster page holds a
        // colorimage operator.
        assertTrue(ps[0].contains("/PageSize [200.0 300.0]") && ps[2].contains("colorimage"));
        assertEquals(3, print("application/zip", "image/jpeg", "image/gif").length);
    }

    @Test
    public void printsSvgPages() throws Exception {
        String[] ps = print("application/zip", "image/svg+xml", "image/svg+xml");
        assertEquals(3, ps.length);
        // The fill shows as RGB fractions: the green part of orange, 165/255, prints as
        // 0.64705884.
        assertTrue(ps[0].contains("/PageSize [300.0 200.0]") && ps[2].contains("1.0 0.64705884 0.0 "));
    }

    @Test
    public void printsMixedBundleInOrder() throws Exception {
        String[] ps = print("application/zip", "image/svg+xml", "image/png", "image/svg+xml");
        assertEquals(4, ps.length);
        // Only the PNG entry, page two, draws a raster, so pages follow entry order.
        assertTrue(!ps[1].contains("colorimage") && ps[2].contains("colorimage") && !ps[3].contains("colorimage"));
    }

    @Test
    public void refusesOtherFlavours() {
        PrinterException e = assertThrows(PrinterException.class, () -> print("image/png", "image/png"));
        // An image/png flavour is refused with a PrinterException naming the content type.
        assertTrue(e.getMessage().contains("Contenttype of input was no a supported type. [contenttype=image/png]"));
    }
}
