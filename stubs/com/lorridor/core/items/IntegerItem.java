// Stand-in for the IDE host (not the real IDE): an integer property with a range.
package com.lorridor.core.items;

public class IntegerItem extends InspItem {

    private final long min;
    private final long max;

    public IntegerItem(String symbol, long value, long min, long max) {
        super(symbol, Long.toString(value));
        this.min = min;
        this.max = max;
    }

    @Override
    protected String parse(String newText) {
        String digits = newText.startsWith("D:") ? newText.substring(2) : newText;
        long value;
        try {
            value = Long.parseLong(digits.trim());
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("Not a number: " + newText);
        }
        if (value < min || value > max) {
            throw new IllegalArgumentException("Value " + value + " out of range " + min + ".." + max);
        }
        return Long.toString(value);
    }
}
