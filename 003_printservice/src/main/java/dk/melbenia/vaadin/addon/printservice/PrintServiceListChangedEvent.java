/*
 * Carries the print-service list given at construction to listeners through getPrintServices.
 */
package dk.melbenia.vaadin.addon.printservice;

import java.util.List;

import javax.print.PrintService;

public class PrintServiceListChangedEvent {
    private final List<? extends PrintService> services;
    
    public PrintServiceListChangedEvent(List<? extends PrintService> services) {
        // Keeps the caller's list itself without copying it, and accepts null.
        this.services = services;
    }
    
    public List<? extends PrintService> getPrintServices() {
        return services;
    }
}
