// Stand-in for KIELER KLay/KIML (not the real library): position, size and options of a node or port, handed on to ELK.
package de.cau.cs.kieler.kiml.klayoutdata;

import de.cau.cs.kieler.kiml.options.LayoutOptions;
import java.util.HashMap;
import java.util.Map;

public class KShapeLayout {
    private final Map<LayoutOptions.Option<?>, Object> properties = new HashMap<>();
    private float xpos;
    private float ypos;
    private float width;
    private float height;

    public <T> void setProperty(LayoutOptions.Option<T> option, T value) {
        properties.put(option, value);
    }

    @SuppressWarnings("unchecked")
    public <T> T getProperty(LayoutOptions.Option<T> option) {
        // An option that was never set gives null here, while KIML's getProperty gives the
        // option's declared default for an unset property.
        return (T) properties.get(option);
    }

    public float getXpos() {
        return xpos;
    }

    public void setXpos(float xpos) {
        this.xpos = xpos;
    }

    public float getYpos() {
        return ypos;
    }

    public void setYpos(float ypos) {
        this.ypos = ypos;
    }

    public float getWidth() {
        return width;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public float getHeight() {
        return height;
    }

    public void setHeight(float height) {
        this.height = height;
    }
}
