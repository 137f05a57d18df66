package ocr;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Test helper: five 5 pixel high glyphs, written as a font pack and drawn as text
 */
public class Glyphs {

    /**
     * Every glyph is 5 rows high and 1 or 3 columns wide; only 'X' is painted.
     */
    private static final Map<Character, String[]> GLYPHS = new HashMap<>();

    static {
        GLYPHS.put('H', new String[]{"X.X", "X.X", "XXX", "X.X", "X.X"});
        GLYPHS.put('I', new String[]{"X", "X", "X", "X", "X"});
        GLYPHS.put('L', new String[]{"X..", "X..", "X..", "X..", "XXX"});
        GLYPHS.put('O', new String[]{"XXX", "X.X", "X.X", "X.X", "XXX"});
        GLYPHS.put('E', new String[]{"XXX", "X..", "XXX", "X..", "XXX"});
    }

    /** Writes one black glyph PNG per character into a pack folder */
    public static void writePack(File folder, String characters) throws IOException {
        folder.mkdirs();
        for (char c : characters.toCharArray()) {
            // Null for any character besides H, I, L, O and E, which then throws.
            String[] rows = GLYPHS.get(c);
            BufferedImage img = blank(rows[0].length(), rows.length);
            paint(img, rows, 0, 0, Color.BLACK);
            ImageIO.write(img, "png", new File(folder, c + ".png"));
        }
    }

    /** Returns a white image */
    public static BufferedImage blank(int width, int height) {
        // New INT_RGB pixels start black, so every pixel is set to white first.
        BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                img.setRGB(x, y, Color.WHITE.getRGB());
            }
        }
        return img;
    }

    /** Draws a line of text: 1 pixel between characters, 6 between words, each line 8 pixels below the last */
    public static void write(BufferedImage img, int line, String text, Color color) {
        int x = 2;
        for (char c : text.toCharArray()) {
            if (c == ' ') {
                x += 5;
            } else {
                paint(img, GLYPHS.get(c), x, 2 + 8 * line, color);
                x += GLYPHS.get(c)[0].length() + 1;
            }
        }
    }

    private static void paint(BufferedImage img, String[] rows, int x, int y, Color color) {
        for (int dy = 0; dy < rows.length; dy++) {
            for (int dx = 0; dx < rows[dy].length(); dx++) {
                // Text must fit the image, because setRGB throws outside it.
                if (rows[dy].charAt(dx) == 'X') img.setRGB(x + dx, y + dy, color.getRGB());
            }
        }
    }
}
