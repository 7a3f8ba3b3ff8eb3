package dk.melbenia.vaadin.addon.printapplet;

import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.util.ArrayList;
import java.util.List;

/**
 * Prints one image per page, in the order they were added.
 */
public class ImagePrintable implements Printable {

    private List<BufferedImage> images = new ArrayList<BufferedImage>();

    public void addImage(BufferedImage image) {
        images.add(image);
    }

    public int print(Graphics graphics, PageFormat pageFormat, int pageIndex) {
        if (pageIndex >= images.size()) {
            return Printable.NO_SUCH_PAGE;
        }
        // Drawn at the graphics origin with no scaling to the imageable area.
        graphics.drawImage(images.get(pageIndex), 0, 0, null);
        return Printable.PAGE_EXISTS;
    }
}
