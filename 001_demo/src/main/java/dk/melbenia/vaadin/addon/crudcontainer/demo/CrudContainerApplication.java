/*
 * Builds the demo's main window: one tab sheet whose two tabs hold the simple and advanced POJO
 * panels, created once per application instance.
 */
package dk.melbenia.vaadin.addon.crudcontainer.demo;

import com.vaadin.Application;
import com.vaadin.ui.TabSheet;
import com.vaadin.ui.Window;

public class CrudContainerApplication extends Application {

    private Window window;
    private final TabSheet tabSheet = new TabSheet();
    private final AdvancedPojoPanel advancedPojoPanel = new AdvancedPojoPanel();
    private final SimplePojoPanel simplePojoPanel = new SimplePojoPanel();

    @Override
    public void init() {
        window = new Window("CrudContainer Application");
        // Registering the main window makes it the page Vaadin shows for this application.
        setMainWindow(window);

        window.addComponent(tabSheet);
        
        // Tabs appear in the order added, so the simple panel comes first; the null icon argument
        // means no tab icon.
        tabSheet.addTab(simplePojoPanel, "Simple POJO", null);
        tabSheet.addTab(advancedPojoPanel, "Advanced POJO", null);

    }
}
