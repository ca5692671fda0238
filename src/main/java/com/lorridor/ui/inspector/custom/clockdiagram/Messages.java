/*
 * Holds the localized texts used by the clock diagram page and its diagram objects. When the class
 * is loaded, the static block asks the platform's NLS support to fill each public static String
 * field from the entry with the same key in the named bundle. The class is only a holder of these
 * fields and is never instantiated.
 */
package com.lorridor.ui.inspector.custom.clockdiagram;

import com.lorridor.utils.NonNull;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
    /**
     * Base name of the properties bundle searched for the message keys.
     */
    @NonNull
    private static final String BUNDLE_NAME = "com.lorridor.ui.inspector.custom.clockdiagram.messages"; //$NON-NLS-1$
    public static String ClockDiagramPage_PageName;
    public static String ClockDiagram_LoadingComponent;
    public static String ClockDiagram_ProcessorNotSupported;
    public static String ClockDiagram_InvalidFileFormat;
    public static String ClockDiagram_Tooltip_EditMode;
    public static String ClockDiagram_Menu_Edit;
    public static String ClockDiagramObject_DiagramPart;
    public static String ClockDiagramObject_InputNotSpecified;
    public static String ClockDiagramObject_ElementNotAllowParameterValue;
    public static String ClockDiagramObject_ParameterNotSpecified;
    public static String ClockDiagramObject_UnknownElement;
    public static String ClockDiagramObject_ValueCannotBeSet;
    public static String ClockDiagramObject_NotDefValue;
    public static String ClockDiagram_Menu_Save;
    public static String ClockDiagram_Tooltip_SaveLayout;
    public static String ClockDiagram_NoPeripheryForComponent;
    public static String ClockDiagram_PeripheralNotFound;

    static {
        // initialize resource bundle
        NLS.initializeMessages(BUNDLE_NAME, Messages.class);
    }

    /**
     * Private so the holder class cannot be instantiated.
     */
    private Messages()
            {
    }
}
