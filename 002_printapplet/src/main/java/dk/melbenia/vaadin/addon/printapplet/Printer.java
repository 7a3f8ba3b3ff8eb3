package dk.melbenia.vaadin.addon.printapplet;

import java.awt.print.PrinterException;
import java.io.InputStream;

/**
 * Prints a document of the given content type, read from the stream.
 */
public interface Printer {

    void print(String flavour, InputStream in) throws PrinterException;
}
