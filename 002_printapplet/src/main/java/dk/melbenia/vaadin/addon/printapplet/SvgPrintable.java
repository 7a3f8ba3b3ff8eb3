package dk.melbenia.vaadin.addon.printapplet;

import com.kitfox.svg.SVGDiagram;
import com.kitfox.svg.SVGException;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Prints a list of SVG diagrams, one per page: page index n renders the nth diagram in the order
 * added. Any index at or past the end of the list reports NO_SUCH_PAGE, so a print job stops
 * there.
 */
public class SvgPrintable implements Printable {

    private List<SVGDiagram> diagrams = new ArrayList<SVGDiagram>();

    public SvgPrintable() {
    }

    public SvgPrintable(SVGDiagram... diagrams) {
        // Copies the varargs into a new ArrayList so that addDiagram and removeDiagram can change
        // it; the fixed-size list from Arrays.asList would reject both.
        this.diagrams = new ArrayList<SVGDiagram>(Arrays.asList(diagrams));
    }

    public void addDiagram(SVGDiagram diagram) {
        diagrams.add(diagram);
    }

    public void removeDiagram(int index) {
        diagrams.remove(index);
    }

    public int getDiagramCount() {
        return diagrams.size();
    }

    public int print(Graphics graphics, PageFormat pageFormat, int pageIndex) throws PrinterException {
        if (pageIndex >= diagrams.size()) {
            return Printable.NO_SUCH_PAGE;
        }

        Graphics2D g2d = (Graphics2D) graphics;


        try {
            SVGDiagram diagram = diagrams.get(pageIndex);
            // Renders at the Graphics origin, without translating or scaling to the page format's
            // imageable area.
            diagram.render(g2d);
        } catch (SVGException ex) {
            throw new PrinterException(ex.toString());
        }

        return Printable.PAGE_EXISTS;
    }
}
