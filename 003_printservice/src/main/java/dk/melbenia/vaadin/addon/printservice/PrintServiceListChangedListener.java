/*
 * Callback that receives an event holding the changed list of print services.
 */
package dk.melbenia.vaadin.addon.printservice;

public interface PrintServiceListChangedListener {
    void onPrintServiceListChanged(PrintServiceListChangedEvent evt);
}
