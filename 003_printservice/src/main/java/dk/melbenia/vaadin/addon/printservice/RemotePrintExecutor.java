/*
 * Hook that takes a remote print service and the raw bytes to print on it.
 */
package dk.melbenia.vaadin.addon.printservice;

public interface RemotePrintExecutor {
    void executeRemotePrint(RemotePrintService service, byte[] data);
}
