package ocr;

import java.awt.Color;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.ListIterator;
import java.util.stream.Collectors;

/**
 * All scan state is static, so only one scan can be configured at a time. setStyle and
 * setBufferedImage must be called before findOpticalCharacters.
 */
public class OCR {

    private static Style textStyle = null;
    private static BufferedImage bufferedImage = null;

    private static Color textColor = new Color(0, 0, 0);
    private static int charSpacing = 4;

    /**
     * Sets the buffered image of the optical characters to read
     * @param image Specified buffered image
     */
    public static void setBufferedImage(BufferedImage image) {
        bufferedImage = image;
    }

    /**
     * Sets the text color to use
     * @param color Specified text color
     */
    public static void setTextColor(Color color) {
        textColor = color;
    }

    /**
     * Sets the style for reading the buffered image
     * @param style Specified style
     */
    public static void setStyle(Style style) {
        textStyle = style;
    }

    /**
     * Sets the max character spacing
     * @param spacing Specified spacing
     */
    public static void setCharSpacing(int spacing) {
        charSpacing = spacing;
    }

    /**
     * Collects the text-coloured pixels inside the glyph box in row-major order, the same order
     * Style stores them, and requires an exact match. A missing pixel leaves a null entry, and an
     * extra one overflows the array and is caught. A box that runs past the image edge also
     * returns false.
     */
    private static boolean comparePoints(OC o, int x, int y) {
        Point[] points = new Point[o.getPoints().length];

        try {
            int i = 0;
            for (int dy = 0; dy < o.getHeight(); dy++) {
                for (int dx = 0; dx < o.getWidth(); dx++) {
                    if (i > points.length) return false;
                    if (bufferedImage.getRGB(x + dx, y + dy) == textColor.getRGB()) {
                        points[i] = new Point(dx, dy);
                        i++;
                    }
                }
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            return false;
        }

        return Arrays.equals(o.getPoints(), points);
    }

    /**
     * Runs pixel by pixel through the image and returns a collection
     * of all the found optical characters
     * @return A collection of the optical characters
     */
    public static List<OC> findOpticalCharacters() {
        List<OC> opticalCharacters = new ArrayList<>();
        for (int y = 0; y < bufferedImage.getHeight(); y++) {
            for (int x = 0; x < bufferedImage.getWidth(); x++) {
                nextReference:
                for (OC o : textStyle.ocReference) {
                    try {
                        // Quick reject: the reference's first black pixel must be text-coloured at
                        // the same offset.
                        if (bufferedImage.getRGB(x + o.getX(), y + o.getY()) != textColor.getRGB()) continue;
                        // The column just left and just right of the box must hold no text colour,
                        // so a glyph is not matched inside a wider shape.
                        for (int row = 0; row < o.getHeight(); row++) {
                            if ((x > 0 && bufferedImage.getRGB(x - 1, y + row) == textColor.getRGB()) || (x + o.getWidth() < bufferedImage.getWidth() && bufferedImage.getRGB(x + o.getWidth(), y + row) == textColor.getRGB()))
                                continue nextReference;
                        }
                    } catch (ArrayIndexOutOfBoundsException e) {
                        continue;
                    }

                    // The first matching reference wins, so the order of ocReference decides ties.
                    if (comparePoints(o, x, y)) {
                        OC oc = new OC(o.getCharacter(), x, y, o.getWidth(), o.getHeight(), null);
                        opticalCharacters.add(oc);
                        // Together with the loop's x++, the next search starts one pixel past the
                        // glyph; for example, x = 10 with width 5 resumes at 16.
                        x += oc.getWidth();
                        break;
                    }
                }
            }
        }
        return opticalCharacters;
    }

    /**
     * Sorts the given list in place by x. A space is added when the gap from the previous right
     * edge exceeds charSpacing; for example, a right edge of 15 and a next x of 20 give a gap of 5
     * > 4.
     */
    private static String generateTextLine(List<OC> opticalCharactersInLine) {
        Collections.sort(opticalCharactersInLine, xComparator);

        ListIterator<OC> i = opticalCharactersInLine.listIterator();
        int currentX = -1;

        StringBuilder b = new StringBuilder();

        while (i.hasNext()) {
            OC oc = i.next();

            if (currentX > -1) {
                if ((oc.getX() - currentX) > charSpacing) {
                    b.append(" ");
                }
            }

            b.append(oc.getCharacter());
            currentX = oc.getX() + oc.getWidth();
        }
        return b.toString();
    }

    /**
     * Returns a collection of all the text lines found
     * @param opticalCharacters Specified optical characters to use
     * @return A collection of all the lines
     */
    public static List<String> generateTextBody(List<OC> opticalCharacters) {
        // An empty input yields null rather than an empty list; the caller checks for null.
        if (opticalCharacters.isEmpty()) return null;

        List<String> lines = new ArrayList<>();

        while (!opticalCharacters.isEmpty()) {
            OC opticalCharacter = opticalCharacters.get(0);

            // Groups characters whose top lies within one maximum glyph height above the first
            // one's bottom; for example, y 100, height 8 and max 12 give 96..108. The first
            // character always qualifies, so each pass removes at least one and the loop ends.
            int minHeight = opticalCharacter.getY() + (opticalCharacter.getHeight() - textStyle.getMaxCharacterHeight());
            int maxHeight = opticalCharacter.getY() + opticalCharacter.getHeight();

            List<OC> line = opticalCharacters.stream().filter(s -> s.getY() >= minHeight && s.getY() <= maxHeight).collect(Collectors.toList());

            opticalCharacters.removeAll(line);

            lines.add(generateTextLine(line));
        }
        return lines;
    }

    /**
     * Subtraction cannot overflow here because x values are image coordinates.
     */
    private static Comparator<OC> xComparator = (oc1, oc2) -> oc1.getX() - oc2.getX();

}
