/*
 * Checks that OCR turns an image of drawn glyphs back into lines of text by matching it against a
 * pack written from the same glyphs. OCR is set up through static setters, so each test sets the
 * style, image, text color and spacing it needs, and a value such as the spacing carries over
 * between calls until it is set again.
 */
package ocr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class OCRTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private void usePack() throws Exception {
        File folder = new File(tmp.getRoot(), "pack");
        Glyphs.writePack(folder, "HILOE");
        // a glyph with no black pixel is left out of the pack
        ImageIO.write(Glyphs.blank(3, 5), "png", new File(folder, "_.png"));
        OCR.setStyle(new Style(folder));
    }

    @Test
    public void readsLinesAndSpacesWiderThanMaxSpacing() throws Exception {
        usePack();
        BufferedImage img = Glyphs.blank(40, 20);
        Glyphs.write(img, 0, "HI LO", Color.BLACK);
        Glyphs.write(img, 1, "OIL HE", Color.BLACK);
        OCR.setBufferedImage(img);
        OCR.setTextColor(Color.BLACK);

        OCR.setCharSpacing(4);
        assertEquals(Arrays.asList("HI LO", "OIL HE"), OCR.generateTextBody(OCR.findOpticalCharacters()));
        // the words are 6 pixels apart: not wider than a max spacing of 6
        OCR.setCharSpacing(6);
        assertEquals(Arrays.asList("HILO", "OILHE"), OCR.generateTextBody(OCR.findOpticalCharacters()));
        // cropped to the first line's text: its first and last characters touch the image's edges
        OCR.setBufferedImage(img.getSubimage(2, 0, 18, 8));
        // The spacing is still 6 from above, and the 8-pixel-high crop keeps only the first line
        // at rows 2 to 6, so the second line at rows 10 to 14 is cut off.
        assertEquals(Arrays.asList("HILO"), OCR.generateTextBody(OCR.findOpticalCharacters()));
    }

    @Test
    public void readsOnlyTheTextColor() throws Exception {
        usePack();
        BufferedImage img = Glyphs.blank(40, 20);
        Glyphs.write(img, 0, "HI LO", new Color(200, 0, 0));
        Glyphs.write(img, 1, "OIL HE", Color.BLACK);
        OCR.setBufferedImage(img);
        OCR.setCharSpacing(4);

        OCR.setTextColor(new Color(200, 0, 0));
        // Only the red glyphs of the first line match; the black second line is ignored.
        assertEquals(Arrays.asList("HI LO"), OCR.generateTextBody(OCR.findOpticalCharacters()));
        OCR.setTextColor(Color.BLUE);
        // No pixel is blue, so no characters are found and the text body is null rather than an
        // empty list.
        assertNull(OCR.generateTextBody(OCR.findOpticalCharacters()));
    }
}
