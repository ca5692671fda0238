/*
 * Stores and restores the top-left positions of clock diagram shapes as child elements of a JDOM
 * root. save appends one clock_diagram_ref child per object, holding the element id and the x and
 * y coordinates. restore matches each object to a child by that id, moves the shape there, and
 * also resizes it when the child carries height and width. Both methods skip objects whose element
 * has no id, logging them at debug level.
 */
package com.lorridor.ui.inspector.custom.clockdiagram.ui;

import com.freescale.flowchart.api.interaction.IFlowchartShape;
import com.lorridor.debug.Logging;
import com.lorridor.utils.NonNull;

import java.text.MessageFormat;
import java.util.Collection;
import java.util.List;

import org.jdom.Element;

/**
 * Class for persisting and restoring element's position in clock diagram.
 * 
 *
 */
public class ClockDiagramPersistency {
	@NonNull
	private static final String CLOCK_DIAGRAM_REF = "clock_diagram_ref";
	

    /**
     * Children are appended to whatever the root already holds; when ids are duplicated, restore
     * uses the first matching child.
     */
    public void save(Collection<ClockDiagramObject> objects, Element root) {
    	for(ClockDiagramObject obj : objects){
    		if(obj.getElement().getId() == null){
    			Logging.logDebug(MessageFormat.format("The clock diagram element caption={0} does not have ID", obj.getElement().getCaptionText()), null);
    			continue;
    		}
    		Element el = new Element(CLOCK_DIAGRAM_REF);
    		root.addContent(el);
    		saveElement(obj, el);
    	}
    }
    
    private void saveElement(ClockDiagramObject clockElement, Element element) {
        IFlowchartShape shape = clockElement.getShape();
        element.setAttribute( "id", clockElement.getElement().getId() );
        element.setAttribute( "x", String.valueOf(shape.getTopLeftCornerPositionX()) );
        element.setAttribute( "y", String.valueOf(shape.getTopLeftCornerPositionY()) );
    }
    
    
    /**
     * Returns false if any object that has an id finds no matching child. Such objects keep their
     * current position, and the remaining objects are still restored.
     */
    public boolean restore(Collection<ClockDiagramObject> objects, Element root) {
    	boolean success = true;
    	for(ClockDiagramObject obj : objects){
    		if(obj.getElement().getId() == null){
    			Logging.logDebug(MessageFormat.format("The clock diagram element caption={0} does not have ID", obj.getElement().getCaptionText()), null);
    			continue;
    		}
    		
    		// The child list is scanned again for every object, comparing the id strings with
    		// equals.
    		List<Element> elems = root.getChildren(CLOCK_DIAGRAM_REF);
    		Element el = null;
    		for(Element e : elems){
    			if(obj.getElement().getId().equals(e.getAttributeValue("id"))){
    				el = e;
    				break;
    			}
    		}
    		if(el == null){
    			Logging.logDebug(MessageFormat.format("The clock diagram layout does not contain location for id={0}", obj.getElement().getId()), null);
    			success = false;
    			continue;
    		}
    		loadElement(obj, el);
    	}
    	return success;
    }

	private void loadElement(ClockDiagramObject clockElement, Element element) {
		IFlowchartShape shape = clockElement.getShape();
    	// x and y must be present as decimal integers. A missing or malformed value makes parseInt
    	// throw NumberFormatException, which stops restore for all remaining objects.
    	int xTopLeft = Integer.parseInt(element.getAttributeValue("x"));
    	int yTopLeft = Integer.parseInt(element.getAttributeValue("y"));
    	shape.setTopLeftCornerPosition(xTopLeft, yTopLeft);
    	// Only height is checked for presence, so a child that has height but no width throws on
    	// the width parse. save writes neither attribute.
    	if(element.getAttributeValue("height") != null) {
    		int height = Integer.parseInt(element.getAttributeValue("height"));
    		int width = Integer.parseInt(element.getAttributeValue("width"));
    		shape.setSize(width, height);
    	}
	}
}
