package ocr;

import java.awt.Point;

/**
 * One character, either a reference glyph read from a pack, which carries its black pixels, or a
 * match found in an image, whose points are null.
 */
public class OC {

    private char character;
    private int x;
    private int y;
    private int width;
    private int height;
    private Point[] points;

    /**
     * Defines a new optical character
     * @param character The character it stands for
     * @param x X of its first black pixel (reference) or of its place in the image (found)
     * @param y Y of its first black pixel (reference) or of its place in the image (found)
     * @param width Width of the character
     * @param height Height of the character
     * @param points Its black pixels in row order, or null for a found character
     */
    public OC(char character, int x, int y, int width, int height, Point[] points) {
        this.character = character;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        // The array is kept as given and getPoints returns that same array, so a change made
        // through either one shows up in this character.
        this.points = points;
    }

    /**
     * Returns the character
     * @return The character
     */
    public char getCharacter() {
        return character;
    }

    /**
     * Returns the x position
     * @return The x position
     */
    public int getX() {
        return x;
    }

    /**
     * Returns the y position
     * @return The y position
     */
    public int getY() {
        return y;
    }

    /**
     * Returns the width of the character
     * @return Specified width
     */
    public int getWidth() {
        return width;
    }

    /**
     * Returns the height of the character
     * @return Specified height
     */
    public int getHeight() {
        return height;
    }

    /**
     * Returns the black pixels of the character
     * @return The points
     */
    public Point[] getPoints() {
        return points;
    }
}
