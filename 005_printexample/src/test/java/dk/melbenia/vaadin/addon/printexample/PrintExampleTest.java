/*
 * Runs the example's main on a sample bundle into a temporary PostScript file, then checks the
 * captured console output and the page count.
 */
package dk.melbenia.vaadin.addon.printexample;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import org.junit.Test;

public class PrintExampleTest {

    @Test
    public void announcesServicesAndPrintsBundleToFile() throws Exception {
        File output = File.createTempFile("output", ".ps");
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Autoflush pushes each println into the buffer at once.
        System.setOut(new PrintStream(printed, true));
        PrintExample.main(new String[] {"sample.zip", output.getPath()});
        System.setOut(out);
        assertTrue(printed.toString().contains("Print service: Postscript output"));
        // Splitting on the page marker yields one leading piece plus one per page, so 3 means two
        // pages.
        assertEquals(3, Files.readString(output.toPath(), java.nio.charset.StandardCharsets.ISO_8859_1).split("%%Page: ").length);
    }
}
